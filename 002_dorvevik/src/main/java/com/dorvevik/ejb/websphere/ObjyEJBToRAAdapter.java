/*
 * Bridges WebSphere's CMP persistence calls to generated function-set classes. Each single-record
 * create, find, remove and update takes the session from the interaction's user connection and
 * loads the function set named by the interaction spec. It then reflectively calls that set's
 * Create, FindByPrimaryKey, FindByEjbQl, Remove or Store method with the record, the session and
 * the spec. The session, the function-set instance and its class sit in fields and are reused by
 * later calls on the same adapter. Create first builds a persistent object from the record's
 * values and appends it to the record, while the batch variants throw ResourceException.
 */
package com.dorvevik.ejb.websphere;

import com.ibm.websphere.appprofile.accessintent.AccessIntent;
import com.ibm.websphere.ejbpersistence.EJBToRAAdapter;
import com.ibm.websphere.rsadapter.WSInteractionSpec;
import com.ibm.ws.rsadapter.cci.WSResourceAdapterBase;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.pm.NonSessionConnection;

import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;

public class ObjyEJBToRAAdapter implements EJBToRAAdapter {

    /**
     * Replaced from the interaction at the start of every single-record execute method, so it
     * holds the session of the most recent call.
     */
    private Session session = null;
    /**
     * functionSet and fsClass are set together by getFunctionSet; the execute methods look methods
     * up on fsClass and invoke them on functionSet, so getFunctionSet must run before either is
     * used.
     */
    private WSResourceAdapterBase functionSet;
    private Class fsClass;

    public ObjyEJBToRAAdapter() {

    }

    /**
     * Accepts any backend id for any connection factory.
     */
    public boolean checkBackendId(ConnectionFactory connectionFactory, String backendId) throws ResourceException {
        return true;
    }

    public Interaction createInteraction(Connection conn) throws ResourceException {
        return conn.createInteraction();
    }

    /**
     * The access intent and properties are not consulted, so the interaction is the same as the
     * one-argument overload returns.
     */
    public Interaction createInteraction(Connection conn, AccessIntent intent, HashMap properties) throws ResourceException {
        return conn.createInteraction();
    }

    public Record executeCreate(Interaction interaction, InteractionSpec iSpec, IndexedRecord inputRecord) throws CreateException, ResourceException {
        // The interaction must be a com.dorvevik.jca.Interaction; any other type throws
        // ClassCastException here, outside the try, so it is not turned into a CreateException.
        session = ((com.dorvevik.jca.Interaction) interaction).getUserConnection().getSession();
        WSInteractionSpec wsiSpec = (WSInteractionSpec) iSpec;
        try {
            Persistent pData = getPData(interaction, wsiSpec, inputRecord);
            functionSet = getFunctionSet(wsiSpec.getFunctionSetName());
            // Appending the populated object after the raw values means Create receives the record
            // with one extra trailing element.
            inputRecord.add(pData);
            // Every function-set method is looked up with the same signature (IndexedRecord,
            // Object, WSInteractionSpec), with the session passed as the Object argument.
            Class[] classarg = {IndexedRecord.class, Object.class, WSInteractionSpec.class};
            Object[] objarg = {inputRecord, session, iSpec};
            fsClass.getMethod("Create", classarg).invoke(functionSet, objarg);
            return null;
        } catch (Exception ex) {
            throw new CreateException(ex.getMessage());
        }
    }

    
    public Record executeFinder(Interaction interaction, InteractionSpec iSpec, IndexedRecord inputRecord) throws FinderException, ResourceException {
        session = ((com.dorvevik.jca.Interaction) interaction).getUserConnection().getSession();
        WSInteractionSpec wsiSpec = (WSInteractionSpec) iSpec;
        IndexedRecord result = null;
        try {
            functionSet = getFunctionSet(wsiSpec.getFunctionSetName());
            Class[] classarg = {IndexedRecord.class, Object.class, WSInteractionSpec.class};
            Object[] objarg = {inputRecord, session, iSpec};
            // Only the exact function name FindByPrimaryKey takes the primary-key path; any other
            // finder name, for example findByOwner, goes to FindByEjbQl.
            if (wsiSpec.getFunctionName().equals("FindByPrimaryKey")) {
                result = (IndexedRecord) fsClass.getMethod("FindByPrimaryKey", classarg).invoke(functionSet, objarg);
            } else {
                result = (IndexedRecord) fsClass.getMethod("FindByEjbQl", classarg).invoke(functionSet, objarg);
            }
            return result;
        } catch (Exception ex) {
            // Any failure, including method lookup and reflection errors, is printed to standard
            // output and then rethrown as a FinderException carrying only its message.
            System.out.println(ex);
            throw new FinderException(ex.getMessage());
        }
    }
    
