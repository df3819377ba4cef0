package com.dorvevik.db.app;

/**
  * A garbage-collectible container. Schema analysis stops at this class as it does at ooContObj,
  * so applications may subclass it.
  */

public class ooGCContObj extends ooContObj
{
}
