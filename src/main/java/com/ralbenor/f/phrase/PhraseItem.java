package com.ralbenor.f.phrase;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo that also carries a levelId; the boxed Long may be null.
 */
public class PhraseItem extends ResourceInfo {

    private Long levelId;

    public PhraseItem(String language, String deviceId, String userToken, String userEmail, Long levelId) {
        super(language, deviceId, userToken, userEmail);
        this.levelId = levelId;
    }

    public Long getLevelId() {
        return levelId;
    }
}
