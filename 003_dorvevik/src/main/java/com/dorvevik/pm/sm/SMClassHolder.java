package com.dorvevik.pm.sm;

import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.util.IdentitySet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Maintains the java class, its schema class name (mapped from the java class name)
    and the schema management state for that class.

The class implements the following features:
  o It stores the java class and the current and previous database class refs.
  o It stores the schema class name.
  o It stores the class's relationship info.
 */
public class SMClassHolder {
    // instance variables
    private SMClasses smClasses;
    private Class javaClass;
    private String javaClassName;
    private String schemaClassName;
    // if class already exists in database: set in the constructor
    private boolean alreadyInSchema = false;
    // persistent fields of the class, computed lazily
    private Vector persistentFields;
        
    /**
     * Holders of known superclasses, filled by determineAllSuperclasses with the top-most first.
     * Superclasses without a holder in smClasses are left out.
     */
    private Vector allSuperclasses = new Vector();
    /**
     * Replaced as a whole by setAllKnownSubclasses. setConversionEvolutionNeeded marks every
     * member for conversion evolution.
     */
    private IdentitySet allKnownSubclasses = new IdentitySet();
    /**
     * Filled by setPotentialEvolutionDependents. There is no duplicate check, so a class reached
     * through two qualifying relationships appears twice. Marking it twice has the same effect as
     * once.
     */
    private Vector allEvolutionDependentClasses = new Vector();
    
    // fields related to ranking the schema and its evolution requirements
    private ClassMatchInfo classMatchInfo;
    /**
     * Only ever set to true, either by setConversionEvolutionNeeded or directly by another
     * holder's propagation. Nothing here clears it.
     */
    private boolean conversionEvolutionNeeded = false;
    /**
     * Overwritten from the ClassMatchInfo each time setClassMatchInfo is called.
     */
    private boolean nonConversionAccessChange = false;
    private boolean nonConversionAssocChange = false;
    private boolean changeBaseNeeded = false;
    // pending change of base to derived
    private boolean toDerived = false;
    // evolution dependent on another class
    private boolean evolutionDependent = false;
    
    // maps field name to its relationship info object
    private Hashtable relInfos = new Hashtable();
    // OtiClass object expressed as OtiClassRef
    private OtiClassRef classRef = null;
    // previous OtiClass object expressed as OtiClassRef
    private OtiClassRef oldClassRef = null;
    
    // lazily resolved classes that end the superclass walk
    static Class objectClass;
    /**
     * Resolved on the first superclass walk and reused by every holder afterwards.
     */
    static Class ooObjClass;
    static Class ooContObjClass;
    static Class ooGCContObjClass;
/**
 SMClassHolder constructor.
 @param inboundSMClasses com.dorvevik.pm.sm.SMClasses
 @param inboundClass java.lang.Class
 @param inboundSchemaManager com.dorvevik.pm.sm.SchemaManager
 */
public SMClassHolder(SMClasses inboundSMClasses, Class inboundClass, SchemaManager inboundSchemaManager) {
    // store the smclasses holding this class
    smClasses = inboundSMClasses;
    // store the relevant info, and set up other basic data as needed
    javaClass = inboundClass;
    // The schema is queried once, at construction, so this flag does not follow later schema
    // changes.
    alreadyInSchema = inboundSchemaManager.classExistsInSchema(javaClass);
    javaClassName = javaClass.getName();
    // Derived once from the Java name. Renaming the Java class later would not update it.
    schemaClassName = SMBasic.schemaNameFor(javaClassName);
}
/** Add given class holder to vector of evolution dependent classes.
@param inboundClass com.dorvevik.pm.sm.SMClassHolder
*/
private void addEvolutionDependentClass(SMClassHolder inboundClass) {
    // No duplicate check; the same holder may be added more than once.
    allEvolutionDependentClasses.add(inboundClass);
} 
/** Adds rel info for the given field
@param fieldName java.lang.String
@param rel com.dorvevik.db.app.Relationship
*/
void addRelationshipInfo(String fieldName, Relationship rel) {
    // A second call for the same field replaces the earlier relationship info.
    relInfos.put(fieldName, rel);
} 
/** Loads the named class.
@return java.lang.Class
@param className java.lang.String
*/
static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        // Turns the checked exception into an Error, so the lookups inside the while condition
        // need no handler. The original message is kept.
        throw new NoClassDefFoundError(e.getMessage());
    }
}
/** Determine the superclasses for the java class.  Walks up the superclass chain until
 * java.lang.Object, ooObj, ooContObj or ooGCContObj is reached and collects the holders
 * of the superclasses known to the SMClasses, top-most first.
 */
