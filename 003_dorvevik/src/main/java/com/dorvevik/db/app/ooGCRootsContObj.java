package com.dorvevik.db.app;

/**
  * The container of a database that holds its named roots ("OoRootsNameContainer").
  */

public class ooGCRootsContObj extends ooGCContObj
{
}
