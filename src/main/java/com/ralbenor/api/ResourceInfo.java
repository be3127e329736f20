/*
 * Read-only holder for a language, device id, user token and user email. All four are set at
 * construction, and there are no setters.
 */
package com.ralbenor.api;

public class ResourceInfo {

    private String language;

    private String deviceId;

    private String userToken;

    private String userEmail;

    public ResourceInfo(String language, String deviceId, String userToken, String userEmail) {
        this.language = language;
        this.deviceId = deviceId;
        this.userToken = userToken;
        this.userEmail = userEmail;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserToken() {
        return userToken;
    }
    
}
