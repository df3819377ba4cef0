package com.dorvevik.pm.util;

/**
 * A node of the singly linked chains of IdentitySet buckets and of Stack. An entry can move
 * between the two without being copied (IdentitySet.clearToStack, Stack.clearToSet), so it keeps
 * the hash it was created with.
 */
public class LinkedHashedEntry
{
    /**
     * The identity hash of value in an IdentitySet; 0 for entries pushed on a Stack.
     */
    int hash;

    public Object value;

    LinkedHashedEntry next;

    LinkedHashedEntry(final int hash, final Object value, final LinkedHashedEntry next)
    {
        this.hash = hash;
        this.value = value;
        this.next = next;
    }

    /**
     * Copies this entry and, recursively, every entry after it; the values are shared.
     */
    @Override
    protected Object clone()
    {
        return new LinkedHashedEntry(this.hash, this.value,
            (this.next != null) ? (LinkedHashedEntry) this.next.clone() : null);
    }
}
