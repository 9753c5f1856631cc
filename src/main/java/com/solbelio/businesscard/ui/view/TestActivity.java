/*
 * Test screen that loads the bundled asset page sample.html into a WebView, with web contents
 * debugging and JavaScript turned on.
 */
package com.solbelio.businesscard.ui.view;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.solbelio.businesscard.R;

public class TestActivity extends AppCompatActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // This static switch applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(true);
        WebView webView = (WebView) this.findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/sample.html");
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
