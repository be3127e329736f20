/*
 * Carries the login check's four fields, set once in the constructor and returned unchanged by the
 * getters.
 */
package com.ralbenor.api.login;

/**
 * The login check's fields; the password arrives already encrypted.
 */
public class LoginRequest {

    private String deviceId;
    private String userEmail;
    private String userPass;
    private String language;

    /**
     * All four arguments are Strings taken by position, so a swapped email and password would
     * still compile.
     */
    public LoginRequest (String deviceId, String userEmail, String userPass, String language) {
        this.deviceId = deviceId;
        this.userEmail = userEmail;
        this.userPass = userPass;
        this.language = language;
    }

    public String getDeviceId () {
        return deviceId;
    }

    public String getUserEmail () {
        return userEmail;
    }

    public String getUserPass () {
        return userPass;
    }

    public String getLanguage () {
        return language;
    }
}
