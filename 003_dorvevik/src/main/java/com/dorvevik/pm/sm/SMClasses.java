package com.dorvevik.pm.sm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SMClasses object maintains a collection of schema class holders,
 * which correspond to java classes. It also maintains the
 * starting point class (the user entry point).
 * <p>
 * The class implements the following features:
 * <p>
 * o Stores a collection of schema class holders (SMClassHolders)
 * o Adds classes to an ordered collection, keeping each superclass before its known subclasses.
 * o Can return all the SMClassHolders as an enumeration.
 * o Can get the SMClassHolder corresponding to a given java class object.
 * o Removes given class holders from the collection
 * o Generates a report of the SMClassHolders contained.
 */
public class SMClasses {
    /**
     * Ordered so that each class comes before the holders of its subclasses that were already
     * present when it was added.
     */
    private Vector classHolders;
    private Class startingPointClass;
    private SchemaManager schemaManager;
/**
 * SMClasses constructor.
 @param inboundSM com.dorvevik.pm.sm.SchemaManager
 @param inboundClass java.lang.Class
 */
public SMClasses(SchemaManager inboundSM, Class inboundClass) {
	super();
	classHolders = new Vector();
	schemaManager = inboundSM;
	startingPointClass = inboundClass;
}
/** Adds a class to the collection maintained by this object.
    @param   aClass   the java class to add to the traversal store
    @return          the SMClassHolder added
*/
public SMClassHolder addClass(Class aClass) {
    // addToSortedClasses() keeps superclasses before their subclasses in the vector
    return addToSortedClasses(aClass);
} /* end method */
/** Adds this class to the list, inserting it before the first existing holder whose class
is the same class or a subclass of it; otherwise it is appended.
@param javaClass java.lang.Class
@return com.dorvevik.pm.sm.SMClassHolder created.
 */
private SMClassHolder addToSortedClasses(Class javaClass) {
    SMClassHolder holder;

    for(int i = 0; i < classHolders.size(); i++) {
        holder = (SMClassHolder) classHolders.elementAt(i);
        // isAssignableFrom is also true for the same class and for interfaces the holder's class
        // implements. The new holder goes before the first match. Adding A to [B, C], where C
        // extends A, gives [B, A, C]. There is no duplicate check: adding a class already present
        // inserts a second holder in front of the first, so callers should check contains first.
        if (javaClass.isAssignableFrom(holder.getJavaClass())) {
            // the new class is a superclass of an existing holder's class, so it goes in front of it
            SMClassHolder newHolder = new SMClassHolder(this, javaClass, schemaManager);
            classHolders.insertElementAt(newHolder, i);
            return newHolder;
        }
    }

   // No related holder was found, so the new holder is appended.
   SMClassHolder newHolder = new SMClassHolder(this, javaClass, schemaManager);
   classHolders.addElement(newHolder);
   return newHolder;
} /* end method */
/** Check if we've already put the given java class into a schema
    object.
    @param aClass The java class to look for
    @return boolean, true if we have a schemaClass for the specified
    javaClass
*/
public boolean contains(Class aClass) {
    Enumeration e = this.elements();

    while (e.hasMoreElements()) {
        SMClassHolder holder = (SMClassHolder) e.nextElement();
        // Compares by identity; classes with the same name from different loaders do not match.
        if (holder.getJavaClass() == aClass) {
            return true;
        }
    }
    return false;
}
/** Returns all class holders.
@return java.util.Enumeration
*/
public Enumeration elements() {
    return classHolders.elements();
}
/** This returns the SMClassHolder associated with the specified java class
    @param aClass The java class to look for
    @return the SMClassHolder object for this java class, if found
*/
public SMClassHolder getHolderFor(Class aClass) {
    Enumeration e = this.elements();

    while (e.hasMoreElements()) {
        SMClassHolder holder = (SMClassHolder) e.nextElement();
        // A linear scan that returns the first matching holder.
        if (holder.getJavaClass() == aClass) {
            return holder;
        }
    }
    return null;
}
/** Debug output sink; output is discarded.
 */
private void out(Object o) {}
/** Removes the given class holder.
@return boolean
@param smHolder com.dorvevik.pm.sm.SMClassHolder
*/
private boolean removeClass(SMClassHolder smHolder) {
// Removes only the first occurrence and returns false when the holder is absent.
return classHolders.removeElement(smHolder);
} /* end method */
/** Removes all the given class holders.
 * @param classesToRemove java.util.Vector
 */
public void removeClasses(Vector classesToRemove) {
    // Every element must be an SMClassHolder. Holders that are not in the collection are ignored.
    java.util.Enumeration classesToProcess = classesToRemove.elements();
    SMClassHolder classHolder;
    while (classesToProcess.hasMoreElements()) {
        classHolder = (SMClassHolder) classesToProcess.nextElement();
        out("    REMOVING CLASSHOLDER for : " + classHolder.getJavaClassName());
        removeClass(classHolder);
    }
}
/** Display a report of all the java classes in the class holders list 
 */ 
void report() {
   Enumeration en = classHolders.elements();
   Object element;
      
   // Strings are still built even though out discards them; startingPointClass must be non-null.
   out("\n***** Transitive Persistence Closure for Class: "+ startingPointClass.getName() + " *****");
   while (en.hasMoreElements()) {
      element = en.nextElement();
      out("<" + element + ">");
   } /* end while */
} /* report */
} /* end class */
