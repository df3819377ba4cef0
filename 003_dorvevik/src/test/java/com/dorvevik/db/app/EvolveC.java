/*
 * A third shape of the Evolve class, which keeps only field a.
 */
package com.dorvevik.db.app;

public class EvolveC extends ooObj
{
   private int a;

   public int getA()
   {
      fetch();
      return a;
   }
}
