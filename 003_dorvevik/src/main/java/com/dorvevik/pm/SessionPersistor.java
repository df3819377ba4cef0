package com.dorvevik.pm;

import com.dorvevik.db.IsolationException;
import com.dorvevik.db.NonPersistentClassException;
import com.dorvevik.db.ObjyRuntimeException;
import com.dorvevik.db.TransactionInProgressException;
import com.dorvevik.db.TransactionNotInProgressException;
import com.dorvevik.db.app.ClusterStrategy;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.DefaultClusterStrategy;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.Transaction;
import com.dorvevik.db.app.XATransaction;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.iapp.PSession;
import com.dorvevik.db.iapp.PToManyRelationshipManager;
import com.dorvevik.db.iapp.PToOneRelationshipManager;
import com.dorvevik.db.iapp.Persistent;
import com.dorvevik.db.iapp.PooObj;
import com.dorvevik.pm.sm.PersistentClassInfo;
import com.dorvevik.pm.sm.SchemaManager;
import com.dorvevik.pm.util.WeakIdentitySet;

import java.util.Enumeration;
import java.util.Vector;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Persistor behind a Session.  Manages the transaction, the federation,
 * the thread membership and the object cache of a session.
*/

public class SessionPersistor
	extends RootPersistor
	implements PSession {

	// //////////////////////////////////////////////////////////////////////////
	// ==========================================================************
	// F I E L D S
	// ==========================================================************
	// //////////////////////////////////////////////////////////////////////////

	/**
	* Collection of weak references to instances of this class
	*/

	static WeakIdentitySet instances = new WeakIdentitySet(5);

	/**
	* The Session this persistor belongs to
	*/
	private Session target;

	/**
	* The current ObjectManager used by this Session.
	* The ObjectManager is used to get references to
	* persistors for DBs, Conts, and ObjPs.  These
	* persistors are used to perform specific actions
	* in the database.
	*/
	private ObjectManager objectManager = new ObjectManager(this);

	/**
	* The current transaction of the Session
	*/

	private TransactionPersistor transaction;

	/**
	* The current connectionp used by this Session.
	* This is used to get references to ConnectionPersistor.
	* This field is null once the session is terminated.
	*/

	private ConnectionPersistor connectionp = null;

	/**
	* The current federation used by this Session.
	* This is used to get references to ooFDObjPersistor.
	* This field is null once the session is terminated.
	*/

	private ooFDObjPersistor fd = null;

	/**
	* The session's XA resource, made by getXAResource.
	*/
	private XATransactionPersistor xaTransaction = null;
	
	/**
	* The current external interface used by this Session.
	* This field is null once the session is terminated.
	*/

	private ExternalInterface externalInterface;

	/**
	* The current clustering strategy provided in this Session.
	*/

	private ClusterStrategy clusterStrategy = new DefaultClusterStrategy();

	private NonSessionConnection nonSessionConnection = new NonSessionConnection();
	
	/**
	* The current ThreadManager used by this Session.
	* The ThreadManager is responsible for delegating
	* threads to the Session.
	*/

	private ThreadManager threadManager;

	/**
	* Collection of references to all active iterators
	* created for collections from this session
	*/

	private WeakIdentitySet iterators = new WeakIdentitySet(5);

	/**
	* The number of pages for Objectivity/DB to reserve for the object
	* cache memory pool
	*/

	private  int cacheInitialPages;

	/**
	* The maximum number of pages for Objectivity/DB to access
	*/

	private  int cacheMaximumPages;

	/**
	* The Open Mode determines access to the data contained in a particular
	* database and consists of two parts.  One part allows programmers to
	* control whether they can use Objectivity/DB APIs to read or write
	* objects in an opened database.
	*/

	private  int openMode;

	/**
	* States if a session is set to recover automatically
	*/

	private boolean recoveryAutomatic = false;

	/**
	* Indicates whether this transaction has been started or not
	*/

	private boolean isOpen = false;

	/**
	* Indicates if the object cache should be flushed after commit
	*/

	private boolean flushCacheAfterCommit = false;

	/**
	* Indicates if cached objects should be deadened after commit
	*/

	private boolean deadenObjectsAfterCommit = false;

	// //////////////////////////////////////////////////////////////////////////
	// ==========================================================************
	// C O N S T R U C T O R S
	// ==========================================================************
	// //////////////////////////////////////////////////////////////////////////

	/**
	* Creates an uninitialized object of SessionPersistor type.
	*/

	SessionPersistor() {
	}

	/**
	* Creates an object of SessionPersistor type.
	*/

	SessionPersistor(Session _session) {
		// Holding the class lock keeps connectionClose from running between the connection check
		// and registration in finish. That means a session cannot appear after all sessions were
		// terminated. The check runs first because finish uses the current connection persistor
		// without testing it for null.
		synchronized (SessionPersistor.instances) 
		{
			assertConnectionStatus();
			target = _session;
			finish(null, 20, 200);
		}
	}

	/**
	 * Same as above but with caller-chosen cache sizes. The other constructors use 20 initial and
	 * 200 maximum pages.
	 */
	SessionPersistor(Session _session, int _cacheInitialPages, int _cacheMaximumPages) {
		synchronized (SessionPersistor.instances) 
		{
			assertConnectionStatus();
			target = _session;
			finish(null, _cacheInitialPages, _cacheMaximumPages);
		}
	}

	/**
	* Creates a SessionPersistor with its own Session for the given transaction.
	*/
	SessionPersistor(TransactionPersistor _transaction) {
		synchronized (SessionPersistor.instances) 
		{
			assertConnectionStatus();
			// The new Session is bound to this persistor before finish, and the given transaction
			// is reused instead of a new one being created.
			target = new Session(this);
			finish(_transaction, 20, 200);
		}
	}


	// //////////////////////////////////////////////////////////////////////////
	// ==========================================================************
	// M E T H O D S
	// ==========================================================************
	// //////////////////////////////////////////////////////////////////////////

	/**
	* Aborts a transaction by calling its abort method.  A typical use of this
	* method is to roll back changes within a try block when an exception occurs.
	*/

	public synchronized void abort() {
		assertJoinedAndActive();
		// isOpen is cleared only after p_abort returns. If the rollback throws, the session still
		// reports an open transaction.
		p_abort();
		isOpen = false;
	}

	/**
	* Aborts the open transactions of all sessions.
	*/

	static void abortAllTransactions() {
		// The class lock is held, then each session's own lock, so no session can be created,
		// terminated or started mid-walk. p_abort is called directly, which skips the join check
		// because the calling thread need not belong to these sessions. The catch sits inside the
		// loop, so a failure in one session does not stop the aborts of the rest.
		synchronized (SessionPersistor.instances)
		{
			SessionPersistor s;
			Enumeration e = SessionPersistor.instances.elements();
			while ((s = (SessionPersistor)e.nextElement()) != null) 
			{
				synchronized (s)
				{
					try {
						if (s.isOpen()) {
							s.p_abort();
							s.isOpen = false;
						}
					}
					catch (ObjyRuntimeException oEx) {
						// if there is a error on one session, nothing to do.
					}
				}
			}
		}
	}

	/**
	* Adds a reference to the queue containing iterators created from this
	* session.  Iterators are used to traverse sets and lists.
	*/

	void addIterator(Object itr) {
		iterators.addElement(itr);
	}

	/**
	* This adds an alias to a moved object.
	*/
	void addMovedObject(ooObjPersistor newObj, ooObjPersistor movedObj) {
		getOM().addMovedObject(newObj, movedObj);
	}


	/**
	 * Add an object that just got a new persistor due to a memcpy but does not have an oid in its persistor
	 */
	ooObjPersistor addNewCopyObject(long connId) {
		return getOM().addNewCopyObject(connId);
	}


	/**
	* Tells this session that a new object has been created within this
	* Session.  This method is called by a persistor from the new
	* method.
	*/

	void addNewObject(ooAPObjPersistor obj) {
		getOM().addNewObject (obj);
	}

	void addNewObject(ooDBObjPersistor obj) {
		getOM().addNewObject (obj);
	}
	
	/**
	* Adds an object to this Session's dirty list.
	*/

	void addToDirtyList(ooObjPersistor obj) {
		getOM().addToDirtyList(obj);
	}

	/**
	 * Verify that at least one session is open for the user program.
	 * 
	 * @return true if one or more sessions are open.
	 */
	static boolean anySessionsOpen() {
		synchronized (instances) {
			Enumeration e = instances.elements();
			Object obj;
			while ( e.hasMoreElements() ) {
				obj = e.nextElement();
				// Null entries from the weak set are skipped before the cast.
				if (obj != null)
					if(((SessionPersistor)obj).isOpen()) return true;
			}
			return false;
		}
	}

	/**
	* Asserts that a Session is open, otherwise throws an ooTransactionNotInProgressException
	*/

	void assertActive() {
		if (!isOpen()) {
			throw new TransactionNotInProgressException("There is no transaction in progress");
		}
	}

	/**
	 * Tests if the current persistor is not null and if it is open.
	 */
	private void assertConnectionStatus() {
		ConnectionPersistor cp = null;
		if ((cp = ConnectionPersistor.currentPersistor()) == null ) {
			throw new ObjyRuntimeException("No current connection exists");
		} else if (!cp.isOpen() ) {
			throw new ObjyRuntimeException("Connection must be open before creating a session or transaction");
		}
		return;
	}

	/**
	* Asserts that given object is of this session
	*/

	void assertInSameSession() {
		// This compares against the session of the calling thread, which is null when the thread
		// has joined no session.
		if (this != mySession()) throw new IsolationException("Object belongs to different session");
	}

	void assertInSameSession(Session _session) {
		if (getTarget() != _session) {
			throw new IsolationException("Object belongs to different session");
		}
	}

	/**
	* Determines if two object are from the same session, if not, an exception
	* is thrown.
	*/

	void assertInSameSession (Session s1, Session s2) {
		if (s1  != s2) throw new IsolationException("Object belongs to different session");
	}

	void assertInSameSession(SessionPersistor _sessionPersistor) {
		if (this != _sessionPersistor) {
			throw new IsolationException("Object belongs to different session");
		}
	}

	void assertInSameSession(SessionPersistor sp1, SessionPersistor sp2) {
		// Both persistors must be this session, not merely equal to each other.
		if (this != sp1 || sp1 != sp2) {
			throw new IsolationException("Object belongs to different session");
		}
	}


	/**
	* assertJoined.
	* Asserts that the current thread is joined to this Session.
	*/

	void assertJoined() {
		threadManager().assertJoined();
	}


	/**
	* assertJoinedAndActive.
	* Asserts that the current thread is joined and that a transaction is in progress.
	*/

	void assertJoinedAndActive() {
		assertJoined();
		assertActive();
	}

	/**
	* assertNoInBegin.
	* Asserts that the Session is not inside a transaction.
	*/

	void assertNotInBegin() {
		if (isOpen()) {
			throw new TransactionInProgressException("Method cannot be performed on active transaction");
		}
	}

	/**
	* Asserts that a read/write session (2) is not used on a read-only connection (1).
	*/
	void assertOpenMode() {
		if (connectionp.getOpenMode() == 1) {
			if (openMode == 2) {
				throw new ObjyRuntimeException("Session open mode cannot exceed Connection open mode.");
			}
		}
	}

	/**
	* Checks to see if the given object is a persistent capable class.
	* If not, it throws an NonPersistentClassException.
	*/

	void assertPersistentClass(Object object) {
		if (object instanceof com.dorvevik.db.iapp.Persistent) {
			return;
		}
		String s;
		// Null is not an instance of Persistent, so it reaches here and is reported with the class
		// name "null".
		if (object == null) {
			s = "null";
		} else {
			s = object.getClass().getName();
		}
		throw new NonPersistentClassException("Attempt to use a non persistent capable class " + s, s);
	}

	/**
	* Begins a transaction in this Session.
	* This begin routine can only be called by a thread that has previously called join().
	* Once a transaction has begun, most session methods can be called.
	*/

	public synchronized void begin() {
		// The steps run in this order: reject a nested begin, check the join, check the open mode
		// against the connection, begin the transaction, then open the federation. isOpen becomes
		// true only after all of them succeed, so a failure in an earlier step leaves the session
		// closed.
		if (isOpen) {
			throw new TransactionInProgressException("Transaction already in progress");
		}
		// verify that we are joined
		assertJoined();
		assertOpenMode();
		transaction().p_begin();
		fd().open(connectionp.getBootFilePath());
		recoveryAutomatic = false;
		isOpen = true;					
	}

	/**
	* Performs a database checkpoint. Checkpointing updates the database
	* files to agree with the changes in the journal.
	*/

	public synchronized void checkpoint(int downGradeMode) {
		assertJoinedAndActive();
		// Iterators are closed before the flush, as in commit and p_abort. Mode 0 flushes with
		// reason 2 and mode 1 with reason 3. Any other mode throws before the flush and the native
		// checkpoint, although the iterators are already closed.
		closeIterators();
		// 0 is no downgrade, 1 is downgrade all
		if (downGradeMode == 0) {
			flush(2);
		} else if (downGradeMode == 1) {
			flush(3);
		} else {
			throw new ObjyRuntimeException("downGradeMode must be oo.NO_DOWNGRADE or oo.DOWNGRADE_ALL");
		}
		connection().ooTrans_checkpoint(transaction().connectionId(), downGradeMode);
		// The object manager is told the same downgrade mode that the native checkpoint used.
		getOM().checkpoint_cleanup(downGradeMode);
	}

	/**
	 * For every object that has a special reference, 
	 * remove the special reference to the object.
	 */
	public void clearSpecialReferences() {
		getOM().clearSpecialReferences();
	}

	/**
	* Closes all iterators opened for collections in this Session
	*/

	void closeIterators() {
		// An empty set returns at once without enumerating or allocating.
		if (iterators.isEmpty()) return;
		Object iterator;
		Enumeration e = iterators.elements();
		while ((iterator = e.nextElement()) != null) 
		{
			// Every entry that is not an Itr is cast to ooCollectionIterator, so addIterator must
			// only be given one of these two types.
			if (iterator instanceof Itr) {
				Itr itr = (Itr)iterator;
				itr.endAndClose();
			} else {
				ooCollectionIterator itr = (ooCollectionIterator)iterator;
				itr.close();
			}
		}
		// After closing, the old set is replaced by an empty one rather than walked again.
		iterators = new WeakIdentitySet(5);
	}

	/**
	* Commits the changes from the current session to the database and
	* terminates the transaction.
	*/

	public synchronized void commit() {
		assertJoinedAndActive();
		closeIterators();
		// flush reason 0: commit
		flush(0);
		// Dirty objects are flushed with reason 0 before the native commit so their state reaches
		// the database in this transaction. isOpen is cleared only after the commit and the
		// cleanup return. If either throws, the session still counts as open and abort can still
		// be called.
		connection().ooTrans_commit(transaction().connectionId());
		getOM().commit_cleanup();
		isOpen = false;
	}

	/**
	* Returns the JNI connection
	*/

	public ExternalInterface connection() {

		// throw an exception if the connection object has been nulled.
		// indicating that the connection was deleted.
		if (externalInterface == null) {
			// externalInterface is nulled only by termination, so any call routed through here
			// fails with a clear message once the session is gone.
			throw new ObjyRuntimeException("Can not access this object.  It or it's session was previously terminated.");
		}
		return externalInterface;
	}


	/**
	* Sets the connection object
	*/

	private void connection(ExternalInterface _externalInterface) {
		externalInterface = _externalInterface;
	}

	/**
	* Terminates all sessions when the connection is closed.
	*/

	static void connectionClose() {
		// Synchronize on instances so that constructors cannot add sessions
		// concurrently, and enumerate a clone because p_terminate removes
		// each session from instances.
		synchronized (instances) {
			// Locks are taken in the order instances, then session, as in the other static
			// walkers. The try sits inside the loop, so an ObjyRuntimeException from one
			// p_terminate does not stop the termination of the rest.
			SessionPersistor sessp;
			Enumeration e = ((WeakIdentitySet)instances.clone()).elements();
			for (sessp = (SessionPersistor)e.nextElement(); sessp != null; sessp = (SessionPersistor)e.nextElement()) {
				synchronized (sessp) {
					try {
						if (!sessp.isTerminated()) sessp.p_terminate();
					} catch(ObjyRuntimeException oEx)
					{
						// ignore objyRuntime exceptions from p_terminate
					}
				}
			}
		}
	}

	/**
	 * Marks for each object with the given container oid to fetch the object state 
	 * from the server when it is needs to be accessed (marked fetch required).  
	 * This is done only on objects that are already cached.
	 * @param contConnectionId the oid of the container for which the objects need to be marked
	 */
	void containerObjectsMarkFetchRequired(long contConnectionId) {
		getOM().containerObjectsMarkFetchRequired(contConnectionId);
	}
	
	/**
	 * Lets the ObjectManager of every session update its tables for the
	 * given dropped persistent infos.
	 * @param droppedPersistentInfos
	 */
	static void deadenDroppedObjects(Vector droppedPersistentInfos) {
		synchronized (instances) {
			SessionPersistor sp;
			Enumeration e = instances.elements();
			// Each session's object manager is updated under the class lock, so no session is
			// added or removed during the walk.
			while ((sp = (SessionPersistor) e.nextElement()) != null) {
				sp.getOM().deadenDroppedObjects(droppedPersistentInfos);
			}
		}
	}

	/**
	* Tells the session that an AP object has been deleted.
	*/

	void deleteAP(ooAPObjPersistor obj) {
		getOM().deleteAP(obj);
	}

	/**
	* Tells the session that the container has been deleted.
	*/
	void deleteContainer (ooContObjPersistor cont, long id) {
		getOM().deleteContainer(cont, id);
	}

	/**
	* Tells the session that an DB object has been deleted.
	*/

	void deleteDB(ooDBObjPersistor dbp, long id) {
		getOM().deleteDB(dbp, id);
	}

	void deleteReference(Object object) {
		getOM().deleteReference(object); 
	}

	/**
	* Disables the locking mechanism of this session
	*/

	public synchronized void disableLocking() {
		connection().SessionPersistor_ooNoLock();
	}

	/**
	* Removes a cached copy of the given object and marks the
	* object as dead.
	*/

	public void dropCachedObject(Object object) {
		assertJoinedAndActive();
		// The checks run in this order: joined and active, non-null object, persistent class, then
		// the persistor is read and must be non-null.
		assertNotNull (object, "reload argument");
		assertPersistentClass(object);
		Persistent o = (Persistent)object;
		ooObjPersistor oldPersistor = (ooObjPersistor)o.getPersistor();
		assertNotNull(oldPersistor, "reload persistor");
		// The persistor is removed from the cache before it is marked dead, so a later lookup of
		// the same id builds a new persistor rather than returning the dead one.
		getOM().dropObjectFromCache(oldPersistor);
		// mark this persistor as dead.
		oldPersistor.p_makeDead();
	}

	/**
	* Removes the given object from the manager.  This allows
	* a persistor to be removed without unbinding it.
	*/

	void dropCachedReference(Object object) {
		getOM().dropCachedReference(object);
	}

	/**
	* Goes through the list of cached objects for all sessions and
	* drops any cached objects in the list that is passed in.
	*/

	public static void dropCachedRelManagers(long[] list) {
		synchronized (instances)
		{
			SessionPersistor sp;
			Enumeration e = instances.elements();
			while ((sp = (SessionPersistor)e.nextElement()) != null) 
			{
				sp.getOM().dropCachedRelManagers(list);
			}
		}
	}

	/**
	* The dumpObjsAndConts method prints debugging information about
	* all objects and containers at or beneath the given id.
	*/

	void dumpObjsAndConts(String msg, long id) {
		getOM().dumpObjsAndConts(msg, id);
	}

	/**
	 * Returns the federation persistor of this session.
	 */
	public ooFDObjPersistor fd() {
		return fd;
	}

	/**
	* Returns the connectionId for the current federation
	*/

	long fdConnectionId() {
		// fd is null only after termination, and this throws TransactionNotInProgressException
		// rather than a NullPointerException.
		if (fd == null) throw new TransactionNotInProgressException("transaction is not active");
		return fd.connectionId();
	}

	/**
	* Finalizes this session by terminating itself.
	*/

	public synchronized void finalize() {
		// A session that was never terminated is torn down here. p_terminate aborts any still-open
		// transaction first.
		if (!isTerminated()) {
			p_terminate();
		}
	}

	/**
	* Finish the SessionPersistor creation.
	*/

	void finish(TransactionPersistor _transaction, int _cacheInitialPages, int _cacheMaximumPages) {
		// Order matters here. connectionp must be set before openMode is read from it. The session
		// is added to instances only after its fields are built, so the static walkers that
		// enumerate instances never see a half-made session. Joining comes last so the
		// constructing thread belongs to the finished session.
		connectionp = ConnectionPersistor.currentPersistor();
		openMode = connectionp.getOpenMode();
		cacheInitialPages = _cacheInitialPages;
		cacheMaximumPages = _cacheMaximumPages;
		connection(new ExternalInterface(this));
		fd = new ooFDObjPersistor(this);
		threadManager = new ThreadManager(this,connectionp.getThreadPolicy());
		if (_transaction == null) {
			transaction = new TransactionPersistor(this);
		} else {
			transaction = _transaction;
		}
		SessionPersistor.instances.addElement(this);
		join();			// make the current thread join.
	}

	/**
	* Flushes the data model.
	*/

	synchronized void flush(int reason) throws RuntimeException {
		assertJoinedAndActive();
		try {
			getOM().flush(reason);
		} 
		catch(UserCodeUnexpectedException ue)
		{
			// The unexpected exception from user code is unwrapped and its specific runtime
			// exception is rethrown, so callers see the original failure type.
			throw ue.getSpecificRuntimeException();
		}
	}

	/**
	* Flushes all nodes for a container object IF that object is dirty.
	*/

	void flushContainer(long contConnectionId) throws RuntimeException {
		// Unlike flush, this does not assert that the thread is joined or that a transaction is
		// active.
		try {
			getOM().flushContainer(contConnectionId);
		} 
		catch(UserCodeUnexpectedException ue)
		{
			throw ue.getSpecificRuntimeException();
		}
	}

	void flushDB(long dbConnectionId) throws RuntimeException {
		try {
			getOM().flushDB(dbConnectionId);
		}
		catch(UserCodeUnexpectedException ue)
		{
			throw ue.getSpecificRuntimeException();
		}
	}

	/**
	 * Flushes before a predicate scan if predicate scan auto flush is enabled.
	 */
	void flushForScanWithPredicate() throws RuntimeException {
		// Flushing before a predicate scan happens only when the connection-wide auto-flush
		// setting is on. Otherwise the scan may not see unflushed changes.
		if (ConnectionPersistor.isPredicateScanAutoFlush()) {
			// flush reason 6: scan with predicate
			this.flush(6);
		}
	}

	/**
	* Returns the number of cache pages for this session.
	*/

	public synchronized int getCacheInitialPages() {
		return cacheInitialPages;
	}


	/**
	* Returns the maximum number of cache pages for this session.
	*/

	public synchronized int getCacheMaximumPages() {
		return cacheMaximumPages;
	}


	/**
	* Returns the type of cluster strategy provided in this session.
	* Note: There can be only one cluster strategy per session.
	*/

	public synchronized ClusterStrategy getClusterStrategy() {
		return clusterStrategy;
	}

	/**
	* Returns the current connection.
	*/

	public Connection getConnection() {
		return connectionp.getTarget();
	}

	/**
	 * Returns the Session for this thread.
	 */

	static Session getCurrent() {
		// The lookup runs under the global lock shared through ExternalInterface.
		synchronized(ExternalInterface.globalSync()) {
			SessionPersistor s = SessionPersistor.mySession();
			// A thread with no current session gets null rather than an exception.
			return s == null ? null : s.getTarget();
		}
	}	

	/**
	 * Returns true if the session is set to deaden objects after a commit.
	 */
	boolean getDeadenObjectsAfterCommit() {
		return deadenObjectsAfterCommit;
	}
	
	/**
	 * Use this whenever an ooFDObj is required.
	 */
	public ooFDObj getFD() {
		return fd.target();
	}

	/**
	 * Returns true if the session is set to clean up the cache after a commit.
	 */
	boolean getFlushCacheAfterCommit() {
		return flushCacheAfterCommit;
	}


	public synchronized int getIndexMode() {
		return transaction().getIndexMode();
	}


	public synchronized int getMrowMode() {
		return transaction().getMrowMode();
	}


	private ObjectManager getOM() {
		return objectManager ;
	}


	/**
	* Returns the offline mode of this session.
	*/

	public int getOfflineMode() {
		return connection().ooGetOfflineMode();
	}


	/**
	* Returns the open mode of this session.
	*/

	public synchronized int getOpenMode() {
		// Unlike p_getOpenMode, this requires the calling thread to be joined.
		assertJoined();
		return this.openMode;
	}

	public Session getTarget() {
		return target;
	}

	public synchronized int getThreadPolicy() {
		return threadManager().getThreadPolicy();
	}

	public Transaction getTransaction() {
		return transaction.getTarget();
	}

	public synchronized int getWaitOption() {
		return transaction().getWaitOption();
	}

	boolean hasAP(String name) {
		return getOM().hasAP(name);
	}

	boolean hasDB(String name) {
		return getOM().hasDB(name);
	}

	/**
	 * Returns a list of all sessions that were instantiated.
	 *
	 * @return list of all sessions that were instantiated.
	 */
	static Vector instances() 
	{
		synchronized(instances) 
		{
			Vector v = new Vector();
			Object obj;
			SessionPersistor sessionp;
			Enumeration e = instances.elements();
			while (e.hasMoreElements()) 
			{
				obj = e.nextElement();
				// Null entries are skipped, as are sessions without a Session target. The caller
				// gets a new Vector of Session objects, not persistors.
				if (obj != null) 
				{
					sessionp = (SessionPersistor)obj;
					if (sessionp.getTarget() != null) 
					{
						v.addElement(sessionp.getTarget());
					}
				}
			}
			return v;
		}
	}

	Object internObject(Object obj, long id) {
		if (!connectionp.isUniqueInternObjects()) {
			return obj;
		}
		return getOM().internObject(obj, id);
	}

	/**
	* Returns true if the current thread has been joined to this session.
	*/

	public synchronized boolean isJoined() {
		return threadManager().isJoined();
	}

	/**
	* Returns true if the given thread has been joined to this session.
	*/
	public synchronized boolean isJoined(Thread thread) {
		return threadManager().isJoined(thread);
	}

	boolean isNewObject(ooObjPersistor obj) {
		return getOM().isNewObject(obj);
	}

	/**
	* Returns true if this session is open, false otherwise
	*/

	public synchronized boolean isOpen() {
		return isOpen;
	}

	/**
	* Returns true if this session is set to recover automatically
	*/

	public synchronized boolean isRecoveryAutomatic() {
		assertJoined();
		return recoveryAutomatic;
	}

	/**
	* Returns true if this session has been terminated, false otherwise
	*/

	public synchronized boolean isTerminated() {
		// fd is set to null only by nullAllReferences, so this is true exactly after p_terminate
		// has run.
		return fd == null;	// this should be set to null on termination
	}

	/**
	* Joins the current thread to the session as designated by the threading policy.
	*/

	public synchronized void join() {
		threadManager().join();
	}

	/**
	* Leaves the current thread from the session as designated by the threading policy.
	*/

	public synchronized void leave() {
		threadManager().leave();
	}

	void moveReference(Object object, Object nearObject) {
		getOM().moveReference(object, nearObject);
	}

 
	/**
	 * Returns the current Session instance.
	 * @return the current Session instance.
	 */
	static SessionPersistor mySession() 
	{
		return ThreadManager.mySession();
	}

	ooAPObjPersistor newAP(String apSysName, 
		String lockServerHost, String sysDBFileHost, String sysDBFilePath) 
	{
		return getOM().newAP(apSysName, 
							 lockServerHost, sysDBFileHost, sysDBFilePath);
	}

	ooAPObjPersistor newAP(String apSysName,
		String lockServerHost, String sysDBFileHost, String sysDBFilePath, 
		String bootFileHost, String bootFilePath,
		String jnlDirHost, String jnlDirPath) {
		return getOM().newAP(apSysName, lockServerHost, sysDBFileHost, sysDBFilePath, 
			bootFileHost, bootFilePath, jnlDirHost, jnlDirPath);
	}

	ooDBObjPersistor newDB(String name) {
		return getOM().newDB(name);
	}

	ooDBObjPersistor newDB(String name, long defContInitPages, long defContGrowth,
		String hostName, String pathName, long weight) {
		return getOM().newDB(name, defContInitPages, defContGrowth, hostName,pathName, weight);
	}

	/**
	 * Set all the references of this persistor to null.
	 */
	private void nullAllReferences() {
		// fd is the termination marker tested by isTerminated. After this, connection() throws its
		// "previously terminated" error instead of a NullPointerException.
		fd = null;
		transaction = null;
		connectionp = null;
		externalInterface = null;
		clusterStrategy = null;
		nonSessionConnection = null;
		threadManager = null;
		iterators = null;
		objectManager = null;
		target = null;
	}

	Object objectFrom(long connId, long typeN) {
		return getOM().objectFrom(connId, typeN);
	}

	public synchronized Object objectFrom(ooId oid) {
		return getOM().objectFrom(oid);
	}

	public synchronized Object objectFrom(String oidString) {
		return getOM().objectFrom(oidString);
	}

	/**
	 * Returns the oid for a loaded object.
	 */
	 ooId oidFor (long connId) { 
		ooId oid = new ooId();
		// The native call fills the newly created ooId in place.
		connection().ooObj_oidFor (connId, oid); 
		return oid; 
	}
	
	/**
	* Abort with parameters for internal use
	*/

	void p_abort() {
		// Open iterators are closed before the transaction is rolled back, then the object manager
		// drops state left by the aborted transaction.
		closeIterators();
		transaction().p_abort();
		getOM().abort_cleanup();
	}

	/**
	* Returns the XA resource of this Session; the first call makes it and has the kernel set up
	* XA for the federation.
	*/

	public synchronized XATransaction getXAResource() {
		if (xaTransaction == null) {
			xaTransaction = new XATransactionPersistor(this);
			xaTransaction.XATransInit(fd().connectionId(), connectionp.getBootFilePath(), (int) ooPM.oocFDObjTypeN, 0, 0);
		}
		return xaTransaction.getTarget();
	}

	/**
	* Starts a global transaction branch in this Session. The kernel's XA start takes the
	* place of the transaction begin; the session is open only when it returns 0. A resumed
	* branch goes on in the transaction that its suspension left open.
	*/

	synchronized int start(Xid xid, int flags) {
		if (isOpen && flags != XAResource.TMRESUME) {
			throw new TransactionInProgressException("Transaction already in progress");
		}
		assertJoined();
		assertOpenMode();
		int status = connection().ooXATrans_start(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags);
		if (status == 0 && !isOpen) {
			fd().open(connectionp.getBootFilePath());
			isOpen = true;
		}
		return status;
	}

	/**
	* Ends the branch with success: changes are flushed before the kernel's XA end, as in commit.
	*/

	synchronized int end(Xid xid, int flags) {
		assertJoinedAndActive();
		closeIterators();
		flush(0);
		int status = connection().ooXATrans_end(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags);
		if (status == 0) {
			getOM().commit_cleanup();
			isOpen = false;
		}
		return status;
	}

	/**
	* Ends the branch as failed: nothing is flushed and the caches are cleaned as in abort.
	*/

	synchronized int tmfail(Xid xid, int flags) {
		assertJoinedAndActive();
		closeIterators();
		int status = connection().ooXATrans_end(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier(), flags);
		if (status == 0) {
			getOM().abort_cleanup();
			isOpen = false;
		}
		return status;
	}

	/**
	* Returns the OpenMode object for the session
	*/

	int p_getOpenMode() {
		return openMode;
	}

	/**
	* Returns true if the session is set to recover automatically
	*/

	boolean p_isRecoveryAutomatic() {
		return recoveryAutomatic;
	}

	/**
	* Terminates this session and releases all of its references.
	*/

	void p_terminate() {
		// Teardown order: an open transaction is aborted first, then the object manager, the
		// transaction, the federation and the external interface are ended. Only then is the
		// session taken out of instances and its threads released. The Session is detached last,
		// and nullAllReferences comes at the very end because nulling fd is what makes
		// isTerminated report true.
		if (isOpen()) {
			p_abort();
		}
		getOM().terminate();
		if (xaTransaction != null) {
			xaTransaction.terminate();
		}
		transaction().terminate();
		fd().terminate();
		// The field is used directly rather than through connection(), because it is still
		// non-null at this point.
		externalInterface.terminate();
		// The session is removed from instances while the caller holds this session's lock.
		instances.remove(this);
		threadManager().terminate();
		if (target != null) {
			// The Session is detached so it no longer points at this torn-down persistor.
			target.setPersistor(null);
		}
		nullAllReferences();
	}

	/**
	* This method can be called to display current cache usage statistics.
	*/

	public synchronized void printRunStatus() {
		connection().SessionPersistor_ooRunStatus();
	}

	ooAPObjPersistor provideAP(long connId) {
		return getOM().provideAP(connId);
	}

	ooAPObjPersistor provideAP(String name) {
		return getOM().provideAP(name);
	}

	Object provideArrayObject(long connId, Class cls, int size) {
		return getOM().provideArrayObject(connId, cls, size);
	}

	Object provideArrayObject(long connId, Class cls, int[] dimensions) {
		return getOM().provideArrayObject(connId, cls, dimensions);
	}

	long provideConnectionIdForObject(Object target, long sn, ooObjPersistor nearPersistor) {
		return getOM().provideConnectionIdForObject(target, sn, nearPersistor);
	}

	ooContObjPersistor provideCont(long connId) {
		return getOM().provideCont(connId);
	}

	ooContObjPersistor provideCont(long connId, long typeN) {
		return getOM().provideCont(connId, typeN);
	}

	ooContObjPersistor provideCont(ooDBObjPersistor dbp, String contName) {
		return getOM().provideCont(dbp, contName);
	}

	ooContObjPersistor provideContainer(
		ooDBObjPersistor dbp, String contClassName, String contName) {
		return getOM().provideContainer(dbp, contClassName, contName);
	}

	ooDBObjPersistor provideDB(long connId) {
		return getOM().provideDB(connId);
	}

	ooDBObjPersistor provideDB(String name) {
		return getOM().provideDB(name);
	}

	ooContObjPersistor provideNewContPersistor(ooDBObjPersistor dbp, Object target, String contClassName, String contName, long hash, long initialExtentPages, long autoExtentPages) {
		return getOM().provideNewContPersistor(dbp, target, contClassName, contName, hash, initialExtentPages, autoExtentPages);
	}

	ooContObjPersistor provideNewContPersistor(Object target, ooContObjPersistor nearPersistor) {
		return getOM().provideNewContPersistor (target, nearPersistor);
	}

	ooObjPersistor provideNewObjPersistor(Object target, ooObjPersistor nearPersistor) {
		return getOM().provideNewObjPersistor(target, nearPersistor);
	}
	
	ooObjPersistor provideObj(long connId) {
		return getOM().provideObj(connId);
	}

	ooObjPersistor provideObj(long connId, long typeN) {
		return getOM().provideObj(connId, typeN);
	}

	ooObjPersistor provideObjOrCont(long connId) {
		return getOM().provideObjOrCont(connId);
	}

	PersistentClassInfo providePersistentClassInfo(long sn) {
		return connectionp.providePersistentClassInfo(sn, this);
	}

	PersistentClassInfo providePersistentClassInfo(Class cls) {
		return connectionp.providePersistentClassInfo(cls, this);
	}

	PersistentClassInfo providePersistentClassInfo(String clsName) {
		return connectionp.providePersistentClassInfo(clsName, this);
	}

	/**
	 * Provides the root database for the virtual federation.
	 */
	ooDBObjPersistor provideRootsDB() {
		return getOM().provideRootsDB();
	}

	PToManyRelationshipManager provideToManyInlineManager(boolean isBidirectional, long connectionId, PooObj implHost) {
		return getOM().provideToManyInlineManager (isBidirectional, connectionId, implHost);
	}

	PToManyRelationshipManager provideToManyManager(boolean isBidirectional, long connectionId, PooObj implHost) {
		return getOM().provideToManyManager (isBidirectional, connectionId, implHost);
	}

	PToOneRelationshipManager provideToOneInlineManager(
			boolean isBidirectional, long connectionId, PooObj implHost) {
		return getOM().provideToOneInlineManager (isBidirectional, connectionId, implHost);
	}

	PToOneRelationshipManager provideToOneManager(boolean isBidirectional, long connectionId, PooObj implHost) {
		return getOM().provideToOneManager(isBidirectional, connectionId, implHost);
	}

	/**
	 * Removes the cached object from every where, database, 
	 * and creates a new instance of the same object.  All the user java references to 
	 * the old objects need to be replaced with the new object. 
	 * Returns the replaced object.
	 */
	public Object reloadCachedObject(Object object) 
	{
		Persistent o = (Persistent)object;

		ooObjPersistor oldPersistor = (ooObjPersistor)o.getPersistor();
		// The connection id is read before the drop because dropCachedObject marks the old
		// persistor dead. provideObjOrCont then builds a fresh persistor for the same id, which
		// may be an object or a container. References to the old object stay dead, and callers
		// must switch to the returned one.
		long connId = oldPersistor.connectionId();

		// remove the cached copy of the object.
		dropCachedObject(object);

		// create a new object.
		ooObjPersistor newPersistor = provideObjOrCont(connId);
		return newPersistor.getTarget();
	}


	/**
	* Removes the given object from this Session's dirty list.
	*/

	void removeFromDirtyList(ooObjPersistor obj) {
		getOM().removeFromDirtyList(obj);
	}

	/**
	* Removes a reference to the queue containing iterators created from this
	* session.  Iterators are used to traverse sets and lists.
	*/

	void removeIterator(Itr itr) {
		iterators.remove(itr);
	}

	/**
	* Removes the given object.  This allows the object
	* to be removed without unbinding it.
	*/

	void removeObject(ooObjPersistor obj) {
		getOM().removeObject(obj);
	}

	/**
	* Removes the given object from every session and marks it as dead.
	*/

	void removeObjectAndMakeDeadInAllSessions(ooObjPersistor obj) {
		synchronized (SessionPersistor.instances) 
		{
			SessionPersistor sp;
			Enumeration e = SessionPersistor.instances.elements();
			while ((sp = (SessionPersistor)e.nextElement()) != null) 
			{
				// The object is removed and marked dead in every registered session, not only in
				// this one.
				sp.getOM().removeObjectAndMakeDead(obj);
			}
		}
	}

	/**
	* Request objects to be clustered.
	*/

	public synchronized void requestCluster(Object requestObject, com.dorvevik.db.app.ClusterReason reason, Object obj) {
		clusterStrategy.requestCluster(requestObject, reason, obj);
	}

	ooObjPersistor scanProvideObjOrCont(long connId) {
		return getOM().scanProvideObjOrCont(connId);
	}
	
	/**
	 * Returns the SchemaManager used by this session.
	 * @return the SchemaManager used by this session.
	 */
	public SchemaManager schemaManager() {
		return connectionp.schemaManager();
	}

	/**
	* Changes the clustering strategy provided in this session
	* to the specified strategy
	* Note: There can be only one cluster strategy per session.
	*/

	public synchronized ClusterStrategy setClusterStrategy(ClusterStrategy newClusterStrategy) {
		// A null strategy restores a new DefaultClusterStrategy, so this field stays non-null
		// until termination. The previous strategy is returned to the caller.
		ClusterStrategy oldClusterStrategy = clusterStrategy;
		if (newClusterStrategy == null) {
			clusterStrategy = new DefaultClusterStrategy();
		} else {
			clusterStrategy = newClusterStrategy;
		}
		return oldClusterStrategy; 
	}

	void setContextToZero() {
		externalInterface.ooSetContext(0);
	}
	/**
	* Sets to true if the session is set to clean up the cache after a commit.
	*/

	public void setFlushCacheAfterCommit(boolean mode) {
		flushCacheAfterCommit = mode;
		// setting flush cache to false should automatically set deadenObjects to false also.
		if (!mode) {
			deadenObjectsAfterCommit = mode;
		}
	}


	/**
	* Sets to true if the session is set to flush the cache after a commit and to de-reference all objects at the same time.
	* DeadenObjectsAfterCommit is also set to true
	*/

	public void setFlushCacheAndDeadenObjectsAfterCommit(boolean mode) {
		flushCacheAfterCommit = mode;
		// Both flags always take the same value here.
		deadenObjectsAfterCommit = mode;
	}

	/**
	* sets the hot mode that this session will be operating
	*/

	public synchronized void setHotMode(boolean hotMode) { 
		connection().SessionPersistor_ooSetHotMode (hotMode);
	}


	public synchronized void setIndexMode(int indexMode) {
		transaction().setIndexMode(indexMode);
	}


	/**
	* Sets the new LargeObject memory limit for this session
	*/

	public synchronized void setLargeObjectMemoryLimit(long size) { 
		connection().SessionPersistor_ooSetLargeObjectMemoryLimit (size);
	}

	/**
	* Set the context of the user for possible future lock attempts
	*/

	public synchronized void setLockWait(int waitOption) {
		connection().SessionPersistor_ooSetLockWait (waitOption);
	}

	public synchronized void setMrowMode(int mrowMode) {
		transaction().setMrowMode(mrowMode);
	}
	
	/**
	* Sets the offline mode of this session.
	*/

	public void setOfflineMode(int offlineMode) {
		connection().ooSetOfflineMode(offlineMode);
	}

	/*
	* Sets the open mode of this session (1 is read-only, 2 is read/write).
	*/

	public synchronized void setOpenMode(int _openMode) {
		assertJoined();
		// With a transaction open, read-only to read/write (1 to 2) updates the federation at
		// once, and read/write to read-only is refused. Any other change, or any change with no
		// transaction open, is just stored and checked by assertOpenMode at the next begin.
		if (isOpen()) {
			if (openMode == 1) {
				if (_openMode == 2) {
					fd.update();
				}
			} else if (openMode == 2) {
				if (_openMode == 1) {
					throw new ObjyRuntimeException(
					"Cannot change open mode to oo.openReadOnly with transaction open and " +
					"session already open with oo.openReadWrite");
				}
			}
		}
		openMode = _openMode;
	}

	/*
	* Sets the recovery indicator for this session.
	*/

	public synchronized void setRecoveryAutomatic(boolean recoveryAutomatic) {
		assertJoined();
		// The recovery flag can change only while no transaction is in progress.
		assertNotInBegin();
		this.recoveryAutomatic = recoveryAutomatic;
	}

	void setTarget(Session _session) {
		target = _session;
	}

	/**
	 * Sets the threading policy for this Session.
	 */

	public synchronized void setThreadPolicy(int _threadPolicy) {
		threadManager().setThreadPolicy(_threadPolicy);
	}

	/**
	* Sets whether an index is to be used or not for this Session.
	*/

	public synchronized void setUseIndex(boolean useIndex) {
		connection().SessionPersistor_ooUseIndex(useIndex);
	}

	public synchronized void setWaitOption(int waitOption) {
		transaction().setWaitOption(waitOption);
	}

	/**
	* Returns the shape number of the persistent class with the given name.
	*/

	long shapeNumberFor(String className) {
		// This throws if no class info is found for the name, since the result is used without a
		// null test.
		return providePersistentClassInfo(className).getShapeNumber();
	}

	/**
	 * Returns the synchronization object shared through the external interface.
	 */
	Object sync() {
		return externalInterface.sync(); // sync on the shared one.
	}


	/**
	* Terminates this session.
	*/

	public synchronized void terminate() {
		if (isOpen()) {
			throw new TransactionInProgressException("Transaction is still in begin");
		}
		if (!isTerminated()) {
			p_terminate();
		}
	}

	/**
	 * Debugging support - returns current set of iterators
	 */
	public WeakIdentitySet test_iterators() {
		// A clone is returned, so callers cannot change the live iterator set.
		return (WeakIdentitySet) iterators.clone();
	}

	/**
	 * Method for testing: should only be called from test code!!!
	 * Prints all tables.
	 */
	public void test_printAllTables ()	{
		// The lock is on the object shared through the external interface, not on this session.
		synchronized (sync()) {
			getOM().test_printAllTables();
		}
	}

	/**
	 * Returns the ThreadManager used by this session.
	 */
	public ThreadManager threadManager() {
		return threadManager;
	}

	/**
	 * Returns the list of current threads
	 */
	public synchronized Vector threads() {
		return threadManager().threads();
	}

	/**
	 *Returns the current transaction being run by this session.
	 */

	public TransactionPersistor transaction() {
		return transaction;
	}

	/**
	 * This updates aliases to moved object.
	 */
	void updateMovedObjectLists (ooObjPersistor replacingObj, ooObjPersistor replacedObj) {
		getOM().updateMovedObjectLists(replacingObj, replacedObj);
	}
	
	public void upgrade() {
		connection().ooTrans_upgrade(transaction().connectionId());
	}
		
}
