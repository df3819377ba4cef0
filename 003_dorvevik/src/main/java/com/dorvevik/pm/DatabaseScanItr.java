/*
 * Builds an iterator over objects of type classTypeN from a native scan made on the session's
 * connection.
 */
package com.dorvevik.pm;

final class DatabaseScanItr extends SkipSystemTypeItr
{

   DatabaseScanItr( SessionPersistor _session, long classTypeN )
   {

      super( _session );

      // The session must be set by the super call first, because connection() and fdConnectionId
      // come from it.
      finish( connection().DatabaseScanItr( this.fdConnectionId(), classTypeN ) );


   }
}
