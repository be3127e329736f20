/*
 * Holds one glossary row: the word's name, short id and extension plus its word and lesson ids,
 * set once in the constructor and read through getters.
 */
package com.ralbenor.home.glossary;

public class SearchResultItem {

    private String name, shortId, extension;
    private long lessonId, wordId;

    /**
     * Word id comes first and lesson id last; both are long, so swapped arguments still compile.
     */
    public SearchResultItem(long wordId, String name, String shortId, String extension, long lessonId) {
        this.name = name;
        this.shortId = shortId;
        this.extension = extension;
        this.lessonId = lessonId;
        this.wordId = wordId;
    }

    public String getExtension() {
        return extension;
    }

    public long getWordId() {
        return wordId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public String getShortId() {
        return shortId;
    }
}
