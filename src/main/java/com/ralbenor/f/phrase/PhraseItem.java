package com.ralbenor.f.phrase;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo that also carries a phraseId; the boxed Long may be null.
 */
public class PhraseItem extends ResourceInfo {

    private Long phraseId;

    public PhraseItem(String resName, String shortId, String extension, String resUrl, Long phraseId) {
        super(resName, shortId, extension, resUrl);
        this.phraseId = phraseId;
    }

    public Long getPhraseId() {
        return phraseId;
    }
}
