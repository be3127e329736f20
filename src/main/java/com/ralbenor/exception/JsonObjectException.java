/*
 * Thrown by JsonResponseParser's readers when a response value is missing, null or unreadable.
 */
package com.ralbenor.exception;

public class JsonObjectException extends Exception {

    public JsonObjectException(String message) {
        super(message);
    }

    public JsonObjectException(String message, Throwable cause) {
        super(message, cause);
    }

}
