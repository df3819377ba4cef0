/*
 * One shared persistor, returned by dead(), whose isDead check always answers true.
 */
package com.dorvevik.pm;

final class DeadObjPersistor extends ooObjPersistor
{
  
   private static DeadObjPersistor soleInstance = new DeadObjPersistor();

   public static DeadObjPersistor dead()
   {
      return soleInstance;
   }

   public synchronized boolean isDead()
   {
      return true;
   }

}
