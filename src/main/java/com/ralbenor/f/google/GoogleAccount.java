package com.ralbenor.f.google;

public class GoogleAccount {

    private String language;
    private String deviceId;
    private String fullName;
    private String email;

    /**
     * Arguments go language, device id, full name, email; all are Strings, so the compiler
     * cannot catch a swap.
     */
    public GoogleAccount(String language, String deviceId, String fullName, String email) {
        this.language = language;
        this.deviceId = deviceId;
        this.fullName = fullName;
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getFullName() {
        return fullName;
    }
}
