package com.solbelio.businesscard.data.model;

/**
 * Contains the possible visibility states of the screens ("home", "main", "tabs", "hidden", ...)
 */
public enum ScreenVisibility {
    HOME("home"),
    MAIN("main"),
    TABS("tabs"),
    HIDDEN("hidden"),
    BELL_HIDDEN("bellhidden"),
    BELL("bell");


    private final String screenVisibility;
    ScreenVisibility(String screenVisibility){
        this.screenVisibility = screenVisibility;
    }

    /**
     * Returns the lowercase text the constant stands for; unlike ScreenFeatured, this enum has no
     * lookup from text.
     */
    public String getScreenVisibility() {
        return screenVisibility;
    }
}
