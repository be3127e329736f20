package com.ralbenor.word;

// data transfer object for each word item in words recyclerview
public class WordItem {

    private Long id;
    private String word;
    private String phonetic;
    private String translation;
    /**
     * The only mutable field. WordAdapter sets it so that one item at a time is drawn highlighted.
     */
    private boolean selected;

    public WordItem(Long id, String word, String phonetic, String translation) {
        this.id = id;
        this.word = word;
        this.phonetic = phonetic;
        this.translation = translation;
        this.selected = false;
    }

    public String getTranslation() {
        return  translation;
    }

    public Long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
