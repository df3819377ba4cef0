package com.dorvevik.db.app;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * One connection to a federation made from an empty boot file serves the test class; each test
 * has a session with a transaction begun, aborted afterwards if still open.
 */
public abstract class FederationFixture
{
   @ClassRule
   public static TemporaryFolder dir = new TemporaryFolder();

   protected static String boot;
   protected static Connection connection;
   protected Session session;

   @BeforeClass
   public static void open() throws Exception
   {
      boot = dir.newFile("test.boot").getPath();
      connection = Connection.open(boot, oo.openReadWrite);
   }

   @Before
   public void begin()
   {
      session = new Session();
      session.begin();
   }

   @After
   public void end()
   {
      if (session.isOpen())
         session.abort();
      session.terminate();
   }

   /** Closes the connection (the stand-in forgets the federation), opens it again and begins. */
   protected void reopen() throws Exception
   {
      session.terminate();
      connection.close();
      connection.setOpenMode(oo.openReadWrite);
      connection.reopen();
      begin();
   }
}
