/*
 * Builds an iterator over objects of type classTypeN that match the predicate string pred, using a
 * native scan.
 */
package com.dorvevik.pm;

final class DatabaseScanPredItr extends SkipSystemTypeItr
{

   DatabaseScanPredItr( SessionPersistor _session, long classTypeN, String pred, int access )
   {

      super( _session );

      // The native call takes access before pred, the reverse of the order in this constructor.
      finish( connection().DatabaseScanPredItr(
         this.fdConnectionId(), classTypeN, access, pred
         ) );


   }

}
