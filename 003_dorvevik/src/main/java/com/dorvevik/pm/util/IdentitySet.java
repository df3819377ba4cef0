package com.dorvevik.pm.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * A hash set that compares members by reference and hashes them with System.identityHashCode, so
 * two equal but distinct objects are both kept. Buckets are chains of LinkedHashedEntry, and each
 * entry's hash must be the identity hash of its value.
 */
public class IdentitySet extends HashtableBasic implements DirtyList
{
  	/**
  	 * Not written by default serialization; writeObject writes the members one by one and
  	 * readObject rebuilds the buckets.
  	 */
  	private transient LinkedHashedEntry table[];

  	private transient int count;

  	/**
  	 * Once count reaches this, inserting a new member first grows the table.
  	 */
  	private int threshold;

  	private float loadFactor;

  	/**
     * Constructs a new, empty IdentitySet with a
     * default size of 101 and a load factor of 0.75.
     */
    public IdentitySet()
    {
        this(101, (float) 0.75);
    }

    /**
     * Constructs a new, empty IdentitySet with the specified initial capacity
     * and default load factor (0.75).
     *
     * @param   initialCapacity   the initial number of buckets.
     */
    public IdentitySet(final int initialCapacity)
    {
        this(initialCapacity, (float) 0.75);
    }

