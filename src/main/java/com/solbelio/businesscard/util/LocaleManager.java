package com.solbelio.businesscard.util;

import android.content.Context;

/**
 * Applies the language persisted by LocaleHelper to a screen that is already created.
 */
public class LocaleManager {

    public static void setLanguage(Context context) {
        LocaleHelper.onAttach(context);
    }
}
