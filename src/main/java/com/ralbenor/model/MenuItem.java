/*
 * Holds three values given at construction and exposes them only through getters; the icon is an
 * Android Drawable rather than a resource id.
 */
package com.ralbenor.model;

import android.graphics.drawable.Drawable;

/**
 * A menu row: a key, a title and an icon.
 */
public class MenuItem {

    private String key;
    private String title;
    private Drawable icon;

    public MenuItem(String key, String title, Drawable icon) {
        this.key = key;
        this.title = title;
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
