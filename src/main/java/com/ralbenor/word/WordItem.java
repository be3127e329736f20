/*
 * Holds one word's id, text, shortId and extension for the word grid. It also carries a mutable
 * selected flag that starts false and that WordAdapter toggles to mark the highlighted card.
 */
package com.ralbenor.word;

// data transfer object for each word item in words recyclerview
public class WordItem {

    private Long id;
    private String word;
    private String shortId;
    private String extension;
    private boolean selected;

    public WordItem(Long id, String word, String shortId, String extension) {
        this.id = id;
        this.word = word;
        this.shortId = shortId;
        this.extension = extension;
        this.selected = false;
    }

    public String getExtension() {
        return  extension;
    }

    public Long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getShortId() {
        return shortId;
    }

    /**
     * Returns the primitive flag boxed as a Boolean.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
