/*
 * Persistor for ooTreeSet targets, layered on the scalable-collection base. One constructor wraps
 * an existing kernel object from its session and connection id. The other links a new in-memory
 * set, creates its kernel object near another object, and registers itself on the set.
 * createExternalObject copies the comparator, node size and optional admin and array containers
 * from the target set, sends them to the connection, and stores the returned id. contains is
 * overridden so that sets with a comparator are searched by raw object.
 */
package com.dorvevik.pm;

import com.dorvevik.db.ObjectNotPersistentException;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.util.ooTreeSet;
import com.dorvevik.pm.sm.PersistentClassInfo;

public class ooSetPersistor extends ooScalableCollectionsPersistor {

    ooSetPersistor(){}
    
    /**
     * Wraps an existing kernel set; class info is looked up by the tree-set type number that
     * getTypeN returns.
     */
    ooSetPersistor(
               SessionPersistor sp,
               long connId){
        session(sp);
        connectionId(connId);
        PersistentClassInfo pinfo = sp.providePersistentClassInfo(this.getTypeN());
        setPersistentClassInfo(pinfo);
    }
    
    /**
     * Session, target and class info are set before createExternalObject, which reads the target
     * set's fields and uses session() to find the page size.
     */
    ooSetPersistor(
            Object target,
            ooObjPersistor near,
            PersistentClassInfo pinfo){
        
        session(near.session());
        setTarget(target);
        setPersistentClassInfo(pinfo);
        createExternalObject(near);
        ((ooTreeSet) target).setPersistor(this);
        setFetchRequired(false);
        setModified(true);
    }
    
    /**
     * Null returns false here, before the base method is reached; with a comparator the raw object
     * is passed instead of being made persistent.
     */
    public boolean contains(Object object){
        if (object == null){
            return false;
        }
        synchronized(session()){
            assertJoinedAndActive();
            if (_comparator != null){
                return connection().ooScalableCollectionsPersistor_contains(
                        connectionId(),
                            this, 
                                object);
            } else {
                return super.contains(object);
            }
        }                     
    }
    void createExternalObject(ooContObjPersistor near) {

        _comparator = this.targetSet()._comparator;
        int maxUsedSizePerNode = targetSet()._maxUsedSizePerNode;

        // Node sizes below 2 are replaced by a page-derived default, (pageSize - 94) / 8; for a
        // page size of 8192 that gives 8098 / 8 = 1012.
        if (maxUsedSizePerNode < 2) {
            maxUsedSizePerNode = (int) (session().getFD().getPageSize() - 94) / 8;
        }
        // An id of 0 is sent for a missing comparator, admin container or array container.
        long compRef = 0;
        ooContObj adminContainer = targetSet()._adminContainer;
        ooContObj arrayContainer = targetSet()._arrayContainer;

        long adminContainerId = 0;
        long arrayContainerId = 0;
        if (adminContainer != null) {
            adminContainerId = adminContainer.getPersistor().connectionId();
        }
        if (arrayContainer != null) {
            arrayContainerId = arrayContainer.getPersistor().connectionId();
        }
        if (_comparator != null) {
            // The comparator's connection id is sent to the kernel, so a comparator that is not
            // yet persistent throws ObjectNotPersistentException before any native call.
            if (!_comparator.isPersistent()) {
                throw new ObjectNotPersistentException(
                    "ooCompare subclass instance must be persistent before using it in a collection");
            }
            compRef = _comparator.getPersistor().connectionId();
        }

        long myid;
        myid = this.connection().ooSetPersistor_createExternalObjectCont(
                near.connectionId(),
                compRef,
                maxUsedSizePerNode,
                adminContainerId,
                arrayContainerId);
       connectionId(myid);
           
    }
    /**
     * Identical to the container overload except that it calls the object-clustered native create.
     */
    void createExternalObject(ooObjPersistor near) {

        _comparator = this.targetSet()._comparator;
        int maxUsedSizePerNode = targetSet()._maxUsedSizePerNode;

        if (maxUsedSizePerNode < 2) {
            maxUsedSizePerNode = (int) (session().getFD().getPageSize() - 94) / 8;
        }
        long compRef = 0;
        ooContObj adminContainer = targetSet()._adminContainer;
        ooContObj arrayContainer = targetSet()._arrayContainer;

        long adminContainerId = 0;
        long arrayContainerId = 0;
        if (adminContainer != null) {
            adminContainerId = adminContainer.getPersistor().connectionId();
        }
        if (arrayContainer != null) {
            arrayContainerId = arrayContainer.getPersistor().connectionId();
        }
        if (_comparator != null) {
            if (!_comparator.isPersistent()) {
                throw new ObjectNotPersistentException(
                    "ooCompare subclass instance must be persistent before using it in a collection");
            }
            compRef = _comparator.getPersistor().connectionId();
        }

        long myid;
        myid = this.connection().ooSetPersistor_createExternalObjectObj(
                near.connectionId(),
                compRef,
                maxUsedSizePerNode,
                adminContainerId,
                arrayContainerId);
       connectionId(myid);
    }
    
    
    long getTypeN() {
        return ooPM.ooTreeSetTypeN;
    }
    /**
     * When called from createExternalObject, setTarget has already run, so getTarget returns the
     * raw target without a connection call.
     */
    ooTreeSet targetSet() {
        return (ooTreeSet) getTarget();
    }
}
