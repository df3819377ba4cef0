/*
 * Persistor for ooTreeList targets, adding positional add, set and remove(int) on top of the
 * scalable-collection base. Unlike the base and the set persistor, it accepts null elements:
 * wherever an element can be null, it sends id 0 instead of calling makePersistent. The two
 * constructors mirror the set persistor's: one wraps an existing kernel list by connection id, the
 * other links a new in-memory list and creates its kernel object. createExternalObject sends node
 * size and optional admin and array container ids, but no comparator reference, so list ordering
 * stays positional.
 */
package com.dorvevik.pm;

import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.util.ooTreeList;
import com.dorvevik.pm.sm.PersistentClassInfo;

public final class ooTreeListPersistor extends ooScalableCollectionsPersistor {
    
        /**
         * Wraps an existing kernel list; class info is looked up by the tree-list type number from
         * getTypeN.
         */
        ooTreeListPersistor(
                SessionPersistor sp,
                long connId){
            session(sp);
            connectionId(connId);
            PersistentClassInfo pinfo = sp.providePersistentClassInfo(this.getTypeN());
            setPersistentClassInfo(pinfo);
        }
        /**
         * Target and class info are set before createExternalObject, because that method reads the
         * list's fields through targetList().
         */
        ooTreeListPersistor(
            Object target,
            ooObjPersistor near,
            PersistentClassInfo pinfo){
            
            session(near.session());
            setTarget(target);
            setPersistentClassInfo(pinfo);
            
            createExternalObject(near);
            ((ooTreeList) target).setPersistor(this);
            setFetchRequired(false);
            setModified(true);
            
        }
   
            // ooTreeListPersistor
            public void add(int index, Object element){

                // Inserts at index; a null element is stored as id 0 rather than being made
                // persistent.
                synchronized (session()) {
                    assertJoinedAndActive();
                    if (element == null) {
                        this.connection().ooTreeListPersistor_add(
                        this.connectionId(),
                                index,
                                    0);
                    } else {
                        this.connection().ooTreeListPersistor_add(
                            this.connectionId(),
                                index,
                                    this.makePersistent((element)).connectionId());
                    }
                }
            }
            // ooTreeListPersistor
            public boolean add(Object object){

                    // Overrides the base add so that null is appended as id 0 instead of returning
                    // false. It always uses the by-id form, never the comparator form.
                    synchronized (session()) {
                        assertJoinedAndActive();
                        if (object != null){

                            return this.connection().ooScalableCollectionsPersistor_add(
                                        connectionId(),
                                            makePersistent(object).connectionId());

                        } else {

                            return this.connection().ooScalableCollectionsPersistor_add(
                                        connectionId(),
                                            0);

                        }
                    }
            }
            /**
             * Builds the kernel list clustered with a container; the native call takes no
             * comparator reference, unlike the set version.
             */
            void createExternalObject(ooContObjPersistor near) {

            ooContObj adminContainer = targetList()._adminContainer;
            ooContObj arrayContainer = targetList()._arrayContainer;

            long adminContainerId = 0;
            long arrayContainerId = 0;
            if (adminContainer != null) {
                adminContainerId = adminContainer.getPersistor().connectionId();
            }
            if (arrayContainer != null) {
                arrayContainerId = arrayContainer.getPersistor().connectionId();
            }

            int maxUsedSizePerNode = targetList()._maxUsedSizePerNode;

            // Same default as the set persistor: values below 2 become (pageSize - 94) / 8, so a
            // page size of 4096 gives 4002 / 8 = 500.
            if (maxUsedSizePerNode < 2) {
                maxUsedSizePerNode = (int) (session().getFD().getPageSize() - 94) / 8;
            }
            long myid;
            myid = this.connection().ooTreeListPersistor_createExternalObjectCont(
                    near.connectionId(),
                    maxUsedSizePerNode,
                    adminContainerId,
                    arrayContainerId);
           connectionId(myid);
                
            }
            /**
             * Same as the container overload except that it calls the object-clustered native
             * create.
             */
            void createExternalObject(ooObjPersistor near) {

                ooContObj adminContainer = targetList()._adminContainer;
                ooContObj arrayContainer = targetList()._arrayContainer;

                long adminContainerId = 0;
                long arrayContainerId = 0;
                if (adminContainer != null) {
                    adminContainerId = adminContainer.getPersistor().connectionId();
                }
                if (arrayContainer != null) {
                    arrayContainerId = arrayContainer.getPersistor().connectionId();
                }

                int maxUsedSizePerNode = targetList()._maxUsedSizePerNode;

                if (maxUsedSizePerNode < 2) {
                    maxUsedSizePerNode = (int) (session().getFD().getPageSize() - 94) / 8;
                }
                long myid;
                myid = this.connection().ooTreeListPersistor_createExternalObjectObj(
                            near.connectionId(),
                                maxUsedSizePerNode,
                                    adminContainerId,
                                        arrayContainerId);
                connectionId(myid);

            }
            long getTypeN(){
                return ooPM.ooTreeListTypeN;
            }
        
            /**
             * Unlike the base, null is searched for as id 0 instead of returning -1 at once, so
             * null entries added through add or set can be found.
             */
            public int indexOf(Object object, int index){
                
                    synchronized (session()) {
                        assertJoinedAndActive();
                        if (object != null) {
                            return connection().
                                    ooScalableCollectionsPersistor_indexOf(
                                        this.connectionId(),
                                            makePersistent(object).connectionId(), index);
                        } else {
                            return connection().
                                        ooScalableCollectionsPersistor_indexOf(
                                            this.connectionId(),0, index);
                        }		
                    }
            }
        
            /**
             * Null is searched for as id 0, matching indexOf.
             */
            public int lastIndexOf(Object object, int index){

                synchronized (session()) {
                    assertJoinedAndActive();
                    if (object != null) {
                        return connection().
                                ooScalableCollectionsPersistor_lastIndexOf(
                                    this.connectionId(),
                                        makePersistent(object).connectionId(), index);
                    } else {
                        return connection().
                                    ooScalableCollectionsPersistor_lastIndexOf(
                                        this.connectionId(),0, index);
                    }

                }	
            }
            /**
             * Removes by position; the index is passed without a range check here.
             */
            public void remove(int index){

                synchronized (session()) {
                    assertJoinedAndActive();
                    this.connection().ooTreeListPersistor_remove(
                                this.connectionId(),
                                    index);
                }
            }
            /**
             * Overrides the base remove: null is removed as id 0 instead of returning false, and
             * the by-id form is always used.
             */
            public boolean remove(Object object){

                    synchronized (session()) {
                        assertJoinedAndActive();
                        if (object != null){

                            return this.connection().ooScalableCollectionsPersistor_remove(
                                        connectionId(),
                                            makePersistent(object).connectionId());

                        } else {

                            return this.connection().ooScalableCollectionsPersistor_remove(
                                        connectionId(),
                                            0);

                        }
                    }
            }
            /**
             * Replaces the element at index; null is stored as id 0, matching add.
             */
            public void set(int index, Object element){

                synchronized (session()) {
                    assertJoinedAndActive();
                    if (element == null) {
                        this.connection().ooTreeListPersistor_set(
                                    this.connectionId(),
                                        index,
                                            0);

                    } else {
                        this.connection().ooTreeListPersistor_set(
                                    this.connectionId(),
                                        index,
                                            this.makePersistent((element)).connectionId());
                    }
                }
            }
            /**
             * Casts the result of getTarget; in the creation path the target is already set, so no
             * fetch occurs.
             */
            ooTreeList targetList(){
                return (ooTreeList)getTarget();
            }
}
