package com.ralbenor.f.register;

public class RegisterUserInfo {

    private String bornCountry;
    private String deviceId;
    private String email;
    private String fullName;
    private String language;
    private String password;

    /**
     * Argument order differs from field order: language and device id come first, password last.
     * All are Strings, so a swap still compiles.
     */
    public RegisterUserInfo(String language, String deviceId, String fullName, String bornCountry, String email, String password) {
        this.language = language;
        this.deviceId = deviceId;
        this.fullName = fullName;
        this.bornCountry = bornCountry;
        this.email = email;
        this.password = password;
    }

    public String getBornCountry() {
        return bornCountry;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLanguage() {
        return language;
    }

    public String getPassword() {
        return password;
    }
}
