/*
 * Holds the user token from a login response in a final field.
 */
package com.ralbenor.net.login;

public class LoginResult {

    private final String token;

    public LoginResult (String usertoken, String countryShortId, Long registerId) {
        token = usertoken;
    }

    public String getToken () {
        return token;
    }
}
