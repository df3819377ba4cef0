/*
 * Wraps a deactivation reason code; reasons 0 and 1 each share one instance, built once when the
 * class loads.
 */
package com.dorvevik.pm;

final class DeactivateInfo
   implements com.dorvevik.db.iapp.DeactivateInfo
{

   private int reason;
   private static DeactivateInfo[] infos = new DeactivateInfo[2];

   static {
      infos[ 0 ] = new DeactivateInfo( 0 );
      infos[ 1 ] = new DeactivateInfo( 1 );
   }

   DeactivateInfo( int reason )
   {
      this.reason = reason;
   }

   static DeactivateInfo getInfo( int reason )
   {
      // Any reason other than 0 or 1 throws ArrayIndexOutOfBoundsException.
      return infos[ reason ];
   }

   public int getReason()
   {
      return reason;
   }

}
