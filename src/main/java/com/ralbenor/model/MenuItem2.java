package com.ralbenor.model;

import android.graphics.drawable.Drawable;

// one row of the "More" list: title is the key the click handler switches on, subtitle the shown
// text, icon the row image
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
