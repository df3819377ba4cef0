/*
 * A second shape of the stored Evolve class, which adds a long field.
 */
package com.dorvevik.db.app;

public class EvolveB extends ooObj
{
   private int a;
   private String b;
   private long added;

   public String values()
   {
      fetch();
      return a + " " + b + " " + added;
   }
}
