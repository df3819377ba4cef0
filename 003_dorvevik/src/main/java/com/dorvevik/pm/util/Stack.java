/*
 * LIFO stack built as a singly linked chain of LinkedHashedEntry nodes with the top at head; it
 * implements DirtyList so it can stand in for IdentitySet. Nodes move between the two rather than
 * being copied: clearToSet hands the whole chain to IdentitySet.addAll, and pushList splices in
 * the chains that IdentitySet.clearToStack detaches. Every method synchronizes on the stack.
 */
package com.dorvevik.pm.util;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class Stack implements DirtyList
{
  	private LinkedHashedEntry head;

  	public synchronized Object addElement(final Object item)
    {
        if (item == null)
        {
            throw new NullPointerException();
        }
        return push(item);
    }

    public synchronized void clear()
    {
        this.head = null;

    }

    public synchronized void clearToSet(final IdentitySet set)
    {
        // addAll relinks these same nodes into the set's buckets and rewrites their next fields,
        // so head is dropped afterwards instead of being reused.
        set.addAll(this.head);
        this.head = null;
    }

    public synchronized Object clone()
    {
        try
        {
            final Stack t = (Stack) super.clone();
            if (this.head != null)
            {

                t.head = (LinkedHashedEntry) this.head.clone();
            }
            return t;
        }
        catch (final CloneNotSupportedException e)
        {
            // This should never happen
            throw new InternalError();
        }

    }

    public synchronized Enumeration elements()
    {
        return new StackEnumerator(this.head);
    }

    public synchronized boolean isEmpty()
    {
        return (this.head == null);
    }

    public synchronized Object peek()
    {
        if (isEmpty())
        {
            throw new EmptyStackException();
        }
        return this.head.value;
    }

    public synchronized LinkedHashedEntry peekEntry()
    {
        if (isEmpty())
        {
            throw new EmptyStackException();
        }
        return this.head;
    }

    public synchronized Object pop()
    {
        // peek throws EmptyStackException on an empty stack, so head is non-null by the time it is
        // advanced.
        final Object obj = peek();
        this.head = this.head.next;
        return obj;
    }

    public synchronized LinkedHashedEntry popEntry()
    {
        final LinkedHashedEntry lhe = peekEntry();
        this.head = this.head.next;
        return lhe;
    }

    public synchronized Object push(final Object item)
    {
        // Hash is 0 because the stack never looks entries up by hash.
        this.head = new LinkedHashedEntry(0, item, this.head);
        return item;
    }

    /**
     * Splices a whole chain onto the top: it walks to the list's tail, links that tail to the old
     * head, and makes the list's first node the new top. An empty stack just adopts the list. When
     * the stack is non-empty, list must be non-null, because the tail walk dereferences it.
     */
    synchronized void pushList(final LinkedHashedEntry list)
    {
        if (this.head == null)
        {
            this.head = list;
            return;
        }
        LinkedHashedEntry tail;
        for (tail = list; tail.next != null; tail = tail.next)
        {
            ;
        }
        tail.next = this.head;
        this.head = list;
    }

    // Dont want to throw Null pointer exceptions.
    public synchronized Object remove(final Object item)
    {

        // Matches by reference, so a null item is not rejected and just returns null when nothing
        // matches; prev trails entry by one node so that an interior match can be unlinked.
        LinkedHashedEntry prev = this.head;
        for (LinkedHashedEntry entry = this.head; entry != null; entry = entry.next)
        {
            if (entry.value == item)
            {
                if (entry == this.head)
                {
                    this.head = entry.next;
                }
                else
                {
                    prev.next = entry.next;
                }
                return item;
            }
            prev = entry;
        }
        return null;
    }

    /**
     * Unlike IdentitySet.removeFirst, which returns null when empty, this throws
     * EmptyStackException when the stack is empty.
     */
    public synchronized Object removeFirst()
    {
        return pop();
    }

    public synchronized LinkedHashedEntry removeFirstEntry()
    {
        return popEntry();
    }

}
