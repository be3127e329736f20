package com.ralbenor.f.word;

public class WordItem {

    private String shortId;
    private String name;
    private String extension;
    private long wordId;
    private long wordOrder;
    private long wordOrderId;

    /**
     * wordOrder and wordOrderId are separate values; GetWordsSuccessListener fills wordOrder with
     * its wordsId and wordOrderId from the JSON word_order field.
     */
    public WordItem(long wordId, long wordOrder, long wordOrderId, String wordShortID, String wordName, String wordExtension) {
        this.wordId = wordId;
        this.wordOrder = wordOrder;
        this.wordOrderId = wordOrderId;
        this.shortId = wordShortID;
        this.name = wordName;
        this.extension = wordExtension;
    }

    public String getExtension() {
        return extension;
    }

    public long getWordOrder() {
        return wordOrder;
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

    public long getWordOrderId() {
        return wordOrderId;
    }
}
