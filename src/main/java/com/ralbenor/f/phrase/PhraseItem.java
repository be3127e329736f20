package com.ralbenor.f.phrase;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo that also carries a phraseId; the boxed Long may be null.
 */
public class PhraseItem extends ResourceInfo {

    private Long phraseId;

    public PhraseItem(String language, String deviceId, String userToken, String userEmail, Long phraseId) {
        super(language, deviceId, userToken, userEmail);
        this.phraseId = phraseId;
    }

    public Long getPhraseId() {
        return phraseId;
    }
}
