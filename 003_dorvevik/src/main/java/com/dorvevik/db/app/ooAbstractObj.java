package com.dorvevik.db.app;

import java.io.Serializable;

/**
  * Abstract base of the application-mapped objects: basic objects, containers, databases,
  * partitions and the federation. It is not itself persistence capable; each subclass holds its
  * own persistor, marked transient where it must not be serialized.
  */
public abstract class ooAbstractObj implements Serializable {
}
