/*
 * A persistent test class with one field of each kind the schema maps, all derived from n so that
 * values can be predicted. The getters call fetch before reading a field, and setText calls
 * markModified before writing, which is the order stored fields need. describe renders every
 * value, and references by their text, so that object states can be compared across sessions.
 */
package com.dorvevik.db.app;

import java.util.Arrays;
import java.util.Date;

/** A stored class with a field of each kind the schema manager maps. */
public class Kinds extends ooObj
{
   private boolean flag;
   private byte b;
   private char c;
   private short s;
   private int i;
   private long l;
   private float f;
   private double d;
   private String text;
   private StringBuffer note;
   private Date when;
   private Kinds other;
   private int[] numbers;
   private double[][] grid;
   private String[] words;
   private Kinds[] refs;

   public Kinds()
   {
   }

   public Kinds(int n, String text, Kinds other)
   {
      // For n = 2: flag true, b 2, c 'c', s 200, i 2000, l 20000000000, f 2.5, d 0.666..., and
      // when at 1000000000000 + 2 ms. refs holds other, null and the object itself.
      flag = n % 2 == 0;
      b = (byte) n;
      c = (char) ('a' + n);
      s = (short) (n * 100);
      i = n * 1000;
      l = n * 10000000000L;
      f = n + 0.5f;
      d = n / 3.0;
      this.text = text;
      note = new StringBuffer("note " + n);
      when = new Date(1000000000000L + n);
      this.other = other;
      numbers = new int[] { n, n + 1 };
      // The second row of grid is empty, so mapping an empty inner array is exercised as well.
      grid = new double[][] { { n, 0.25 }, {} };
      words = new String[] { text, null };
      refs = new Kinds[] { other, null, this };
   }

   public String getText()
   {
      fetch();
      return text;
   }

   public void setText(String text)
   {
      markModified();
      this.text = text;
   }

   public Kinds getOther()
   {
      fetch();
      return other;
   }

   /** Every value, references by their text. */
   public String describe()
   {
      // References in refs are printed through getText, which fetches each referenced object in
      // turn; a null other prints as "null".
      fetch();
      StringBuffer r = new StringBuffer();
      for (int k = 0; k < refs.length; k++)
         r.append(refs[k] == null ? "null" : refs[k].getText()).append(' ');
      return flag + " " + b + " " + c + " " + s + " " + i + " " + l + " " + f + " " + d + " " + text + " " + note + " "
         + when.getTime() + " " + (other == null ? null : other.getText()) + " " + Arrays.toString(numbers) + " "
         + Arrays.deepToString(grid) + " " + Arrays.toString(words) + " " + r;
   }
}
