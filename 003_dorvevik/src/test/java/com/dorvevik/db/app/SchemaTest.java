/*
 * Tests the stored schema through the fixture's connection: a class is registered and an object of
 * it is read in a separate JVM through ReadBack, and a new class is refused when the policy
 * forbids it. One schema class name is then mapped in turn to three Java classes whose fields
 * differ. The test also covers the 4010-to-50 upgrade utility and the reading of class
 * descriptions through the tmi classes. Before each test the Data database is made if absent.
 * After each test both policy flags are switched back on, because the policy belongs to the
 * connection that later tests use too.
 */
package com.dorvevik.db.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvevik.db.ObjySchemaException;
import com.dorvevik.db.util.Utility;
import com.dorvevik.pm.SessionPersistor;
import com.dorvevik.pm.tmi.OtiClassRef;
import com.dorvevik.pm.tmi.OtiMethodDesc;
import com.dorvevik.pm.tmi.OtiSchemaRef;
import com.dorvevik.pm.tmi.OtiVArrayBasicDesc;
import com.dorvevik.pm.tmi.OtiVArrayOidDesc;
import com.dorvevik.pm.tmi.TMIConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Classes registered in the stored schema, found again, refused by policy, changed and dropped. */
public class SchemaTest extends FederationFixture
{
   /** A class no other test stores. */
   public static class Unregistered extends ooObj
   {
      private int x;
   }

   @Before
   public void database()
   {
      // Made only when absent, so a later test does not try to create Data a second time.
      if (!session.getFD().hasDB("Data"))
         session.getFD().newDB("Data");
   }

   @After
   public void allowClasses()
   {
      SchemaPolicy policy = connection.getSchemaPolicy();
      policy.setCreateClassAllowed(true);
      policy.setChangeClassAllowed(true);
   }

   private static String shapeOf(ooObj o)
   {
      // The shape is the part of the store string from the first ':' on, colon included. A string
      // with no ':' would make substring throw.
      String oid = o.getOid().getStoreString();
      return oid.substring(oid.indexOf(':'));
   }

   /** The object of oid, read in a new session after this one is committed. */
   private Object readInNewSession(String oid)
   {
      // Commits only if a transaction is open, then replaces the session field. Objects obtained
      // earlier belong to the ended session, and the fixture now uses the new one.
      if (session.isOpen())
         session.commit();
      session.terminate();
      session = new Session();
      session.begin();
      return session.getFD().objectFrom(oid);
   }

   @Test
   public void registeredClassIsFoundUnchangedInANewJvm() throws Exception
   {
      connection.registerClass(Kinds.class.getName());
      Kinds k = new Kinds(1, "one", null);
      session.getFD().lookupDB("Data").cluster(k);
      String oid = k.getOid().getStoreString();
      session.commit();
      String[] out = ReadBack.run(boot, oid);
      // The child prints describe and then the new object's oid. Any schema message would add a
      // line, and a matching shape suffix shows the registered class was read unchanged.
      assertEquals("no schema message, a new object of the same shape", 2, out.length);
      assertTrue(out[1].endsWith(shapeOf(k)));
   }

   @Test
   public void policyRefusesNewClass()
   {
      SchemaPolicy policy = connection.getSchemaPolicy();
      assertTrue(policy.isCreateClassAllowed() && policy.isChangeClassAllowed());
      // Only class creation is switched off here; allowClasses turns it back on after the test.
      policy.setCreateClassAllowed(false);
      assertFalse(policy.isCreateClassAllowed());
      try {
         connection.registerClass(Unregistered.class.getName());
         fail();
      } catch (ObjySchemaException e) {
      }
   }

