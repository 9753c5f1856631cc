package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowWebView started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webviewHolder);
        return shadowOf(fragment.webView);
    }

    @Test
    public void startersShowTheGivenUrlOrContent() {
        WebViewActivity.startWebViewActivityWithUrl(app, "file:///android_asset/editor/index.html");
        assertEquals("file:///android_asset/editor/index.html", started().getLastLoadedUrl());

        WebViewActivity.startWebViewActivityWithUrl(app, "Help", "https://127.0.0.1/help");
        assertEquals("https://127.0.0.1/help", started().getLastLoadedUrl());

        WebViewActivity.startWebViewActivity(app, "About", "<p>About us</p>", "file:///android_asset/sample.html");
        assertEquals("file:///android_asset/sample.html", started().getLastLoadedUrl());

        WebViewActivity.startWebViewActivity(app, "Terms", "<p>Terms</p>");
        assertEquals("<p>Terms</p>", started().getLastLoadedData().data);

        // screen:// links are swallowed, external:// ones open outside
        WebViewActivity.startWebViewActivityWithUrl(app, "screen://home");
        assertNull(shadowOf(app).getNextStartedActivity());
        WebViewActivity.startWebViewActivityWithUrl(app, "external://https://127.0.0.1/page");
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://127.0.0.1/page", outside.getDataString());
    }

    @Test
    public void testActivityLoadsSamplePage() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/sample.html", shadowOf(webView).getLastLoadedUrl());
    }
}
