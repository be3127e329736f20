/*
 * Checked exception that the API listeners send to Bugsnag, with or without a cause.
 */
package com.ralbenor.exception;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Exception cause) {
        super(message, cause);
    }

}
