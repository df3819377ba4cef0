package com.dorvevik.pm;

interface Configuration
{
   //Configuration constants for this library

   final int BUILD_VERSION = 6;

   /**
    * Must equal the native library's getInterfaceVersion(), or Binding exits the process when it
    * loads.
    */
   final int INTERFACE_VERSION = 6;

}
