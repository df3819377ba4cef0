/*
 * Checks root names and scope names. Before each test, objects() makes a new database with
 * container "Names" holding Kinds a, b and c. Root names bound through the connection's database
 * and through the federation are looked up through either one, while names bound on the database
 * are kept apart from both. Scope names are given in the scope of an object, the container, the
 * database or the federation.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjectNameNotFoundException;
import com.dorvevik.db.ObjectNameNotUniqueException;
import com.dorvevik.db.ObjyRuntimeException;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Root names of the connection, federation and a database, and scope names. */
public class NamesTest extends FederationFixture
{
   private ooFDObj fd;
   private ooDBObj db;
   private ooContObj cont;
   private Kinds a, b, c;

   @Before
   public void objects()
   {
      fd = session.getFD();
      db = fd.newDB("Data" + System.nanoTime());
      cont = new ooContObj();
      db.addContainer(cont, "Names", 0, 5, 10);
      cont.cluster(a = new Kinds(1, "a", null));
      cont.cluster(b = new Kinds(2, "b", null));
      cont.cluster(c = new Kinds(3, "c", null));
   }

   private static Vector names(Iterator i)
   {
      Vector v = new Vector();
      while (i.hasNext())
         v.addElement(i.next());
      return v;
   }

   @Test
   public void rootNames() throws Exception
   {
      // a is bound through connection.getDatabase() and later found through fd, and b the other
      // way round, so these two share one set of root names.
      connection.getDatabase().bind(a, "a");
      fd.bind(b, "b");
      db.bind(c, "c");
      Kinds d = new Kinds(4, "d", null);
      // d was never clustered; the bind alone makes it persistent.
      fd.bind(d, "d");
      assertTrue(d.isPersistent());
      session.commit();
      session.begin();
      assertSame(a, fd.lookup("a"));
      assertSame(b, connection.getDatabase().lookup("b"));
      assertSame(c, db.lookup("c"));
      // The federation lists a, b and d; c, bound on the database, appears only in the database's
      // list.
      assertEquals("[a, b, d]", names(fd.rootNames()).toString());
      assertEquals("[c]", names(db.rootNames()).toString());
      fd.unbind("a");
      db.unbind("c");
      assertEquals("[b, d]", names(fd.rootNames()).toString());
      assertEquals("[]", names(db.rootNames()).toString());
      // The federation outlives each test, unlike the per-test database, so its names are unbound
      // to leave nothing for later tests.
      fd.unbind("b");
      fd.unbind("d");
   }

   @Test
   public void secondBindAndMissingNames() throws Exception
   {
      db.bind(a, "x");
      try {
         // A second object under a name that is already bound must throw
         // ObjectNameNotUniqueException.
         db.bind(b, "x");
         fail();
      } catch (ObjectNameNotUniqueException e) {
      }
      try {
         // lookup of a name that is not bound, and unbind of one, both throw
         // ObjectNameNotFoundException.
         db.lookup("y");
         fail();
      } catch (ObjectNameNotFoundException e) {
      }
      try {
         fd.unbind("y");
         fail();
      } catch (ObjectNameNotFoundException e) {
      }
   }

   @Test
   public void scopeNames()
   {
      a.nameObj(b, "child");
      cont.nameObj(a, "head");
      db.nameObj(c, "tail");
      // c is named in two scopes at once, "tail" in the database and "top" in the federation.
      fd.nameObj(c, "top");
      session.commit();
      session.begin();
      assertSame(b, a.lookupObj("child"));
      assertEquals("child", a.lookupObjName(b));
      assertSame(a, cont.lookupObj("head"));
      assertSame(c, db.lookupObj("tail"));
      assertEquals("top", fd.lookupObjName(c));
      a.unnameObj(b);
      fd.unnameObj(c);
      // After unnameObj, the name and the object are both gone from that scope, and looking up
      // either throws ObjyRuntimeException.
      try {
         a.lookupObj("child");
         fail();
      } catch (ObjyRuntimeException e) {
      }
      try {
         fd.lookupObjName(c);
         fail();
      } catch (ObjyRuntimeException e) {
      }
   }
}
