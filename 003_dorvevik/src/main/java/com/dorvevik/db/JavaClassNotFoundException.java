/*
 * Exception under ObjyRuntimeException that carries the class name given at construction beside
 * its message, readable through getClassName.
 */
package com.dorvevik.db;

public class JavaClassNotFoundException extends ObjyRuntimeException {
    
    private String className;
    
    public JavaClassNotFoundException (String message, String className) {
        super(message);
        this.className = className;
    }
    
    public String getClassName() { return className; }


}
