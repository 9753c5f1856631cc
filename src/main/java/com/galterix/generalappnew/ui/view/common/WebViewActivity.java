/*
 * Shows a WebViewFragment in its own screen, loading either a URL or a given title and content.
 * The static start helpers put these into Intent extras; those that take a URL first offer a
 * non-empty one to AppUtil.interceptUrls and open nothing when it returns true. onCreate reads the
 * extras back, tracks the screen by title and lets a non-blank URL win over content. The back key
 * goes to the fragment first.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Extra keys shared by the start helpers and onCreate.
     */
    private static String CONTENT_KEY = "content";
    private static String TITLE_KEY = "title";
    private static String URL_KEY = "url";

    private WebViewFragment webViewFragment;

    /**
     * Content only, so there is no URL to intercept.
     */
    public static void startWebViewActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        context.startActivity(intent);
    }

    public static void startWebViewActivityWithUrl(Context context, String title, String url) {

        // A null or empty URL skips interception and is still put in the Intent.
        if (StringUtils.isNotEmpty(url)) {
            if (AppUtil.interceptUrls(context, url)) {
                return;
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    /**
     * When both are given, onCreate uses the URL if it is not blank and ignores the content.
     */
    public static void startWebViewActivity(Context context, String title, String content, String url) {

        if (StringUtils.isNotEmpty(url)) {
            if (AppUtil.interceptUrls(context, url)) {
                return;
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    /**
     * No title extra, so setTitle is skipped and trackScreen receives a null title.
     */
    public static void startWebViewActivityWithUrl(Context context, String url) {

        if (StringUtils.isNotEmpty(url)) {
            if (AppUtil.interceptUrls(context, url)) {
                return;
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);


        String url = getIntent().getStringExtra(URL_KEY);
        String title = getIntent().getStringExtra(TITLE_KEY);
        String content = getIntent().getStringExtra(CONTENT_KEY);

        AppUtil.trackScreen(WebViewActivity.this, title);

        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        }

        // isNotBlank sends a whitespace-only URL to the title and content form.
        if (StringUtils.isNotBlank(url)) {
            webViewFragment = WebViewFragment.newInstance(url);
        } else {
            webViewFragment = WebViewFragment.newInstance(title, content);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so the holder keeps one fragment at a time.
        ft.replace(R.id.webviewHolder, webViewFragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (webViewFragment != null) {
                // A true return means the fragment handled the back press; otherwise the activity
                // finishes.
                if (webViewFragment.onKeyDown(keyCode, event)) {
                    return true;
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // Every back key-down is consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
