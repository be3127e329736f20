/*
 * Holds one phrase's values as passed to the constructor; with no setters, they stay as
 * constructed.
 */
package com.ralbenor.f.phrase;

/**
 * One phrase of a master level.
 */
public class PhraseResource {

    private Long id;
    /**
     * levelId and order are primitives and so can never be null, whereas id is a Long that may be.
     */
    private long levelId;
    private long order;
    private String shortId;
    private String text;
    private String extension;

    public PhraseResource(Long id, long levelId, long order, String shortId, String text, String extension) {
        this.id = id;
        this.levelId = levelId;
        this.order = order;
        this.shortId = shortId;
        this.text = text;
        this.extension = extension;
    }

    public Long getId() {
        return id;
    }

    /**
     * Autoboxes the primitive field, so this Long is never null; getOrder below works the same
     * way.
     */
    public Long getLevelId() {
        return levelId;
    }

    public Long getOrder() {
        return order;
    }

    public String getShortId() {
        return shortId;
    }

    public String getText() {
        return text;
    }

    public String getExtension() {
        return extension;
    }
}
