package com.dorvevik.db.app;

import com.dorvevik.db.ObjectIsDeadException;
import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.pm.Access;

import java.io.Serializable;

/**
 * ToManyRelationship is the member type of a to-many relationship.
 * Operations are delegated to a relationship manager on behalf of the
 * persistent owner.
 */
public final class ToManyRelationship implements Serializable
    {
    /**
     * Neither field is serialized; both are set only by the private constructors, and the
     * no-argument one leaves them null.
     */
    transient private Persistent            owner;
    transient private PToManyRelationshipManager  toManyManager;
private ToManyRelationship()
    {}
private ToManyRelationship(boolean isBidirectional, byte inlineMode,
    long relationMap, Persistent owner)
    {
    // The owner must be assigned before the switch, because each branch calls persistor(), which
    // reads it. Construction therefore fails when the owner is transient or dead.
    this.owner = owner;
    // inline modes 2 and 3 share the inline manager
    switch (inlineMode)
        {
        // Inline mode 0 gets the plain manager.
        case 0:
                toManyManager = Access.new_ToManyRelationshipManager(
                    isBidirectional, relationMap, persistor());
            break;
        case 2:
        case 3:
                toManyManager = Access.new_ToManyRelationshipInlineManager(
                    isBidirectional, relationMap, persistor());
            break;
        // Inline mode 1 and every other value outside 0, 2 and 3 are rejected, so no instance
        // exists without a manager.
        default:
            throw new ObjyRuntimeException(
                "Relationship inline mode is invalid");
        }
    }
/**
 * Adds an object to this relationship.
 * @param other The target object to include in the relationship.
 */
public void add(Object other)
    {
    toManyManager.add(persistor(), other);
    }
/**
 * Removes all objects from this relationship.
 */
public void clear()
    {
    toManyManager.clear(persistor());
    }
/**
 * Tests whether this relationship exists.
 * @return Whether the relationship exists.
 */
public boolean exists()
    {
    return toManyManager.exists(persistor());
    }
/**
 * Tests for inclusion of target in this relationship.
 * @return Returns True if other is in this relationship.
 */
public boolean includes(Object other)
    {
    return toManyManager.includes(persistor(), other);
    }
/**
 * Gets the owner's persistor, failing if the owner is transient or dead.
 */
private PooObj persistor()
    {
    // The check repeats on every operation, so an owner that dies after construction fails here
    // with ObjectIsDeadException.
    PooObj answer = owner.getPersistor();
    if (answer == null)
        throw new ObjectNotPersistentException(
            "Attempted persistent operation on transient object");
    if (answer.isDead())
        throw new ObjectIsDeadException(
            "Attempted persistent operation on dead object");
    return answer;
    }
/**
 * Removes an object from this relationship.
 * @param other The object to remove from the relationship.
 */
public void remove(Object other)
    {
    toManyManager.remove(persistor(), other);
    }
/**
 * Iterates over the objects of this relationship.
 * @return Returns an iterator over the relationship.
 */
public Iterator scan()
    {
    return toManyManager.scan(persistor());
    }
/**
 * Iterates over the objects of this relationship that match a predicate.
 * @param filter The predicate.
 * @return Returns an iterator over the matching objects.
 */
public Iterator scan(String filter)
    {
    return toManyManager.scan(persistor(), filter);
    }
}
