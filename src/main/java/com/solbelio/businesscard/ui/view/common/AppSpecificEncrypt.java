package com.solbelio.businesscard.ui.view.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Scripts that MyWebViewClient serves in place of a page request: the key is a part of the request
 * URL, the value the JavaScript text. The editor page asks for none, so the map is empty.
 */
public class AppSpecificEncrypt {

    public static Map<String, String> getEncryptValues() {
        return new HashMap<>();
    }
}
