/*
 * Holds one home menu entry: a label, a value string and an image. The image comes either as a
 * Drawable or as a URL, depending on which constructor builds the entry, and any image field the
 * constructor does not set stays null.
 */
package com.solbelio.businesscard.data.model;

import android.graphics.drawable.Drawable;

public class HomeMenuItem {
    private String displayName;
    private String value;
    private Drawable menuImage;
    private String menuImageUrl;

    /**
     * Builds a Drawable-based entry and leaves menuImageUrl null. A bare null as the first
     * argument of a three-argument call is ambiguous between this constructor and the String one,
     * so it will not compile.
     */
    public HomeMenuItem(Drawable menuImage, String displayName, String value) {
        this.menuImage = menuImage;
        this.displayName = displayName;
        this.value = value;
    }

    /**
     * Builds a URL-based entry and leaves menuImage null, so callers must check which image source
     * is set.
     */
    public HomeMenuItem(String menuImageUrl, String displayName, String value) {
        this.menuImageUrl = menuImageUrl;
        this.displayName = displayName;
        this.value = value;
    }

    /**
     * Builds a text-only entry with both image fields null.
     */
    public HomeMenuItem(String displayName, String value) {
        this.displayName = displayName;
        this.value = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Drawable getMenuImage() {
        return menuImage;
    }

    public String getMenuImageUrl() {
        return menuImageUrl;
    }

    public String getValue() {
        return value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMenuImage(Drawable menuImage) {
        this.menuImage = menuImage;
    }

    public void setMenuImageUrl(String menuImageUrl) {
        this.menuImageUrl = menuImageUrl;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
