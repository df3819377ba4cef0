package com.dorvevik.pm.sm;

import com.dorvevik.db.app.Relationship;
import com.dorvevik.pm.tmi.OtiClassRef;

/** Class SMPhases is the superclass for the phases of Schema Management.
This class provides the common infrastructure needed by the Schema Management
Phases, mostly by delegating to the SchemaManager.<br>
Functions provided by this class are typically those not requiring separate knowledge of the phase to
use.
 */
class SMPhases extends SMBasic {
    	/**
    	 * Null when the no-argument constructor is used. Every delegating method below needs it
    	 * set through the SchemaManager constructor.
    	 */
    	private SchemaManager schemaManager;
	/**
	 * SMPhases.
	 */
	SMPhases() { super(); }
	
	/**
	 * Initialize a phase with the calling schema manager
	 */
     SMPhases(SchemaManager callingManager) {
         super();
         this.schemaManager = callingManager;
     }
        
        void addPersistentInfo(PersistentClassInfo javaClassInfo) {
            schemaManager.addPersistentInfo(javaClassInfo);
        }
        
        /**
		 * adds a persistent info to the changed classes
		 */
        void addToChangedClasses(long shape, PersistentClassInfo pClassInfo) {
            // The shape value is passed to the schema manager unchanged.
            schemaManager.addToChangedClasses( shape, pClassInfo);
        }
        
	/**
	 * adds a persistent info to the new classes
	 */
        void addToNewClasses(long shape, PersistentClassInfo pClassInfo) {
            schemaManager.addToNewClasses( shape, pClassInfo);
        }
        
        /**
         * Creates a persistent class info.
         @return PersistentClassInfo pci
         @param aClassRef OtiClassRef
         @param schemaClassName java.lang.String
         @param packageQualifiedClassName java.lang.String
         */
         PersistentClassInfo createPersistentClassInfo(OtiClassRef aClassRef, String schemaClassName, String packageQualifiedClassName) {
             // Returns whatever the schema manager creates.
             return (schemaManager.createPersistentClassInfo(aClassRef, schemaClassName, packageQualifiedClassName));
         }
         
	/** deleteTrackedClassRef method.
	 */
	void deleteTrackedClassRef(OtiClassRef classRef) {
            schemaManager.deleteTrackedClassRef(classRef);
	}

	/**
	 * Returns the persistent class info for the class, or null.
	 @return PersistentClassInfo
	 @param className java.lang.String
	 */
	PersistentClassInfo getInfoFromTableOrNull(String className) {
            // Null when the schema manager holds no info for the class name.
            return (schemaManager.getInfoFromTableOrNull(className));
        }
	/** Returns the schema manager.
	@return SchemaManager
	 */
	SchemaManager getSchemaManager() {
            return schemaManager;
	}
	/** Returns the schema manager's policy.
	@return SchemaPolicy
	 */
	SchemaPolicy getSchemaPolicy() {
            return schemaManager.getSchemaPolicy();
	}
	/** getTrackedChangeClassRef method.
	 */
	OtiClassRef getTrackedChangeClassRef(long classNumber)	{
            return schemaManager.getTrackedChangeClassRef(classNumber);
        }

	/** getTrackedClassRef method.
	 */
	OtiClassRef getTrackedClassRef(long classNumber, int access) {
            // Both arguments are passed through unchanged; this class does not interpret
            // access.
            return schemaManager.getTrackedClassRef(classNumber, access);
        }
	/** getTrackedClassRef method.
	 */
	OtiClassRef getTrackedClassRef(String className, int access)  {
            return schemaManager.getTrackedClassRef(className, access);
        }
	/**
	 * getTrackedClassRefFromShape method.
	 */
	OtiClassRef getTrackedClassRefFromShape(long shape) {
            return schemaManager.getTrackedClassRefFromShape(shape);
        }
	/**
	 * getTrackedCreatedClassRef classname
     returns the classRef of the newly added class
	 */
	OtiClassRef getTrackedCreatedClassRef( String className ) {
            return schemaManager.getTrackedCreatedClassRef(className);
        }

	/** Passes an informational message to the schema manager.
	@param inf java.lang.String
	 */
	void inform(String inf) {
            schemaManager.inform(inf);
	}
     /**
      * Printing depends on SMBasic debugging, but the argument is built on every call.
      */
     void out(Object o) { if (SMBasic.isSMDebugOn()) System.out.println(o); }
        String schemaClassMismatchDescription() {
            return (schemaManager.getSchemaClassMismatchDescription());
        }
	/**
	 * @param classRef OtiClassRef
	 * @param rel com.dorvevik.db.app.Relationship
	 */
	long setRelationshipMemberAndAssocId(OtiClassRef classRef, Relationship rel) {
            // Returns the value computed by the schema manager.
            return(schemaManager.setRelationshipMemberAndAssocId(classRef, rel));
        }
	/** Sets the schema class mismatch description.
	@param err java.lang.String
	 */
	void setSchemaClassMismatchDescription(String err) {
            schemaManager.setSchemaClassMismatchDescription(err);
        }
	void upgradeSchema() {
            schemaManager.upgradeSchema();
	}
	/** Passes a warning to the schema manager.
	@param warn java.lang.String
	 */
        void warn(String warn) {
            schemaManager.warn(warn);
	}
} /* end class */
