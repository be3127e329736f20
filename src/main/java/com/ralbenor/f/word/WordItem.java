/*
 * Holds one word of a lesson as parsed from the words reply: three long values and three strings,
 * all set in the constructor and read afterwards only through getters.
 */
package com.ralbenor.f.word;

public class WordItem {

    private String shortId;
    private String name;
    private String extension;
    private long wordId;
    private long lessonId;
    private long order;

    /**
     * GetWordsSuccessListener fills lessonId with the lesson id it was given and order from the
     * JSON word_order field.
     */
    public WordItem(long wordId, long lessonId, long order, String wordShortID, String wordName, String wordExtension) {
        // The first three parameters are all long, so passing wordId, lessonId and order in the
        // wrong order still compiles.
        this.wordId = wordId;
        this.lessonId = lessonId;
        this.order = order;
        this.shortId = wordShortID;
        this.name = wordName;
        this.extension = wordExtension;
    }

    public String getExtension() {
        return extension;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getShortId() {
        return shortId;
    }

    public long getWordId() {
        return wordId;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }
}
