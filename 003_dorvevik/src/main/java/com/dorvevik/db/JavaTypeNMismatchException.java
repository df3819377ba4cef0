/*
 * Subclass of ObjyRuntimeException that only accepts a message and forwards it.
 */
package com.dorvevik.db;

public class JavaTypeNMismatchException extends ObjyRuntimeException
{
    public JavaTypeNMismatchException (String message) { super(message); }
}
