/*
 * Checked exception built from a message, optionally keeping the underlying exception as its
 * cause.
 */
package com.ralbenor.exception;

public class UserException extends Exception {

    public UserException(String message) {
        super(message);
    }

    public UserException(String message, Exception cause) {
        super(message, cause);
    }

}