void determineAllSuperclasses() {
   // The walk starts at the direct superclass, so javaClass itself is never collected. The stop
   // classes and everything above them are never collected either.
   Class superclass = javaClass.getSuperclass();
   SMClassHolder smch;
   while (   (superclass != (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))))
          && (superclass != (ooObjClass != null ? ooObjClass : (ooObjClass = classForName("com.dorvevik.db.app.ooObj"))))
          && (superclass != (ooContObjClass != null ? ooContObjClass : (ooContObjClass = classForName("com.dorvevik.db.app.ooContObj"))))
          && (superclass != (ooGCContObjClass != null ? ooGCContObjClass : (ooGCContObjClass = classForName("com.dorvevik.db.app.ooGCContObj")))))
    {
       // A superclass without a holder is skipped, but the walk continues past it.
       smch = smClasses.getHolderFor(superclass);
       if (smch != null) {
          // Inserting at 0 reverses the walk order. For C extends B extends A extends ooObj, the
          // walk visits B then A and leaves [A, B].
          allSuperclasses.insertElementAt(smch, 0);
       } /* end */
       superclass = superclass.getSuperclass();
   } /* end while */
} /* end method */
/** Answers the classMatchInfo of this class.
@return classMatchInfo
@see com.dorvevik.pm.sm.SMClassHolder
*/
public ClassMatchInfo getClassMatchInfo() {
    return classMatchInfo;
}
/** Returns the classRef managed by this class holder. 
@return OtiClassRef.
@see com.dorvevik.pm.sm.SMClassHolder 
*/
public OtiClassRef getClassRef() {
    return classRef;
}
/** Returns the SMClassHolder that corresponds to the given java class name. The class is loaded
with the system class loader first, then with the default class loader, then with the
connection's user class loader.
@param _javaClassName java.lang.String, the name of the java class.
@return The class holder for the given class name, or null if the class cannot be loaded or has no holder.
*/
public SMClassHolder getHolderFor(String _javaClassName) {
    Class _javaClass = null;
    boolean classFound = false;

    try {
        // The system class loader is tried first, and the class is initialized if found.
        _javaClass = Class.forName(_javaClassName, true, ClassLoader.getSystemClassLoader());
        classFound = true;
    } catch (ClassNotFoundException e) {
        // fall back to the default class loader below
    }
    
    if (!classFound) {
        try {
            // The one-argument form uses the class loader of SMClassHolder.
            _javaClass = Class.forName(_javaClassName);
            classFound = true;
        } catch (ClassNotFoundException e) {
        }
    }

    if (!classFound) {
        try {
            _javaClass = com.dorvevik.pm.ConnectionPersistor.userClass(_javaClassName);
        } catch (ClassNotFoundException e) {
            // Null when no loader can find the class.
            return null;
        }
    }

    // May still be null when the class loads but has no holder in smClasses.
    return smClasses.getHolderFor(_javaClass);
}
/**
 * Returns the java class associated with this class holder.
@return java.lang.Class
*/
public Class getJavaClass() {
	return javaClass;
}
/** Returns the java class name associated with this class holder.
@return java.lang.String The java class name.
*/
public String getJavaClassName() {
	return javaClassName;
}
/** Returns the previous version (if any) of the OtiClassRef for this classHolder.
@return OtiClassRef
 * @see com.dorvevik.pm.sm.SMClassHolder
*/
public OtiClassRef getOldClassRef() {
    return oldClassRef;
}
/** Retrieves the persistent fields, computing them on first use.
 */
