package com.ralbenor.f.register;

public class RegisterUserInfo {

    private String firstName;
    private String email;
    private String lastName;
    private String password;
    private String token;
    private String countryCode;

    /**
     * Argument order differs from field order: token and email come first, country code last. All
     * are Strings, so a swap still compiles.
     */
    public RegisterUserInfo(String token, String email, String password, String firstName, String lastName, String countryCode) {
        this.token = token;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.countryCode = countryCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