    /**
     * Constructs a new, empty IdentitySet with the specified initial
     * capacity and the specified load factor.
     *
     * @param      initialCapacity   the initial number of buckets.
     * @param      loadFactor        a number between 0.0 and 1.0, it defines
     *                               the threshold for rehashing the bashtable into
     *                               a bigger one.
     * @exception  IllegalArgumentException  if the initial capacity is less
     *               than or equal to zero.
     */
    public IdentitySet(final int initialCapacity, final float loadFactor)
    {
        // Zero buckets would make every modulo on tab.length divide by zero.
        if ((initialCapacity <= 0) || (loadFactor <= 0.0))
        {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.table = new LinkedHashedEntry[initialCapacity];
        // E.g. 101 buckets at 0.75 give a threshold of 75.
        this.threshold = (int) (initialCapacity * loadFactor);

    }

    /**
     * Links each entry of the given chain into this set directly, without allocating; entries
     * whose value is already present are skipped. This method never grows the table, so count may
     * end above threshold; the next addElement or addEntry then rehashes.
     */
    public synchronized void addAll(final LinkedHashedEntry listHead)
    {
        final LinkedHashedEntry tab[] = this.table;
        LinkedHashedEntry current = listHead;

        while (current != null)
        {
            // Masking off the sign bit keeps the bucket index non-negative.
            final int index = (current.hash & 0x7FFFFFFF) % tab.length;
            LinkedHashedEntry e = tab[index];

            while (true)
            {
                // No match in the bucket: push current onto the bucket head. current must advance
                // before its next is overwritten, or the rest of the input chain would be lost.
                if (e == null)
                {
                    e = tab[index];
                    tab[index] = current;
                    current = current.next;
                    tab[index].next = e;
                    ++this.count;
                    break;
                }
                else if (e.value == current.value)
                {
                    current = current.next;
                    break;
                }
                e = e.next;
            }

        }

    }

    /**
     * Adds obj unless the same reference is already present, and returns obj either way. Null is
     * rejected.
     */
    public synchronized Object addElement(final Object obj)
    {
        if (obj == null)
        {
            throw new NullPointerException();
        }
        final LinkedHashedEntry tab[] = this.table;
        final int hash = System.identityHashCode(obj);
        final int index = (hash & 0x7FFFFFFF) % tab.length;
        for (LinkedHashedEntry e = tab[index]; e != null; e = e.next)
        {
            if (e.value == obj)
            {
                return obj;
            }
        }

        // Duplicates are checked before growing, so re-adding a member never triggers a rehash.
        // After rehash the index belongs to the old table, so the insert starts over.
        if (this.count >= this.threshold)
        {
            rehash();
            return addElement(obj);
        }
        // New entries go to the head of their bucket.
        final LinkedHashedEntry e = new LinkedHashedEntry(hash, obj, tab[index]);
        tab[index] = e;
        ++this.count;
        return obj;
    }

    /**
     * Like addElement, but links the given entry itself. If an entry with the same value is
     * present, lhe is returned without being linked.
     */
    public synchronized LinkedHashedEntry addEntry(final LinkedHashedEntry lhe)
    {
        final LinkedHashedEntry tab[] = this.table;
        final int index = (lhe.hash & 0x7FFFFFFF) % tab.length;
        for (LinkedHashedEntry e = tab[index]; e != null; e = e.next)
        {
            if (e.value == lhe.value)
            {
                return lhe;
            }
        }

        if (this.count >= this.threshold)
        {
            rehash();
            return addEntry(lhe);
        }
        lhe.next = tab[index];
        tab[index] = lhe;
        ++this.count;
        return lhe;
    }

    /**
     * Clears this IdentitySet so that it contains no values.
     */
    @Override
    public synchronized void clear()
    {
        final LinkedHashedEntry tab[] = this.table;
        int index = tab.length;
        while (--index >= 0)
        {
            tab[index] = null;
        }
        this.count = 0;

    }

    /**
     * Empties the set by moving every chain onto a new Stack; the entries are not copied and now
     * belong to the stack.
     */
    public synchronized Stack clearToStack()
    {
        final LinkedHashedEntry tab[] = this.table;
        final Stack stack = new Stack();
        int index = tab.length;
        while (--index >= 0)
        {
            final LinkedHashedEntry e = tab[index];
            if (e != null)
            {
                stack.pushList(e);
                tab[index] = null;
            }

        }
        this.count = 0;
        return stack;
    }

    /**
     * Creates a shallow copy of this IdentitySet. All the
     * structure of the IdentitySet itself is copied, but the keys and values are
     * not cloned. This is a relatively expensive operation.
     *
     * @return  a clone of the IdentitySet.
     */
    @Override
    public synchronized Object clone()
    {
        // A fresh table array is made, so the copy's bucket heads are independent of this set;
        // each chain is copied through LinkedHashedEntry.clone and the members themselves are
        // shared.
        try
        {
            final IdentitySet t = (IdentitySet) super.clone();
            t.table = new LinkedHashedEntry[this.table.length];
            int i = this.table.length;
            while (i-- > 0)
            {
                t.table[i] = (this.table[i] != null) ? (LinkedHashedEntry) this.table[i]
                        .clone() :
                    null;
            }
            return t;
        }
        catch (final CloneNotSupportedException e)
        {
            // This should never happen
            throw new InternalError();
        }
    }

    /**
     * Tests if the specified object is in the IdentitySet,
     * comparing it with the objects in the IdentitySet by
     * reference. Returns true if the object is found,
     * false otherwise.
     *
     * @return     true  if and only if this object is somewhere in the IdentitySet
     *             false otherwise.
     */
    public synchronized boolean contains(final Object obj)
    {
        // Null is rejected here, while remove accepts it.
        if (obj == null)
        {
            throw new NullPointerException();
        }

        final LinkedHashedEntry tab[] = this.table;
        final int hash = System.identityHashCode(obj);
        final int index = (hash & 0x7FFFFFFF) % tab.length;
        for (LinkedHashedEntry e = tab[index]; e != null; e = e.next)
        {
            if (e.value == obj)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an enumeration of the objects in this IdentitySet.
     *
     * @return  an enumeration of the objects in this IdentitySet.
     * @see     Enumeration
     */
    @Override
    public synchronized Enumeration elements()
    {
        // The enumerator holds the table array current at this call; a later rehash replaces that
        // array, so the enumeration no longer follows the set.
        return new IdentitySetEnumerator(this.table);
    }

    /**
     * Returns, without removing it, the head of the highest-numbered non-empty bucket, the same
     * member removeFirst would take; null when the set is empty.
     */
    public synchronized Object firstElement()
    {
        LinkedHashedEntry entry = null;
        int index = this.table.length;
        while (index-- > 0)
        {
            if ((entry = this.table[index]) != null) // The bucket could be empty
            {
                break;
            }
        }
        if (entry != null)
        {
            return entry.value;
        }
        else
        {
            return null;
        }

    }

    /**
     * Tests if this IdentitySet contains no objects.
     *
     * @return  true if this IdentitySet contains no objects;
     *          false otherwise.
     */
    @Override
    public boolean isEmpty()
    {
        return this.count == 0;
    }

    /**
     * readObject is called to restore the state of the IdentitySet from
     * a stream.
     */
    private synchronized void readObject(final ObjectInputStream s)
            throws IOException, ClassNotFoundException
    {
        // Read in the threshold and loadFactor
        s.defaultReadObject();

        // Read the original length of the array and number of elements

        int origlength = s.readInt();
        int elements = s.readInt();

        // Compute new size with a bit of room 5% to grow but
        // no larger than the original size.  Make the length
        // odd if it's large enough, this helps distribute the entries.
        // Guard against the length ending up zero, that's not valid.
        int length = (int) (elements * this.loadFactor) + (elements / 20) + 3;
        // Example: 4 elements at 0.75 give 3 + 0 + 3 = 6, larger than 4 and even, so the length
        // becomes 5. With 100 elements, 75 + 5 + 3 = 83 is not above 100, so it stays as computed.
        if ((length > elements) && ((length & 1) == 0))
        {
            length--;
        }
        if (origlength > 0 && length > origlength)
        {
            length = origlength;
        }

        // threshold keeps its serialized value; it is not recomputed from this length.
        this.table = new LinkedHashedEntry[length];

        // Read all the objects
        this.count = 0;

        // Members are re-added through addElement because deserialized objects are new instances
        // whose identity hashes differ from the written ones; count is rebuilt by those calls.
        for (; elements > 0; elements--)
        {
            final Object value = s.readObject();
            addElement(value);
        }

    }

    /**
     * Rehashes the content of the IdentitySet into a bigger IdentitySet.
     * This method is called automatically when the number of keys
     * in the IdentitySet exceeds this IdentitySet's capacity and load
     * factor.
     */
    @Override
    protected void rehash()
    {
        // Not synchronized itself; the shown callers already hold this set's lock. Entries are
        // relinked rather than copied, so references held to them stay valid.
        final int oldCapacity = this.table.length;
        final LinkedHashedEntry oldTable[] = this.table;

        final int newCapacity = getNextPrime(oldCapacity * 2);
        final LinkedHashedEntry newTable[] = new LinkedHashedEntry[newCapacity];

        // E.g. 101 buckets grow to getNextPrime(202) = 211, giving a threshold of 158 at 0.75.
        this.threshold = (int) (newCapacity * this.loadFactor);
        this.table = newTable;
        int i = oldCapacity;
        while (i-- > 0)
        {
            LinkedHashedEntry old = oldTable[i];
            while (old != null)
            {
                final LinkedHashedEntry e = old;
                old = old.next;

                // Each entry is pushed onto its new bucket's head, so order within a chain can
                // change.
                final int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * Removes the object from the IdentitySet, comparing it with the
     * objects in the IdentitySet by reference. It returns the removed object, or
     * null if the object does not exist in the IdentitySet.
     */
    public synchronized Object remove(final Object obj)
    {
        // Unlinks the entry holding this exact reference and returns its value, or null if none
        // matches.
        final LinkedHashedEntry tab[] = this.table;
        final int hash = System.identityHashCode(obj);
        final int index = (hash & 0x7FFFFFFF) % tab.length;
        LinkedHashedEntry e = tab[index];
        LinkedHashedEntry prev = null;
        for (; e != null; e = e.next)
        {
            if (e.value == obj)
            {
                if (prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    tab[index] = e.next;
                }
                --this.count;
                return e.value;
            }
            prev = e;
        }
        return null;

    }

    /**
     * Removes the head of the highest-numbered non-empty bucket, the member firstElement returns;
     * null when the set is empty.
     */
    public synchronized Object removeFirst()
    {
        LinkedHashedEntry e = null;

        int index = this.table.length;
        while (index-- > 0)
        {
            if ((e = this.table[index]) != null) // The bucket could be empty
            {
                break;
            }
        }
        if (e != null)
        {
            // After the break, index still names the bucket e was taken from.
            this.table[index] = e.next;
            --this.count;
            return e.value;
        }
        else
        {
            return null;
        }

    }

    /**
     * Same as removeFirst, but returns the unlinked entry; its next field still points into the
     * remaining chain of that bucket.
     */
    public synchronized LinkedHashedEntry removeFirstEntry()
    {
        LinkedHashedEntry e = null;

        int index = this.table.length;
        while (index-- > 0)
        {
            if ((e = this.table[index]) != null) // The bucket could be empty
            {
                break;
            }
        }
        if (e != null)
        {
            this.table[index] = e.next;
            --this.count;
            return e;
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns the number of objects in this IdentitySet.
     *
     * @return  the number of objects in this IdentitySet.
     */
    @Override
    public int size()
    {
        return this.count;
    }

    /**
     * Returns a String in the form of: {el1, el2, el3, ...}.
     */
    @Override
    public synchronized String toString()
    {
        // Draws exactly size() members from the enumeration.
        final int max = this.size() - 1;
        final StringBuffer buf = new StringBuffer();
        final Enumeration e = elements();

        buf.append("{");

        for (int i = 0; i <= max; i++)
        {
            buf.append(e.nextElement().toString());
            if (i < max)
            {
                buf.append(", ");
            }
        }
        buf.append("}");

        return buf.toString();
    }

    /**
     * Save the state of the IdentitySet to a stream (i.e., serialize it).
     */
    private synchronized void writeObject(final ObjectOutputStream s)
            throws IOException
    {

        // Write out the threshold and loadFactor
        s.defaultWriteObject();

        // Write out length, count of elements and then the objects
        s.writeInt(this.table.length);
        s.writeInt(this.count);
        // Written after the table length and count, in the order readObject reads them; bucket
        // order is irrelevant to readObject because it rehashes each member.
        for (int index = this.table.length - 1; index >= 0; index--)
        {
            for (LinkedHashedEntry entry = this.table[index]; entry != null; entry =
                    entry.next)
            {
                s.writeObject(entry.value);
            }
        }
    }
}