Vector getPersistentFields() {
    if (persistentFields == null) {
        // Computed on first use and cached, so later calls return the same Vector.
        persistentFields = SMBasic.getPersistentFields(getJavaClass());
    } /* end */
    return persistentFields;
}
/** Returns the relationship info for the given field.
@return com.dorvevik.db.app.Relationship
@param fieldName java.lang.String
*/
public Relationship getRelationshipInfo(String fieldName) {
	// Null for a field with no recorded relationship info.
	return (Relationship) relInfos.get(fieldName);
} 
/** Returns all relationship infos.
@return java.util.Enumeration
*/
Enumeration getRelationshipInfos() {
	return relInfos.elements();
}
/** The schema class name is the class name as it will be expressed in Objy.  This may differ from the java class name.
@return java.lang.String
@see com.dorvevik.pm.sm.SMClassHolder
*/
public String getSchemaClassName() {
    return schemaClassName;
}
public boolean isAlreadyInSchema() {
	return alreadyInSchema;
}
/** Answers whether this class had a change to base requiring extra processing to make consistent
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isChangeBaseNeeded() {
    return changeBaseNeeded;
}
/** Returns whether this class was processed to a conversion evolution requirement
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isConversionEvolutionNeeded() {
    return conversionEvolutionNeeded;
}
/** Returns true if evolution dependent... otherwise false
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isEvolutionDependent() {
    return evolutionDependent;
}
/** Returns true if class needs evolution: conversionEvolutionNeeded or nonConversionAccessChange or nonConversionAssocChange
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isEvolutionNeeded() {
    // Any one of the three flags is enough; toDerived and changeBaseNeeded are not considered.
    if (conversionEvolutionNeeded) { return true; }
    if (nonConversionAccessChange) { return true; }
    if (nonConversionAssocChange) { return true; }
    return false;

}
/** Returns whether this class was processed as having a non-conversion access change...
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isNonConversionAccessChange() {
    return nonConversionAccessChange;
}
/** Returns whether this class was processed as having a non-conversion association change...
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isNonConversionAssocChange() {
    return nonConversionAssocChange;
}
/** Returns whether this class was processed as having a base to derived change that is pending for process...
@return boolean.
@see com.dorvevik.pm.sm.SMClassHolder
*/
public boolean isToDerived() {
	// Prints debug output on every call when schema manager debugging is on.
	out("toDerived: " + toDerived);
    return toDerived;
}
/** Prints debug output when schema manager debugging is on.
 */
private void out(Object o) { if (SMBasic.isSMDebugOn()) System.out.println(o); }
/** Sets the set of known "subclass" holders for this superclass.
@param is com.dorvevik.pm.util.IdentitySet
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setAllKnownSubclasses(IdentitySet is) {
    allKnownSubclasses = is;
}
/** Marks this class as having a change to base requiring extra processing to make consistent
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setChangeBaseNeeded() {
    changeBaseNeeded = true;
}
/** Sets the classMatchInfo of this class and takes over its non-conversion change flags.
@param classMatchInfo the ClassMatchInfo object
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setClassMatchInfo(ClassMatchInfo classMatchInfo) {
    this.classMatchInfo = classMatchInfo;
    // classMatchInfo must be non-null here, because both flags are read from it and replace any
    // earlier values.
    nonConversionAssocChange = classMatchInfo.isOtiNonConversionAssocChange();
    nonConversionAccessChange = classMatchInfo.isOtiNonConversionAccessChange();
}
/** Sets the new ClassRef.
@param classRef OtiClassRef
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setClassRef(OtiClassRef classRef) {
    this.classRef = classRef;
}
/** Marks this class, its known subclasses and its evolution dependent classes for conversion evolution.
 */
public void setConversionEvolutionNeeded() {
    // Propagation reaches one level only. Subclasses and dependents get their flag set directly,
    // not through this method, so their own subclasses and dependents are not marked.
    conversionEvolutionNeeded = true;
    setDependentsForConversionEvolution();
    setEvolutionDependentsForConversionEvolution();
}
/** Marks all known subclasses for conversion evolution.
 */
private void setDependentsForConversionEvolution() {
    Enumeration en = allKnownSubclasses.elements();
    SMClassHolder smh;

    while (en.hasMoreElements()) {
        smh = (SMClassHolder) en.nextElement();
        out("  dependent \"" + smh.getJavaClassName() + "\" being marked for evolution.");
        // Assigning the field instead of calling setConversionEvolutionNeeded stops the cascade.
        // This also keeps two classes that depend on each other from recursing without end.
        smh.conversionEvolutionNeeded = true;
    } // end while    
} // end method
/** Sets whether this class was processed as evolution dependent on another...
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setEvolutionDependent(boolean _evolutionDependent) {
    evolutionDependent = _evolutionDependent;
}
/** Marks all evolution dependent classes for conversion evolution.
 */
