package com.ralbenor.f.word;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo with a boxed Long wordId, which may be null.
 */
public class WordWithId extends ResourceInfo {

    private Long wordId;

    public WordWithId(String language, String deviceId, String userToken, String userEmail, Long wordId) {
        super(language, deviceId, userToken, userEmail);
        this.wordId = wordId;
    }

    public Long getWordId() {
        return wordId;
    }
}
