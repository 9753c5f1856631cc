/*
 * Maps a screen's featured string to a display style: "false" for not featured, "theme2" for
 * carousel and "theme1" for list.
 */
package com.solbelio.businesscard.data.model;

public enum ScreenFeatured {
    NOT_FEATURED("false"),
    CAROUSEL("theme2"),
    LIST("theme1");


    private final String screenFeatured;

    ScreenFeatured(String screenFeatured) {
        this.screenFeatured = screenFeatured;
    }

    /**
     * Scans the values in order with a case-insensitive match, so "THEME1" gives LIST. Null or
     * unknown text falls back to NOT_FEATURED instead of throwing.
     */
    public static ScreenFeatured fromString(String text) {
        for (ScreenFeatured screenFeatured : ScreenFeatured.values()) {
            if (screenFeatured.getScreenFeatured().equalsIgnoreCase(text)) {
                return screenFeatured;
            }
        }
        return NOT_FEATURED;
    }

    public String getScreenFeatured() {
        return screenFeatured;
    }
}
