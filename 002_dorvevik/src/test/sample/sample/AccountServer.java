/*
 * Each bean operation takes two steps: the injector fills a fresh indexed record from Java values,
 * then the adapter runs the named function of the binding's function set on that record. Finder
 * results come back as an IndexedRecord whose rows the binding's extractor turns into entries. The
 * adapter, binding and injector are static and shared by every step. cf must be assigned before
 * any record is made.
 */
package sample;

import com.dorvevik.ejb.websphere.ObjyEJBToRAAdapter;
import com.dorvevik.jca.ManagedConnectionFactory;
import com.ibm.websphere.rsadapter.WSInteractionSpec;

import java.util.ArrayList;
import java.util.Collections;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;

/**
 * Does the application server's part for the sample bean, whose classes the code generator wrote
 * with suffix 7: through ObjyEJBToRAAdapter and the generated function set, on the federation
 * OO_FD_BOOT names, it creates four accounts, finds them, stores a change that a new session reads
 * and removes one account.
 */
public class AccountServer {

    static ObjyEJBToRAAdapter adapter = new ObjyEJBToRAAdapter();
    static AccountBeanAdaptorBinding_7 binding = new AccountBeanAdaptorBinding_7();
    /**
     * The injector, spec() and print() all go through this one binding.
     */
    static AccountBeanInjectorImpl_7 injector = binding.getInjector();
    static ConnectionFactory cf;

    public static void main(String[] args) throws Exception {
        // Assigned first, because getConnection and record() both read cf.
        cf = (ConnectionFactory) new ManagedConnectionFactory().createConnectionFactory();
        Connection con = adapter.getConnection(cf, null);
        // The creates, finders and store all run in this one local transaction, committed below.
        LocalTransaction tx = con.getLocalTransaction();
        tx.begin();
        Interaction interaction = adapter.createInteraction(con);
        IndexedRecord record = record();
        injector.ejbCreate(account("alice", 10), record);
        adapter.executeCreate(interaction, spec("Create"), record);
        // From here on, each call gets its own new record.
        injector.ejbCreate(account("bob", 20), record = record());
        adapter.executeCreate(interaction, spec("Create"), record);
        // These owners hold a quote, a backslash, a space and '#', and are looked up again by key
        // below.
        injector.ejbCreate(account("o\"neil\\", 1), record = record());
        adapter.executeCreate(interaction, spec("Create"), record);
        injector.ejbCreate(account("unit #2", 3), record = record());
        adapter.executeCreate(interaction, spec("Create"), record);
        injector.findByPrimaryKey("o\"neil\\", record = record());
        print("by primary key o\"neil\\:", adapter.executeFinder(interaction, spec("FindByPrimaryKey"), record));
        injector.findByPrimaryKey("bob", record = record());
        print("by primary key bob:", adapter.executeFinder(interaction, spec("FindByPrimaryKey"), record));
        injector.findByMinBalance(5, record = record());
        print("findByMinBalance(5):", adapter.executeFinder(interaction, spec("findByMinBalance"), record));
        injector.findByOwnerAndMinBalance("unit #2", 3, record = record());
        print("findByOwnerAndMinBalance(\"unit #2\", 3):", adapter.executeFinder(interaction, spec("findByOwnerAndMinBalance"), record));
        injector.findNamed(record = record());
        print("findNamed():", adapter.executeFinder(interaction, spec("findNamed"), record));
        injector.ejbStore(account("bob", 25), record = record());
        // The last three arguments of the update are passed as null.
        adapter.executeUpdate(interaction, spec("Store"), record, null, null, null);
        // Committing before close lets the new session read bob's stored balance of 25.
        tx.commit();
        con.close();

        // a new connection is a new session
        con = adapter.getConnection(cf, null);
        tx = con.getLocalTransaction();
        tx.begin();
        interaction = adapter.createInteraction(con);
        injector.findByPrimaryKey("bob", record = record());
        print("a new session, by primary key bob:", adapter.executeFinder(interaction, spec("FindByPrimaryKey"), record));
        // Removal goes by primary key alone, and the finder then runs again to print the remaining
        // rows.
        injector.ejbRemove("alice", record = record());
        adapter.executeRemove(interaction, spec("Remove"), record, null);
        injector.findByMinBalance(5, record = record());
        print("alice removed, findByMinBalance(5):", adapter.executeFinder(interaction, spec("findByMinBalance"), record));
        tx.commit();
        con.close();
    }

    /**
     * Sets only owner and balance; the limit is never set here.
     */
    static AccountBeanCacheEntryImpl_7 account(String owner, int balance) {
        AccountBeanCacheEntryImpl_7 entry = new AccountBeanCacheEntryImpl_7();
        entry.setOwner(owner);
        entry.setBalance(balance);
        return entry;
    }

    /**
     * Builds a new "Account" record from the adapter's record factory for cf.
     */
    static IndexedRecord record() throws Exception {
        return adapter.getRecordFactory(cf).createIndexedRecord("Account");
    }

    /** The spec of a call to the bean's function set. */
    static WSInteractionSpec spec(final String function) {
        // Overrides only the two names the adapter needs to pick a function. "Create", "Store",
        // "Remove" and "FindByPrimaryKey" are capitalized, while custom finders use the method
        // name, such as "findByMinBalance".
        return new WSInteractionSpec() {
            public String getFunctionSetName() {
                return binding.getFunctionSetName();
            }

            public String getFunctionName() {
                return function;
            }
        };
    }

    /** The accounts a finder found, sorted. */
    static void print(String label, Object found) {
        ArrayList accounts = new ArrayList();
        // Casts the finder's result to IndexedRecord and fails if it is anything else.
        for (Object row : (IndexedRecord) found) {
            AccountBeanCacheEntryImpl_7 entry = binding.getExtractor().extractData(row);
            accounts.add(entry.getOwner() + " " + entry.getBalance());
        }
        // Sorting as strings makes the output independent of row order; for example, "alice 10"
        // prints before "bob 20".
        Collections.sort(accounts);
        System.out.println(label + " " + accounts);
    }
}
