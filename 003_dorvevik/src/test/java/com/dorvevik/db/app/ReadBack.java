package com.dorvevik.db.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a stored Kinds in a JVM of its own: prints its values, stores a new Kinds near it and
 * prints that one's oid (with its shape number).
 */
public class ReadBack
{
   public static void main(String[] args) throws Exception
   {
      Connection connection = Connection.open(args[0], oo.openReadWrite);
      Session session = new Session();
      session.begin();
      Kinds k = (Kinds) session.getFD().objectFrom(args[1]);
      System.out.println(k.describe());
      Kinds n = new Kinds(9, "nine", k);
      k.cluster(n);
      System.out.println(n.getOid().getStoreString());
      session.commit();
      session.terminate();
      connection.close();
   }

   /** The lines main prints, run in a new JVM. */
   static String[] run(String boot, String oid) throws Exception
   {
      Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                                     "-Djava.library.path=" + System.getProperty("java.library.path"),
                                     "-cp", System.getProperty("java.class.path"), ReadBack.class.getName(), boot, oid)
         .redirectErrorStream(true).start();
      BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
      Vector lines = new Vector();
      for (String line = in.readLine(); line != null; line = in.readLine())
         lines.addElement(line);
      if (p.waitFor() != 0)
         throw new AssertionError("ReadBack failed: " + lines);
      return (String[]) lines.toArray(new String[lines.size()]);
   }
}
