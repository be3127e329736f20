package com.ralbenor.f.word;

import com.ralbenor.api.ResourceInfo;

import java.util.List;

/**
 * A ResourceInfo carrying a signLanguageId and per-word mistake counts; the list is stored as
 * given, so later changes by the caller show through.
 */
public class WordsResult extends ResourceInfo {

    private Long signLanguageId;
    private List<WordMistake> words;

    public WordsResult(String language, String deviceId, String userToken, String userEmail, Long signLanguageId, List<WordMistake> words) {
        super(language, deviceId, userToken, userEmail);
        this.signLanguageId = signLanguageId;
        this.words = words;
    }

    public List<WordMistake> getWords() {
        return words;
    }

    public Long getSignLanguageId() {
        return signLanguageId;
    }

    /**
     * Pairs one wordId with its mistake count.
     */
    public static class WordMistake {

        private Long wordId;
        private Integer mistakeCount;

        public WordMistake(Long wordId, Integer mistakeCount) {
            this.wordId = wordId;
            this.mistakeCount = mistakeCount;
        }

        public Integer getMistakeCount() {
            return mistakeCount;
        }

        public Long getWordId() {
            return wordId;
        }
    }
}
