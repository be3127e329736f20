package com.ralbenor.api.level;

import com.ralbenor.api.ResourceInfo;

public class Level extends ResourceInfo {

    private Long signLanguageId;

    /**
     * signLanguageId is the only field of its own; the other four arguments go to ResourceInfo in
     * this order.
     */
    public Level (String language, String deviceId, String userToken, String userEmail, Long signLanguageId) {
        super(language, deviceId, userToken, userEmail);
        this.signLanguageId = signLanguageId;
    }

    public Long getSignLanguageId () {
        return signLanguageId;
    }
}
