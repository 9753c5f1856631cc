/*
 * Maps a screen's list-type string to an enum, with the empty string standing for DEFAULT.
 */
package com.solbelio.businesscard.data.model;

public enum ScreenListType {
    DEFAULT(""),
    FIRST_FEATURED("first_featured"),
    LIST_WITH_THUMBNAIL("list");


    private final String screenListType;

    ScreenListType(String screenListType) {
        this.screenListType = screenListType;
    }

    /**
     * Case-insensitive scan: "LIST" gives LIST_WITH_THUMBNAIL and "" matches DEFAULT directly.
     * Null or unknown text such as "grid" also ends at the DEFAULT fallback.
     */
    public static ScreenListType fromString(String text) {
        for (ScreenListType screenListType : ScreenListType.values()) {
            if (screenListType.getScreenListType().equalsIgnoreCase(text)) {
                return screenListType;
            }
        }
        return DEFAULT;
    }

    public String getScreenListType() {
        return screenListType;
    }
}
