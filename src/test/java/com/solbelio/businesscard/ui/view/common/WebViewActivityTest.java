package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    private ShadowWebView started() {
        // This takes the intent the starter just queued, so each starter call must be followed by
        // exactly one started() call.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webviewHolder);
        return shadowOf(fragment.webView);
    }

    @Test
    public void startersShowTheGivenUrlOrContent() {
        WebViewActivity.startWebViewActivityWithUrl(caller, "file:///android_asset/editor/index.html");
        assertEquals("file:///android_asset/editor/index.html", started().getLastLoadedUrl());

        WebViewActivity.startWebViewActivityWithUrl(caller, "Help", "https://127.0.0.1/help");
        assertEquals("https://127.0.0.1/help", started().getLastLoadedUrl());

        // With both content and a URL given, the last URL loaded is the given one.
        WebViewActivity.startWebViewActivity(caller, "About", "<p>About us</p>", "file:///android_asset/sample.html");
        assertEquals("file:///android_asset/sample.html", started().getLastLoadedUrl());

        WebViewActivity.startWebViewActivity(caller, "Terms", "<p>Terms</p>");
        // With content only, the HTML is loaded as data instead of as a URL.
        assertEquals("<p>Terms</p>", started().getLastLoadData().data);

        // screen:// links are swallowed, external:// ones open outside
        WebViewActivity.startWebViewActivityWithUrl(caller, "screen://home");
        assertNull(shadowOf(caller).getNextStartedActivity());
        WebViewActivity.startWebViewActivityWithUrl(caller, "external://https://127.0.0.1/page");
        Intent outside = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://127.0.0.1/page", outside.getDataString());
    }

    @Test
    public void volumeKeyIsLeftToTheSystem() {
        WebViewActivity.startWebViewActivityWithUrl(caller, "file:///android_asset/sample.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Returning false means the activity does not consume volume-up, so the system handles it.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void testActivityLoadsSamplePage() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/sample.html", shadowOf(webView).getLastLoadedUrl());
    }
}
