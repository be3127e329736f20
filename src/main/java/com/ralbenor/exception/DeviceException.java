/*
 * Checked exception built from a message, optionally keeping the underlying exception as its
 * cause.
 */
package com.ralbenor.exception;

public class DeviceException extends Exception {

    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(String message, Exception cause) {
        super(message, cause);
    }

}
