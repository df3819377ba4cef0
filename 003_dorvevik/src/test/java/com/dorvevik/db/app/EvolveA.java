package com.dorvevik.db.app;

/** A class stored as schema class "Evolve"; EvolveB gains a field, EvolveC loses one. */
public class EvolveA extends ooObj
{
   private int a;
   private String b;

   public EvolveA()
   {
   }

   public EvolveA(int a, String b)
   {
      this.a = a;
      this.b = b;
   }
}
