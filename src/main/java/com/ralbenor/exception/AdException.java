/*
 * Checked exception that carries only a message and no cause.
 */
package com.ralbenor.exception;

public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }

}
