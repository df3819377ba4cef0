package com.dorvevik.db.app;

/**
  * The default container of a database, created on demand under the name "_ooDefaultContObj".
  * Objects placed in a database without a container of their own go here.
  */

public class ooDefaultContObj extends ooContObj
{
}