    public Record executeRemove(Interaction interaction, InteractionSpec iSpec, IndexedRecord inputRecord, IndexedRecord predicates) throws RemoveException, ResourceException {
        session = ((com.dorvevik.jca.Interaction) interaction).getUserConnection().getSession();
        WSInteractionSpec wsiSpec = (WSInteractionSpec) iSpec;
        try {
            functionSet = getFunctionSet(wsiSpec.getFunctionSetName());
            Class[] classarg = {IndexedRecord.class, Object.class, WSInteractionSpec.class};
            Object[] objarg = {inputRecord, session, iSpec};
            fsClass.getMethod("Remove", classarg).invoke(functionSet, objarg);
            return null;
        } catch (Exception ex) {
            throw new RemoveException(ex.getMessage());
        }
    }
    
    public Record executeUpdate(Interaction interaction, InteractionSpec iSpec, IndexedRecord inputrec, IndexedRecord predicates, boolean[] dirtyBits, String cursorName) throws EJBException, ResourceException {
        session = ((com.dorvevik.jca.Interaction) interaction).getUserConnection().getSession();
        WSInteractionSpec wsiSpec = (WSInteractionSpec) iSpec;
        try {
            functionSet = getFunctionSet(wsiSpec.getFunctionSetName());
            Class[] classarg = {IndexedRecord.class, Object.class, WSInteractionSpec.class};
            Object[] objarg = {inputrec, session, iSpec};
            // Store receives the whole input record together with the session and the spec.
            fsClass.getMethod("Store", classarg).invoke(functionSet, objarg);
            return null;
        } catch (Exception ex) {
            throw new EJBException(ex.getMessage());
        }
    }

    public Record executeOther(Interaction interaction, InteractionSpec iSpec, IndexedRecord inputRecord) throws ResourceException {
        // Returns no record for any interaction outside create, find, remove and update.
        return null;
    }

    public Connection getConnection(ConnectionFactory connectionFactory, AccessIntent accessIntent) throws ResourceException {
        return connectionFactory.getConnection();
    }

    public Object getNativeConnection(Connection conn) {
        // Works only for connections from com.dorvevik.jca; the native object handed back is the
        // user connection, the same kind of object the execute methods take sessions from.
        return (((com.dorvevik.jca.Connection) conn).getUserConnection());
    }

    public int getLockType(ConnectionFactory connectionFactory, AccessIntent accessIntent) {
        // Reports lock type 0 for every access intent.
        return 0;
    }

    public RecordFactory getRecordFactory(ConnectionFactory connectionFactory) throws ResourceException {
        return connectionFactory.getRecordFactory();
    }

    public Record executeCreate(Interaction interaction, InteractionSpec iSpec, IndexedRecord[] inputRecord) throws CreateException, ResourceException {
        throw new ResourceException("Batch create not supported");
    }

    public Record executeRemove(Interaction interaction, InteractionSpec iSpec, IndexedRecord[] inputRecord, IndexedRecord[] predicates) throws RemoveException, ResourceException {
        throw new ResourceException("Batch remove not supported");
    }

