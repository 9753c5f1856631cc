/*
 * Full-screen host for a WebViewFragment that shows either a URL or a title with inline content,
 * depending on the intent extras. The static starters build the intent. The URL variants first let
 * AppUtil.interceptUrls claim a non-empty URL, and when it does the activity is not launched. The
 * back key goes first to the fragment, and the activity finishes only if the fragment does not
 * consume it.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Extra keys shared by the starter methods and onCreate.
     */
    private static String TITLE_KEY = "title";
    private static String CONTENT_KEY = "content";
    private static String URL_KEY = "url";

    /**
     * No URL is passed here, so no interception check is made.
     */
    public static void startWebViewActivity(Context context, String title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(CONTENT_KEY,content);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(Context context, String title, String content,String url) {
        // The check runs only for a non-empty URL. When interceptUrls returns true, the URL is
        // handled elsewhere and nothing starts.
        if(StringUtils.isNotEmpty(url)&&AppUtil.interceptUrls(context,url)) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(CONTENT_KEY,content);
        intent.putExtra(URL_KEY,url);
        context.startActivity(intent);
    }

    public static void startWebViewActivityWithUrl(Context context, String url) {
        if(StringUtils.isNotEmpty(url)&&AppUtil.interceptUrls(context,url)) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY,url);
        context.startActivity(intent);
    }

    public static void startWebViewActivityWithUrl(Context context, String title, String url) {
        if(StringUtils.isNotEmpty(url)&&AppUtil.interceptUrls(context,url)) return;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(URL_KEY,url);
        context.startActivity(intent);
    }

    private WebViewFragment webViewFragment;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so this activity's resources use the locale
        // it supplies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String url = getIntent().getStringExtra(URL_KEY);
        String title = getIntent().getStringExtra(TITLE_KEY);
        String content = getIntent().getStringExtra(CONTENT_KEY);

        // The screen is tracked under the title even when the title is null.
        AppUtil.trackScreen(this,title);
        if(StringUtils.isNotBlank(title)) {
            setTitle(title);
        }
        // A non-blank URL wins over content when both are present. A null, empty or whitespace URL
        // falls back to the title and content.
        if(StringUtils.isNotBlank(url)) {
            webViewFragment = WebViewFragment.newInstance(url);
        }else{
            webViewFragment = WebViewFragment.newInstance(title,content);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.webviewHolder,webViewFragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key down, the fragment gets the first chance, for example to step back in web
        // history. If it does not consume the key, the activity finishes.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(webViewFragment!=null&&webViewFragment.onKeyDown(keyCode,event)) {
                    return true;
                }else{
                    finish();
                }
            }
        }
        // The back key is always reported as handled, so the default back handling in super never
        // runs. Other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
