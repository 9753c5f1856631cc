/*
 * Maps a text code for the home layout to one of three constants.
 */
package com.solbelio.businesscard.data.model;

public enum HomeDisplayType {
    DEFAULT(""),
    LIST_WITH_ICON_LEFT("theme7"),
    CARD_SQUARE("theme8");

    private final String homeDisplayType;

    HomeDisplayType(String homeDisplayType) {
        this.homeDisplayType = homeDisplayType;
    }

    /**
     * Checks the constants in declaration order, ignoring case, so THEME8 gives CARD_SQUARE; null
     * or an unknown code gives DEFAULT.
     */
    public static HomeDisplayType fromString(String text) {
        for (HomeDisplayType b : HomeDisplayType.values()) {
            if (b.homeDisplayType.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return HomeDisplayType.DEFAULT;
    }

    public String getHomeDisplayType() {
        return homeDisplayType;
    }
}
