package com.ralbenor.f.word;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo with a boxed Long wordId, which may be null.
 */
public class WordWithId extends ResourceInfo {

    private Long wordId;

    public WordWithId(String resName, String shortId, String extension, String resUrl, Long wordId) {
        super(resName, shortId, extension, resUrl);
        this.wordId = wordId;
    }

    public Long getWordId() {
        return wordId;
    }
}