   @Test
   public void classThatGainedOrLostAFieldGetsANewShape()
   {
      // EvolveA, EvolveB and EvolveC are mapped in turn to the one schema name "Evolve", so each
      // of them reads the same stored object.
      connection.setSchemaClassName(EvolveA.class.getName(), "Evolve");
      EvolveA a = new EvolveA(5, "five");
      session.getFD().lookupDB("Data").cluster(a);
      String oid = a.getOid().getStoreString(), shape = shapeOf(a);
      session.commit();
      connection.dropClass(EvolveA.class.getName());
      // Dropping the class leaves the in-memory object dead.
      assertTrue(a.isDead());

      connection.setSchemaClassName(EvolveB.class.getName(), "Evolve");
      EvolveB b = (EvolveB) readInNewSession(oid);
      // The old shape has no 'added' field, so EvolveB reads it as 0 beside the stored 5 and
      // "five".
      assertEquals("5 five 0", b.values());
      EvolveB stored = new EvolveB();
      b.cluster(stored);
      assertNotEquals(shape, shapeOf(stored));
      // the old object's shape lacks 'added': a scan takes its default; converting gives it the new shape
      assertTrue(session.getFD().scan(EvolveB.class.getName(), "a = 5 AND added = 0").hasNext());
      // After conversion the stored object carries the shape that new EvolveB objects get.
      session.getFD().convertObjects();
      assertEquals(shapeOf(stored), shapeOf((ooObj) readInNewSession(oid)));

      session.commit();
      connection.dropClass(EvolveB.class.getName());
      connection.setSchemaClassName(EvolveC.class.getName(), "Evolve");
      // With changes refused, reading the object as EvolveC throws ObjySchemaException. With
      // changes allowed again, it reads back with a = 5.
      connection.getSchemaPolicy().setChangeClassAllowed(false);
      try {
         readInNewSession(oid);
         fail();
      } catch (ObjySchemaException e) {
      }
      connection.getSchemaPolicy().setChangeClassAllowed(true);
      assertEquals(5, ((EvolveC) readInNewSession(oid)).getA());
   }

   /** The upgrade, run with no session, adds its classes under the numbers it gives them. */
   @Test
   public void upgradeSchema4010to50()
   {
      // The upgrade needs no session, so the current one is aborted and terminated before the call
      // and begin starts a new one after it.
      session.abort();
      session.terminate();
      Utility.upgradeSchema4010to50();
      begin();
      OtiSchemaRef schema = new OtiSchemaRef((SessionPersistor) session.persistor(), "*", TMIConstants.otiClassRead);
      try {
         assertEquals("ooUtf8String", schema.findClass(5013L, TMIConstants.otiClassRead).className());
         assertEquals(9122L, schema.findClass("oojArray", TMIConstants.otiClassRead).classNumber());
         assertEquals("oojArrayOfObject", schema.findClass(9113L, TMIConstants.otiClassRead).className());
      } finally {
         // Closed in finally, so a failed assertion does not leave the schema reference open.
         schema.close();
      }
   }

   /** A stored class and a class made through the tmi classes, read back member by member. */
   @Test
   public void introspection()
   {
      connection.registerClass(Kinds.class.getName());
      OtiSchemaRef schema = new OtiSchemaRef((SessionPersistor) session.persistor(), "*", TMIConstants.otiClassRead);
      try {
         // The registered Kinds is found under its class name with dots turned into underscores,
         // at version 1.
         OtiClassRef k = schema.findClass("com_dorvevik_db_app_Kinds", TMIConstants.otiClassRead);
         assertEquals(1, k.versionNumber());
         assertFalse(k.isUndefined());
         assertTrue(k.size() > 0);
         assertEquals(0, k.method("nosuch").memberType());
         // Asking for the next class number after one below k's gives back k's own number.
         assertEquals(k.classNumber(), schema.nextClassNumber(k.classNumber() - 1));
         schema.ooUpdate();
         OtiClassRef v = schema.createClass("Varrays");
         v.addMemberAfter(new OtiVArrayBasicDesc(v, "ints", TMIConstants.otiTypeINT32, 0L, false, 0L, 1, 0L, false), 0L);
         v.addMemberAfter(new OtiVArrayOidDesc(v, "refs", 1001L, false, 0L, false, 0L, 1, 0L, false), 0L);
         v.addMemberAfter(new OtiMethodDesc(v, "run", 4, 1, 0L, false), 0L);
         assertEquals(TMIConstants.otiTypeINT32, v.varrayBasic("ints").elementType());
         assertEquals(1001L, v.varrayOid(1).referencedClass());
         assertEquals(4, v.method(3L).methodType());
         assertEquals(0, v.varrayStruct("nosuch").memberType());
      } finally {
         schema.close();
      }
   }
}
