/*
 * An immutable pair whose key is read through getKey() and whose value is reached only through
 * toString().
 */
package com.ralbenor.common;

/**
 * A key with the name shown for it, e.g. a country's alpha-3 code and its name in a Spinner.
 */
public class KeyValuePair {

    private final String key;
    private final String value;

    /**
     * Neither argument is checked; a null value makes toString() return null.
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * An ArrayAdapter shows this text for the item.
     */
    @Override
    public String toString() {
        return value;
    }
}
