/*
 * Customises WebView loading in three ways. shouldInterceptRequest checks the URL against a map
 * from AppSpecificEncrypt. That map links URL substrings to script text, and on a match the script
 * is served as the response instead of fetching it. shouldOverrideUrlLoading sends links
 * containing "printpage" to createWebPrintJob, which passes the WebView's own print adapter to the
 * system PrintManager. It shows an ad on every other navigation before the default handling. The
 * stored context supplies the print service, the app name and the ad helper.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MyWebViewClient extends WebViewClient {
    Context context;
    /**
     * Holds the most recently served substitute response; it is overwritten on each match.
     */
    private WebResourceResponse webResourceResponse;

    public MyWebViewClient(Context context) {
        this.context = context;
    }


    public void createWebPrintJob(WebView webView) {

        PrintManager printManager = (PrintManager) context
                .getSystemService(Context.PRINT_SERVICE);
        // PrintManager and WebView.createPrintDocumentAdapter exist only from API 19, so older
        // devices get no print job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Get a PrintDocumentAdapter instance
            PrintDocumentAdapter printAdapter = webView
                    .createPrintDocumentAdapter();

            // Create a print job with name and adapter instance
            String jobName = context.getString(R.string.app_name) + " Document";
            // The job is submitted with default attributes, which leaves page size and colour for
            // the user to choose in the system print dialog.
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());

            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                    .setResolution(
                            new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);

        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Stays null unless some key matches; null means the request loads normally.
        String social_login_api = null;
        Map<String, String> encryptValues = AppSpecificEncrypt.getEncryptValues();
        if (encryptValues != null && !encryptValues.isEmpty()) {
            Iterator<String> iterator = encryptValues.keySet().iterator();

            // Every key is tested with a substring check. If several keys occur in the URL, the
            // last one visited in the map's iteration order decides the script, e.g. keys "lib.js"
            // and "ib.js" both match ".../lib.js".
            while(iterator.hasNext()) {
                String key = iterator.next();
                if (url.contains(key)) {
                    social_login_api = encryptValues.get(key);
                }
            }
        }
        if (social_login_api != null) {
            try {
                // The script string is wrapped as a UTF-8 stream with a JavaScript MIME type, so
                // the page runs it as if it were the downloaded file.
                webResourceResponse = new WebResourceResponse("application/javascript", "UTF-8", IOUtils.toInputStream(social_login_api, "UTF-8"));
                return webResourceResponse;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The base WebViewClient returns null, which lets WebView fetch the URL itself.
        return super.shouldInterceptRequest(view, url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // This is a plain substring test, so "printpage" anywhere in the URL, including the query,
        // matches. Returning true cancels the navigation, so the current page stays loaded and is
        // printed.
        if (url.contains("printpage")) {
            createWebPrintJob(view);
            return true;
        }
        // An ad is requested on every navigation that is not a print link. super returns false, so
        // WebView then loads the URL itself.
        AppUtil.getMyAdUtil(context).showAd();
        return super.shouldOverrideUrlLoading(view, url);

    }
}