private void setEvolutionDependentsForConversionEvolution() {
    Enumeration en = allEvolutionDependentClasses.elements();
    SMClassHolder smh;

    while (en.hasMoreElements()) {
        smh = (SMClassHolder) en.nextElement();
        out("  evolution dependent \"" + smh.getJavaClassName() + "\" being marked for evolution.");
        smh.conversionEvolutionNeeded = true;
    } // end while    
} // end method
/** Sets the given otiClassRef as the oldClassRef
@param oldClassRef otiClassRef (old)
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setOldClassRef(OtiClassRef oldClassRef) {
    this.oldClassRef = oldClassRef;
}
/** Walks the relationship infos of this class, marks each related class as evolution dependent
and records the related classes of inline bidirectional to-many or one-to-one relationships
as evolution dependent classes of this class.
@see com.dorvevik.pm.sm.SMClassHolder
*/
void setPotentialEvolutionDependents() {
    SMClassHolder otherSmh;
    Relationship relInfo;
    Enumeration en = getRelationshipInfos();

    while (en.hasMoreElements()) {
        out("Processing class " + getJavaClassName() + " relinfos:");
        relInfo = (Relationship) en.nextElement();
        // getOtherClass yields a class name. The related class must already have a holder,
        // otherwise otherSmh is null when it is used below.
        otherSmh = getHolderFor(relInfo.getOtherClass());                       
        out("  -> found rel to otherclass " + otherSmh.getJavaClassName());

        // only inline bidirectional relationships make the other class evolve with this one
        if (relInfo.isInline() && relInfo.isBidirectional()) {
            out("Class: \"" + getJavaClassName() + "\"");
            if (relInfo.isToMany()) {
                out("  -> relationship \"" + relInfo.getMemberName() + "\" is Inline/Bi/Tomany - other class \"" + relInfo.getOtherClass() + "\" is evolution dependent." );
                addEvolutionDependentClass(otherSmh);
            } else if (!relInfo.isToMany() && !relInfo.isOtherToMany()) {
                out("  -> relationship \"" + relInfo.getMemberName() + "\" is Inline/Bi/OneToOne - other class \"" + relInfo.getOtherClass() + "\" is evolution dependent." );
                addEvolutionDependentClass(otherSmh);
            }
        }
        // Every related class is marked evolution dependent, whether or not the
        // inline/bidirectional test passed.
        otherSmh.setEvolutionDependent(true);
    }  
}
/** Sets the class as having a base to derived change that is pending for process...
@see com.dorvevik.pm.sm.SMClassHolder
*/
public void setToDerived() {
    toDerived = true;
}
/** Describes the state of this class holder.
@return java.lang.String
*/
public String toString() {
    StringBuffer answer = new StringBuffer();

    answer.append(javaClassName+"/"+schemaClassName+"\n");
    answer.append("\tin schema: "+isAlreadyInSchema()+"\n");
    
    answer.append("\tconversion evolution: "+isConversionEvolutionNeeded()+"\n");
    answer.append("\tnon-conver assoc chg: "+isNonConversionAssocChange()+"\n");
    answer.append("\tnon-conver acces chg: "+isNonConversionAccessChange()+"\n");
    answer.append("\thas a classmatchinfo: "+(classMatchInfo!=null)+"\n");
    SMClassHolder smh;
    if (allSuperclasses.size() != 0) {
        answer.append("\tSuperclasses\n");
        answer.append("\t------------\n");
        Enumeration en = allSuperclasses.elements();
        while (en.hasMoreElements()) {
            smh = (SMClassHolder) en.nextElement();
            try {
                answer.append("\t\t"+smh.getJavaClass().getName()+"\n");
            } catch (NullPointerException npe) {
                System.out.println("Should not happen...");
                // The exception still propagates after the message is printed.
                throw npe;
            }
        }
    }
    if (allKnownSubclasses.size() != 0) {

        answer.append("\tSubclasses\n");
        answer.append("\t------------\n");
        Enumeration en = allKnownSubclasses.elements();
        while (en.hasMoreElements()) {
            smh = (SMClassHolder) en.nextElement();
            answer.append("\t\t"+smh.getJavaClass().getName()+"\n");
        }
    }
    if (relInfos.size() != 0) {
        answer.append("\tRelationships\n");
        answer.append("\t------------\n");
        // Hashtable key order is unspecified, so relationships may print in any order.
        Enumeration en = relInfos.keys();
        Relationship rel;
        String fieldName;
        while (en.hasMoreElements()) {
            fieldName = (String) en.nextElement();
            rel = (Relationship) relInfos.get(fieldName);
            answer.append("\t\t");
            answer.append("fld: "+fieldName+" other: "+rel.getOtherClass()+"/"+rel.getOtherMember());
            answer.append(" inline: "+rel.isInline()+"\n");
        }
    }

    return answer.toString();
} 
} /* end class */
