package com.ralbenor.f.google;

public class GoogleAccount {

    private String firstName;
    private String lastName;
    private String email;
    private String photoUrl;

    /**
     * Arguments go first name, last name, email, photo URL; all are Strings, so the compiler
     * cannot catch a swap.
     */
    public GoogleAccount(String firstName, String lastName, String email, String photoUrl) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }
}
