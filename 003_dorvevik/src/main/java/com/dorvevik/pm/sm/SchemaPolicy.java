package com.dorvevik.pm.sm;

import com.dorvevik.db.ObjyRuntimeException;

/**
 * This is the Objectivity Interface to the SchemaPolicy object, a class describing Policies
 *		which the Schema Manager will enforce.  Schema Policies are
 *            <p><ul>
 *                  <li> PolicyLocking
 *                  <li> Verbosity of Output
 *                  <li> Schema Changing Policy
 *            </ul><p>
 *
 *		Instances of this class cannot be constructed directly by external developers.
 */
public final class SchemaPolicy implements com.dorvevik.db.app.SchemaPolicy {
   /**
    *	Simple Constructor for a SchemaPolicy.
    *	@param callingManager SchemaManager
    */
   SchemaPolicy(SchemaManager callingManager) {
      super();
      // callingManager must be non-null. sync() returns it as the monitor, and synchronizing on
      // null throws NullPointerException in every getter and setter that uses it.
      manager = callingManager;
   } /* end constructor */
   /** Throws if the policy is locked.
    */
   private synchronized void assertNotLocked() {
	   // Every setter calls this first, so once the policy is locked all settings are frozen.
	   if (policyLocked) throw new ObjyRuntimeException("Attempt to change a policyLocked Schema policy");
   }
   /**
    * Returns whether field access control is to be enforced during schema management class
    *		installations or changes.
    *				@return policy of enforcing field access control.
    */
   public boolean getEnforceAccessControl() { return enforceAccessControl; }
   /**
    * Returns whether the policy allows existing class objects to change
    */
   public boolean isChangeClassAllowed() {
      boolean changeClassAllowed;
      // Reads and writes of the flags share the manager's monitor, not this object's.
      synchronized (sync()) {
         changeClassAllowed = this.changeClassAllowed;
      }
      return changeClassAllowed;
   }

   /**
    * Returns whether the policy allows creation of new class objects
    */
   public boolean isCreateClassAllowed() {
      boolean createClassAllowed;
      synchronized (sync()) {
         createClassAllowed = this.createClassAllowed;
      }
      return createClassAllowed;
   }
   /**
    * Returns whether the policy will enforce field access control 
    */
   public boolean isFieldAccessControlEnforced() {
      boolean enforceAccessControl;
      synchronized (sync()) {
         enforceAccessControl = this.enforceAccessControl;
      }
      return enforceAccessControl;
   }
   /* returns normal attribute */
   public boolean isPolicyLocked() { return (policyLocked); }
   /**
    * Returns whether the policy will output verbose runtime messages 
    */
   public boolean isVerbose() {
      boolean verbose;
      synchronized (sync()) {
         verbose = this.verbose;
      }
      return verbose;
   }
   /** 
   Sets the policy on the Schema Manager to allow changing of existing Classes
	@param _changeClassAllowed boolean
    */
   public void setChangeClassAllowed(boolean _changeClassAllowed) {
	   assertNotLocked();
      synchronized (sync()) {
         changeClassAllowed = _changeClassAllowed;
      }
   }
   /** 
   Sets the policy on the Schema Manager to allow creation of new Classes
   	@param _createClassAllowed boolean
    */
   public void setCreateClassAllowed(boolean _createClassAllowed) {
	   assertNotLocked();
      synchronized (sync()) {
         createClassAllowed = _createClassAllowed;
      }
   }
   /**
    * Sets whether field access control is to be enforced during schema management class
    *		installations or changes.
    *				@param _enforce boolean indicates whether to enforce field access control.
    */
   public void setFieldAccessControlEnforced(boolean _enforce) {
	assertNotLocked();
      synchronized (sync()) {
         enforceAccessControl = _enforce;
      }
   }
   /**
    * Locks the policy against further changes.
    */
   public void setPolicyLocked() {
	   // Locking is one-way. A second call throws, because the policy is already locked.
	   assertNotLocked();
      synchronized (sync()) {
         policyLocked = true;
      }
   }
   public void setVerbose(boolean _verbose) {
	   assertNotLocked();
      synchronized (sync()) {
         verbose = _verbose;
      }
   }
   /**
    * Keep a reference to the current SchemaManager
    */
   private SchemaManager manager = null;
   /**
    * All permissions default to true, so the policy is permissive until a setter changes it.
    */
   boolean createClassAllowed = true;
   boolean changeClassAllowed = true;
   boolean enforceAccessControl = true;
   /**
    * Verbose output is on by default.
    */
   boolean verbose = true;
   private boolean policyLocked = false;
   /**
    * Takes this object's lock only to return the manager, which is the monitor that guards the
    * flags.
    */
   private synchronized Object sync() { return manager; }
}
