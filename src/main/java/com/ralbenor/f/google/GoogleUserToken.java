/*
 * Wraps the user token from a Google registration reply; getToken returns it as stored.
 */
package com.ralbenor.f.google;

public class GoogleUserToken {

    private final String token;

    public GoogleUserToken(String token, String countryShortId, Long registerId) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
