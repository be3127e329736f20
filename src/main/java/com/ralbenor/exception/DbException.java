/*
 * Checked exception built from a message alone, with no cause.
 */
package com.ralbenor.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

}
