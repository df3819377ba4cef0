package com.dorvevik.db.app;

/**
 * SchemaPolicy contains the schema modification policy settings.
 */
public interface SchemaPolicy
    {
/**
 * Procures the Change Class Allowed policy.
 * @return Whether change class is allowed.
 */
public boolean isChangeClassAllowed();
/**
 * Procures the Create Class Allowed policy.
 * @return Whether create class is allowed.
 */
public boolean isCreateClassAllowed();
/**
 * Procures whether field access control is enforced.
 * @return Whether field access control is enforced.
 */
public boolean isFieldAccessControlEnforced();
/**
 * Policy lock state.
 * @return Whether this policy is locked.
 */
public boolean isPolicyLocked();
/**
 * Learns whether this policy should cause verbose operation.
 * @return Whether this policy causes verbose behavior.
 */
public boolean isVerbose();
/**
 * Change Class Allowed policy.
 * @param changeClassAllowed Whether change class is allowed.
 */
public void setChangeClassAllowed(boolean changeClassAllowed);
/**
 * Create Class Allowed policy.
 * @param createClassAllowed Whether create class is allowed.
 */
public void setCreateClassAllowed(boolean createClassAllowed);
/**
 * Sets field access control policy.
 * @param enableFieldAccessControl whether to enforce field
 * access control.
 */
public void setFieldAccessControlEnforced(
    boolean enableFieldAccessControl);
/**
 * Locks this policy.
 */
public void setPolicyLocked();
/**
 * Sets whether this policy shall operate as a verbose policy.
 * @param verbose Whether this policy shall operate as a
 * verbose policy.
 */
public void setVerbose(boolean verbose);
}
