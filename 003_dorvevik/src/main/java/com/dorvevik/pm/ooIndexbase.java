package com.dorvevik.pm;

/** 
 *  This is the base class for indexes.
 * 
 */
class ooIndexbase extends ooObjPersistor {
ooIndexbase() {
}
/**
 * Empty: index objects have no relationships to clear.
 */
void nullRelationships() {
}
}
