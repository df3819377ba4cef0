package com.dorvevik.db.app;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PToOneRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.pm.Access;

import java.io.Serializable;

/**
 * ToOneRelationship is the member type of a to-one relationship.
 * Operations are delegated to a relationship manager on behalf of the
 * persistent owner.
 */
public final class ToOneRelationship implements Serializable
    {
    /**
     * Neither field is serialized; both are set only by the private constructors, and the
     * no-argument one leaves them null.
     */
    transient private Persistent            owner;
    transient private PToOneRelationshipManager  toOneManager;
private ToOneRelationship()
    {}
/**
 * Called back by the kernel when it populates the relationships of a persistent object.
 */
private ToOneRelationship(boolean isBidirectional, byte inlineMode,
    long relationMap, Persistent owner)
    {
    // As in ToManyRelationship, the owner is assigned first because each branch calls
    // persistor().
    this.owner = owner;
    // inline modes 2 and 3 share the inline manager
    switch (inlineMode)
        {
        case 0:
                toOneManager = Access.new_ToOneRelationshipManager(
                    isBidirectional, relationMap, persistor());
            break;
        case 2:
        case 3:
                toOneManager = Access.new_ToOneRelationshipInlineManager(
                    isBidirectional, relationMap, persistor());
            break;
        default:
            throw new ObjyRuntimeException(
                "Relationship inline mode is invalid");
        }
    }
/**
 * Removes the related object, if any, from this relationship.
 */
public void clear()
    {
    toOneManager.clear(persistor());
    }
/**
 * Removes the given related object from this relationship; fails if it is
 * not the related object.
 * @param other The currently related object.
 */
public void drop(Object other)
    {
    toOneManager.drop(persistor(), other);
    }
/**
 * Tests whether this relationship exists.
 * @return Whether the relationship exists.
 */
public boolean exists()
    {
    return toOneManager.exists(persistor());
    }
/**
 * Relates an object through this relationship, replacing any related
 * object; null clears the relationship.
 * @param other The target object of the relationship.
 */
public void form(Object other)
    {
    toOneManager.form(persistor(), other);
    }
/**
 * Gets the related object.
 * @return The related object, or null if there is none.
 */
public Object get()
    {
    return toOneManager.get(persistor());
    }
/**
 * Tests whether other is the object related by this relationship.
 * @return Returns True if other is in this relationship.
 */
public boolean includes(Object other)
    {
    return toOneManager.includes(persistor(), other);
    }
/**
 * Gets the owner's persistor, failing if the owner is transient or dead.
 */
private PooObj persistor()
    {
    PooObj answer = owner.getPersistor();
    if (answer == null)
        throw new ObjectNotPersistentException(
            "Attempted persistent operation on transient object");
    if (answer.isDead())
        throw new ObjectIsDeadException(
            "Attempted persistent operation on dead object");
    return answer;
    }
}