    public Record executeUpdate(Interaction interaction, InteractionSpec iSpec, IndexedRecord[] inputrec, IndexedRecord[] predicates, boolean[][] dirtyBits, String cursorName) throws EJBException, ResourceException {
        throw new ResourceException("Batch update not supported");
    }

    public Record executeOther(Interaction interaction, InteractionSpec iSpec, IndexedRecord[] inputRecord) throws ResourceException {
        throw new ResourceException("Batch not supported");
    }

    /**
     * Reports no batch support, matching the batch overloads above, which all throw
     * ResourceException.
     */
    public boolean isBatchSupported(ConnectionFactory connectionFactory, AccessIntent accessIntent) {
        return false;
    }

    /**
     * Every input record passes the read-read check: the result has one true entry per record, and
     * an empty input gives an empty array.
     */
    public boolean[] executeReadReadChecking(Interaction interaction, InteractionSpec iSpec, IndexedRecord[] input) throws EJBException, ResourceException {
        boolean[] result = new boolean[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = true;
        }
        return result;
    }

    /**
     * The function set is created on the first call and reused while later calls pass the same
     * name; a different name loads that function set instead.
     */
    public WSResourceAdapterBase getFunctionSet(String functionSetName) {
        // The cache hit compares the cached instance's fully qualified class name with the
        // requested name, so the name must be fully qualified for the instance to be reused.
        if (functionSet == null || !functionSet.getClass().getName().equals(functionSetName)) {
            try {
                Class loaded = NonSessionConnection.findClass(functionSetName);
                functionSet = (WSResourceAdapterBase) loaded.newInstance();
                // fsClass is updated only after the instance is created and cast, so on failure
                // both fields keep the previous function set and the error surfaces as a
                // RuntimeException with the original message.
                fsClass = loaded;
            } catch (Exception ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
        return functionSet;
    }

    public Persistent getPData(Interaction interaction, WSInteractionSpec iSpec, IndexedRecord input) {
        // Derives the persistent-data class from the function-set name: FunctionSet becomes PData
        // and the deployment package segment is removed, so
        // a.b.websphere_deploy.DB2UDBNT_V8_1.AcctFunctionSet becomes a.b.AcctPData. Both patterns
        // are regular expressions, so each dot matches any character.
        String pDataName = iSpec.getFunctionSetName().replaceAll("FunctionSet", "PData").replaceAll(".websphere_deploy.DB2UDBNT_V8_1", "");
        Persistent pData = null;
        try {
            Class pdClass = NonSessionConnection.findClass(pDataName);
            pData = (Persistent) pdClass.newInstance();
            // CMP_FIELDS is read as a public static String array on the persistent class; each
            // listed name N must have a public getN and setN.
            String[] fields = (String[]) pdClass.getField("CMP_FIELDS").get(null);
            // Record slot i is passed to the setter of field i: the generated class lists its CMP
            // fields in the order the generated injector fills the record.
            for (int rIndex = 0; rIndex < fields.length; rIndex++) {
                // With three fields and a two-value record, slots 0 and 1 are set and the method
                // returns after slot 1, leaving the third field at its constructed value.
                Object[] value = {input.get(rIndex)};
                // Null record values are skipped, so those fields keep whatever the no-argument
                // constructor set.
                if (value[0] != null) {
                    // The setter's parameter type comes from the getter's return type because
                    // getMethod needs exact types, and the value's own class can differ, as with
                    // an Integer value for an int field.
                    Class[] type = {pdClass.getMethod("get" + fields[rIndex]).getReturnType()};
                    pdClass.getMethod("set" + fields[rIndex], type).invoke(pData, value);
                }
                // Stops once every record value has been consumed, so any fields left over are
                // not touched.
                if (rIndex + 1 == input.size()) {
                    return pData;
                }
            }
        } catch (Exception ex) {
            // Failures are printed and then raised, so no partly populated or null object is
            // returned.
            System.out.println(ex);
            throw new EJBException(ex.getMessage());
        }
        // Reached when the record holds more values than the class has fields, or when there are
        // no fields; the extra values are ignored.
        return pData;
    }
}
