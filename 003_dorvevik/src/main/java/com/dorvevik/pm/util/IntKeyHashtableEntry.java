/*
 * One node of a singly linked bucket chain keyed by an int; clone copies every node after this one
 * recursively, while values stay shared.
 */
package com.dorvevik.pm.util;

class IntKeyHashtableEntry
{
  	int key;

    Object value;

    IntKeyHashtableEntry next;

    @Override
    protected Object clone()
    {
        final IntKeyHashtableEntry entry = new IntKeyHashtableEntry();
        entry.key = this.key;
        entry.value = this.value;
        entry.next = (this.next != null) ? (IntKeyHashtableEntry) this.next.clone() : null;
        return entry;
    }
}
