/*
 * Holds the signed-in account: email, name and login type are fixed by the constructor, and the
 * token can be replaced. The current sign language and its server id start null and are set later.
 * Being Serializable, with nested enums, lets the whole object, language choice included, be
 * written as one unit.
 */
package com.ralbenor.model;

import java.io.Serializable;

/**
 * The signed-in user. LocalDataStore keeps it Java-serialized in the preferences.
 */
public class User implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes users stored under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * How the user signed in; set only through the constructor.
     */
    public enum LoginType {
        RALBENOR,
        GOOGLE
    }

    /**
     * The sign languages a user can learn. The code starts a phrase's media path and the name a
     * word's media path.
     */
    public enum SignLanguage {
        ASL_ID("asl", "ASL"),
        LENSEGUA_ID("lensegua", "LENSEGUA"),
        LSE_ID("lse", "LSE");

        private final String code;
        private final String name;

        /**
         * Enum constants serialize by name only, so code and name are not part of a stored User.
         */
        SignLanguage(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    private String email;
    private String name;
    private LoginType loginType;
    private String token;
    /**
     * Null until setCurrentSignLanguage is called; the constructor does not set it.
     */
    private SignLanguage currentSignLanguage;
    /**
     * The server's id for the user's current sign language, sent as "ri".
     */
    private Long currentLanguageId;

    public User(String email, String name, LoginType loginType, String token) {
        this.email = email;
        this.name = name;
        this.loginType = loginType;
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getToken() {
        return token;
    }

    /**
     * The only constructor field with a setter, so a new token can replace the old one on the same
     * object.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public SignLanguage getCurrentSignLanguage() {
        return currentSignLanguage;
    }

    public void setCurrentSignLanguage(SignLanguage currentSignLanguage) {
        this.currentSignLanguage = currentSignLanguage;
    }

    public Long getCurrentLanguageId() {
        return currentLanguageId;
    }

    public void setCurrentLanguageId(Long currentLanguageId) {
        this.currentLanguageId = currentLanguageId;
    }
}
