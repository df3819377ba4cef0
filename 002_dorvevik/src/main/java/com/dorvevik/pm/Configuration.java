/*
 * Holds release constants; INTERFACE_VERSION works out to 11 * 10 + 1 = 111, the value Binding
 * checks against the native library.
 */
package com.dorvevik.pm;

/**
 * Interface for constants.
 *
 */
public interface Configuration {
    public static final int RELEASE_MAJOR = 11;
    public static final int RELEASE_MINOR = 1;
    public static final int BUILD_VERSION = RELEASE_MAJOR;
    public static final int INTERFACE_VERSION = 11 * 10 + RELEASE_MINOR;
}
