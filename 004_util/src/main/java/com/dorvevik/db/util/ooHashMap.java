/*
 * Declares ooHashMap, a map type that extends ooHashBasedCollection and implements the raw
 * java.util.Map interface, with a nested Entry type and a private EntryIterator. The constructors
 * take capacity, comparator and pages-per-block arguments but store none of them. The only state
 * is the public field _pagesPerBucket, which no code here reads or writes. Each method declared
 * here, including those of the nested types, throws a RuntimeException carrying one fixed
 * multi-line message, so no call returns a value and no order of calls changes the outcome.
 */
package com.dorvevik.db.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Unlicensed stub: every operation throws a RuntimeException.
public final class ooHashMap extends ooHashBasedCollection 
                                    implements Map
{

	/**
	 * Does no work of its own; the superclass's no-argument constructor still runs implicitly
	 * before this empty body.
	 */
	public
    ooHashMap() 
    {
    }

	/**
	 * initialCapacity is neither stored nor checked, so zero or negative values are accepted
	 * without error and change nothing about later behavior.
	 */
	public
    ooHashMap(int initialCapacity) 
    { 
    }

	/**
	 * The comparator is discarded, so a null argument causes no error here, and no equality or
	 * ordering rule is set up for later lookups.
	 */
	public
    ooHashMap(ooCompare comparator) 
    { 
    }

	/**
	 * pagesPerBlock is not copied into _pagesPerBucket or anywhere else, so that field keeps its
	 * default of 0 after this constructor returns.
	 */
	public
    ooHashMap(ooCompare comparator, int pagesPerBlock)
    { 
    }

	/**
	 * Takes a key with no value, so it is not part of the Map interface. It throws before looking
	 * at the key, so a null key raises the same RuntimeException rather than a
	 * NullPointerException.
	 */
	public boolean
    add(Object key)
     throws RuntimeException
    { 
	     // The message starts with a newline and each segment with a tab. When it is printed in a
	     // stack trace, the text therefore begins on its own indented lines below the exception
	     // class name.
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

	/**
	 * Not declared by Map. It behaves exactly like containsKey here: both throw the same
	 * exception, so neither can be used as a membership test.
	 */
	public boolean
    contains(Object key)
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    @Override
    public boolean
    containsKey(Object key)
    throws RuntimeException
    { 
    	  throw new RuntimeException(
          "\n\tTo function properly in a runtime environment, this product must" + 
          "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
          "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
          "\n\tYou will need to either download a trial version of Objectivity/DB" +
          "\n\tfrom www.vendor.example, or get the proper licensed version by" +
          "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
          "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
    }
   
    /**
     * Throws whatever the value is, null included. No scan over entries happens, so the cost does
     * not depend on the map's size.
     */
    @Override
    public boolean
    containsValue(Object value)
    throws RuntimeException
    { 
       throw new RuntimeException(
          "\n\tTo function properly in a runtime environment, this product must" + 
          "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
          "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
          "\n\tYou will need to either download a trial version of Objectivity/DB" +
          "\n\tfrom www.vendor.example, or get the proper licensed version by" +
          "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
          "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
    }
   
    /**
     * No Set is ever returned, so a for-each loop over entrySet() fails at this call, before any
     * iteration begins, even when nothing was ever put.
     */
    @Override
    public Set
    entrySet()
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }
   
    /**
     * Like entrySet, it fails at the call itself, so code that only wants a key count through
     * keySet().size() also throws.
     */
    @Override
    public Set
    keySet()
    throws RuntimeException
    { 
      throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }
   
    /**
     * Returns no Collection view, so callers that copy values into another collection fail here
     * rather than receiving an empty result.
     */
    @Override
    public Collection
    values()
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }
   
    /**
     * Map.get can return null both for an absent key and for a key mapped to null. Here neither
     * case is reached, because every call throws regardless of the key.
     */
    @Override
    public Object
    get(Object key)
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    @Override
    public ooCollectionIterator
    keyIterator ()
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    /**
     * The argument c is never read, so a null or empty collection throws the same exception as a
     * full one. The boolean "changed" result is never returned.
     */
    @Override
    public boolean
    ooAddAll (ooCollection c)
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    /**
     * The library's own counterpart to iterator(), overriding a supertype declaration. Like
     * keyIterator, it fails at creation, so no iterator object ever exists to advance.
     */
    @Override
    public ooCollectionIterator
    ooIterator()
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    /**
     * Nothing is stored before the throw, so a later get or containsKey on the same key observes
     * no change; the map is left as it was.
     */
    @Override
    public Object
    put (Object key, Object value)
    throws RuntimeException
    { 
    	  throw new RuntimeException(
          "\n\tTo function properly in a runtime environment, this product must" + 
          "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
          "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
          "\n\tYou will need to either download a trial version of Objectivity/DB" +
          "\n\tfrom www.vendor.example, or get the proper licensed version by" +
          "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
          "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
    }

    /**
     * The argument t is not read, so even an empty map throws. Passing Collections.emptyMap(), for
     * example, does not complete as a no-op.
     */
    @Override
    public void
    putAll(Map t)
    throws RuntimeException
    { 
      throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    /**
     * Implements Map.remove(Object), distinct from the no-argument remove in EntryIterator. It
     * throws before any lookup, so there is no previous value to return.
     */
    @Override
    public Object
    remove(Object key)
    throws RuntimeException
    { 
    	  throw new RuntimeException(
          "\n\tTo function properly in a runtime environment, this product must" + 
          "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
          "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
          "\n\tYou will need to either download a trial version of Objectivity/DB" +
          "\n\tfrom www.vendor.example, or get the proper licensed version by" +
          "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
          "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
    }

    public ooCollectionIterator
    valueIterator ()
    throws RuntimeException
    { 
	     throw new RuntimeException(
         "\n\tTo function properly in a runtime environment, this product must" + 
         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
         "\n\tYou will need to either download a trial version of Objectivity/DB" +
         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
         ); 
    }

    /**
     * Public and mutable, so any code can assign it. It is transient, so default Java
     * serialization skips it and a deserialized instance holds 0. No code in this class reads or
     * writes it.
     */
    public transient int _pagesPerBucket;
    
    /**
     * Static, so an Entry holds no reference to an enclosing ooHashMap. It implements the raw
     * Map.Entry, so keys and values are plain Object.
     */
    static class Entry implements Map.Entry
    {
      	/**
      	 * Both arguments are discarded; the object has no fields in which to keep them.
      	 */
      	Entry(Object key, Object value)
      	{
      	}
      	
     
        /**
         * Because the key passed to the constructor was not kept, there is nothing to return, and
         * the method throws instead.
         */
        public Object
          getKey()
          throws RuntimeException
        { 
          throw new RuntimeException(
            "\n\tTo function properly in a runtime environment, this product must" + 
            "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
            "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
            "\n\tYou will need to either download a trial version of Objectivity/DB" +
            "\n\tfrom www.vendor.example, or get the proper licensed version by" +
            "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
            "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
        }

        /**
         * Throws for the same reason as getKey: the value given at construction was never stored.
         */
        public Object 
          getValue() 
          throws RuntimeException
        {
          throw new RuntimeException(
            "\n\tTo function properly in a runtime environment, this product must" + 
            "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
            "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
            "\n\tYou will need to either download a trial version of Objectivity/DB" +
            "\n\tfrom www.vendor.example, or get the proper licensed version by" +
            "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
            "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
          ); 
        }
          
        /**
         * Map.Entry.setValue returns the old value. Here there is none to return and nothing is
         * written, so the argument is ignored.
         */
        public Object 
          setValue(Object value) 
          throws RuntimeException
        { 
          throw new RuntimeException(
            "\n\tTo function properly in a runtime environment, this product must" + 
            "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
            "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
            "\n\tYou will need to either download a trial version of Objectivity/DB" +
            "\n\tfrom www.vendor.example, or get the proper licensed version by" +
            "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
            "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
            ); 
        }
    }
    
 	/**
 	 * A non-static inner class, so each instance carries an implicit reference to the ooHashMap
 	 * that created it. It implements the raw java.util.Iterator.
 	 */
 	@SuppressWarnings("unused")
	private class EntryIterator implements Iterator
	{
		/**
		 * Does nothing; the enclosing-instance reference is the only state an EntryIterator holds.
		 */
		EntryIterator()
		{
		}
		
		/**
		 * Throws instead of returning false, so a while (hasNext()) loop fails on its first check,
		 * even when no entry was ever added.
		 */
		public boolean 
		  hasNext() 
		  throws RuntimeException
	    { 
	      throw new RuntimeException(
	         "\n\tTo function properly in a runtime environment, this product must" + 
	         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
	         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
	         "\n\tYou will need to either download a trial version of Objectivity/DB" +
	         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
	         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
	         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
	         ); 
	    }
	    
		/**
		 * Because hasNext never returns true, code that calls next without checking also hits this
		 * exception, not NoSuchElementException.
		 */
		public Object 
		  next()
	      throws RuntimeException
	    { 
	      throw new RuntimeException(
	         "\n\tTo function properly in a runtime environment, this product must" + 
	         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
	         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
	         "\n\tYou will need to either download a trial version of Objectivity/DB" +
	         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
	         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
	         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
	         ); 
	    }
	    
		/**
		 * The Iterator contract normally allows remove only after next. Here it throws on every
		 * call, so that ordering rule is never checked.
		 */
		public void 
		  remove()
	      throws RuntimeException
	    { 
	      throw new RuntimeException(
	         "\n\tTo function properly in a runtime environment, this product must" + 
	         "\n\tbe replaced with a properly licensed copy of Objectivity For Java" +
	         "\n\tincluding Objectivity/DB from Acme Data Systems, Inc." + 
	         "\n\tYou will need to either download a trial version of Objectivity/DB" +
	         "\n\tfrom www.vendor.example, or get the proper licensed version by" +
	         "\n\tcontacting the Acme Data Systems sales department at +1-555-010-0100" +
	         "\n\t(worldwide) or 1-800-555-0199 (U.S.A. and Canada)."
	         ); 
	    }
	}
	
}
