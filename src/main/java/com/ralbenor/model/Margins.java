/*
 * Holds four int resource ids passed to the constructor. With only getters and no setters, the
 * values never change after construction, even though the fields are not declared final.
 */
package com.ralbenor.model;

/**
 * A level's four theme resource ids, set once in the constructor: icon, background, style and
 * flip-card background.
 */
public class Margins {

    private int iconResId;
    private int backgroundResId;
    private int styleId;
    private int flipcardResId;

    public Margins(int iconResId, int backgroundResId, int styleId, int flipcardResId) {
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.styleId = styleId;
        this.flipcardResId = flipcardResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getFlipcardResId() {
        return flipcardResId;
    }
}
