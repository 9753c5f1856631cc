/*
 * Customises a WebView in two ways. It answers selected resource requests with JavaScript text
 * taken from AppSpecificEncrypt.getEncryptValues. It also turns navigation to any URL containing
 * "printpage" into a system print job for the page already shown. Other requests and navigations
 * go to the default WebViewClient behaviour. The Context passed to the constructor is kept for the
 * print service and the job name.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbelio.businesscard.R;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MyWebViewClient extends WebViewClient {

    /**
     * Holds the most recent injected response; each matching request overwrites it.
     */
    private WebResourceResponse webResourceResponse;
    Context context;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) { // serve app-specific JavaScript for URLs matching a known key
        // The map is fetched again on every request, and its keys are matched as substrings of the
        // URL. The loop has no break, so when several keys match, the value from the last match in
        // the map's iteration order is served.
        Map<String, String> appSpecificEncryptMap = AppSpecificEncrypt.getEncryptValues();
        String script = null;
        if (appSpecificEncryptMap != null && !appSpecificEncryptMap.isEmpty()) {
            for (String key : appSpecificEncryptMap.keySet()) {
                if (url.contains(key)) {
                    script = appSpecificEncryptMap.get(key);
                }
            }
        }
        // A null or empty map, or no matching key, leaves script null, and the request falls
        // through to the default handler. If building the stream throws, the exception is printed
        // and the default handler also runs.
        if (script != null) {
            try {
                webResourceResponse = new WebResourceResponse("application/javascript", "UTF-8",
                        IOUtils.toInputStream(script, "UTF-8"));
                return webResourceResponse;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this client handled the URL, so the WebView does
        // not load it; the print job covers the page that is currently displayed.
        if (url.contains("printpage")) {
            createWebPrintJob(view);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void createWebPrintJob(WebView webView) { //code to create the pdf printjob

        //Get a PrintManager instance
        PrintManager printManager = (PrintManager) context
                .getSystemService(Context.PRINT_SERVICE);

        //Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        //Create a print job with name and adapter instance
        String jobName = context.getString(R.string.app_name) + " Document";
        // The print job is handed to the system PrintManager with a default PrintAttributes
        // object.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintedPdfDocument pdfDocument = new PrintedPdfDocument(context, attributes);
    }
}
