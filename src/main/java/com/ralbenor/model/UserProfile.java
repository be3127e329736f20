package com.ralbenor.model;

/**
 * One media file to download: the record id, the file extension (name), the remote path (email)
 * and the local file name (token).
 */
public class UserProfile {

    private Long id;
    private String name;
    private String email;
    private String token;

    public UserProfile(Long id, String name, String email, String token) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.token = token;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
