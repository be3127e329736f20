package com.ralbenor.model;

import android.graphics.drawable.Drawable;

/**
 * A menu row: a title, a subtitle and an icon.
 */
public class MenuItem2 {

    private String title;
    private String subtitle;
    private Drawable icon;

    public MenuItem2(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }
}
