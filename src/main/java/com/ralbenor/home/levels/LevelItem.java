/*
 * Holds what the levels grid needs to draw and open one level: its id, title, theme resource ids,
 * phrase and unlock flags and sync status. Every field is fixed at construction except the
 * completion percentage, which starts at 0 and is set later from the level's lesson records; the
 * adapter shows a check icon when it reads 100 and a progress bar otherwise.
 */
package com.ralbenor.home.levels;

import com.ralbenor.db.model.enums.Status;

public class LevelItem {
    private Long levelId;
    private String title;
    private int iconResId;
    private int backgroundResId;
    private int styleId;
    private int flipcardResId;
    // in percentage
    private int completionPercent;
    private boolean phrase;
    private boolean unlocked;
    private Status status;

    /**
     * The resource id arguments may be -1 when a level has no theme, as for locked levels built in
     * LevelsFragment.
     */
    public LevelItem(Long levelId, String title, final int iconResId, final int backgroundResId, final int styleId, final int flipcardResId, boolean phrase, boolean unlocked, final Status status) {
        this.levelId = levelId;
        this.title = title;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
        this.styleId = styleId;
        this.flipcardResId = flipcardResId;
        this.phrase = phrase;
        this.completionPercent = 0;
        this.unlocked = unlocked;
        this.status = status;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getFlipcardResId() {
        return flipcardResId;
    }

    public Long getLevelId() {
        return levelId;
    }

    public int getCompletionPercent() {
        return completionPercent;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Status getStatus() {
        return status;
    }

    public int getStyleId() {
        return styleId;
    }

    public boolean isPhrase() {
        return phrase;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * A level whose lesson records never arrive keeps the 0 set in the constructor.
     */
    public void setCompletionPercent(int completionPercent) {
        this.completionPercent = completionPercent;
    }
}
