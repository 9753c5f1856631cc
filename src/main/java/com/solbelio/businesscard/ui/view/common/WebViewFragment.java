/*
 * Hosts a WebView that runs the card editor page and connects it to native Android features. The
 * page calls in through the JavascriptInterfaceCallback methods for saving, downloading, font and
 * image upload, premium checks and pickers. Most of these switch to the UI thread, then open a
 * dialog or run an RxJava job on the io scheduler. Results go back to the page by injecting
 * JavaScript that calls the page component's handleResponse or handlePurchaseResponse. A file
 * chooser request from the page is held in uploadMessageArray until the pick, confirm, resize or
 * crop flow returns a file, or until resetFileChooser cancels it. Save requests that wait on a
 * storage permission keep their arguments in fields, and onPermissionsGranted replays them by
 * request code.
 */
package com.solbelio.businesscard.ui.view.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.Image.CropDialog;
import com.solbelio.businesscard.ui.view.Image.ImageListActivity;
import com.solbelio.businesscard.ui.view.common.background.BgPackageListDialog;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.BillingManager;
import com.solbelio.businesscard.util.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements four callback contracts (page bridge, EasyPermissions results, image confirm dialog,
 * crop dialog), so the bridge and the child dialogs all report back to this one instance and share
 * its chooser state.
 */
public class WebViewFragment extends Fragment implements WebViewJavascriptInterface.JavascriptInterfaceCallback, EasyPermissions.PermissionCallbacks, ImageConfirmDialog.ImageConfirmListener, CropDialog.CropListener {

    /**
     * EasyPermissions request codes; onPermissionsGranted maps 200, 300 and 400 to replays of the
     * matching save, and sends any other code to handleFileUpload.
     */
    private final static int RC_CAMERA_AND_STORAGE = 100;
    private static final int RC_STORAGE_DATA_URI = 400;
    private static final int RC_STORAGE_DOWNLOAD = 200;
    private static final int RC_STORAGE_EDIT = 300;
    /**
     * Passed to startActivityForResult by handleFontUpload and matched in onActivityResult to run
     * the font import branch.
     */
    private static final int RC_CHOOSE_FONT = 600;
    /**
     * Null until onCreateView sets it; the response helpers check for null before injecting
     * script.
     */
    public WebView webView;

    /**
     * Set only when the attached context implements the interface, so every use null-checks it
     * first.
     */
    private WebViewFragmentInterface webViewFragmentInterface;

    /**
     * Read from the arguments in onCreate; a non-blank url takes priority over content in
     * onCreateView.
     */
    private String url;
    private String title;
    private String content;

    /**
     * Arguments kept while a storage permission request is pending; onPermissionsGranted reads
     * them back to repeat the save.
     */
    private String saveFileName;
    private String saveDataUri;
    private String saveTemplate;
    private boolean isSaveLogo;
    ProgressBar progressBar;

    private ValueCallback<Uri> uploadMessage;
    /**
     * The page's pending file chooser callback. It gets one onReceiveValue call, with a file array
     * or with null, and is then cleared, so a later chooser request starts from an empty field.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private static final int FCR = 1;
    private String cameraMessage;

    /**
     * Request code for the image pick started by handleFileUpload and handled in onActivityResult.
     */
    private static final int RC_CHOOSE_IMAGE = 100;
    /**
     * Cache subdirectory that receives the copies made by prepareChosenImage.
     */
    public final static String imageUploadTempDirectory = "ImageUploads";

    /**
     * Each field holds only the latest subscription of its kind; onDestroy disposes all five so
     * late results do not reach a destroyed fragment.
     */
    Disposable saveEditSubscription;
    Disposable saveImageSubscription;
    Disposable saveDataUriSubscription;
    Disposable chooseImageSubscription;
    Disposable resizeSubscription;

    /**
     * Fragments are recreated through a public no-argument constructor, so all input travels in
     * the arguments bundle set by newInstance.
     */
    public WebViewFragment() {

    }

    /**
     * Stores the url in the arguments bundle so it survives recreation; onCreate copies it into
     * the field.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no url argument, onCreateView renders content directly as an HTML string.
     */
    public static WebViewFragment newInstance(String title, String content) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When both are given, a non-blank url is loaded and content is ignored.
     */
    public static WebViewFragment newInstance(String title, String content, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and onCreateView falls through to loadData
        // with null content.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
            content = getArguments().getString("content");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are allowed; the print toggling is then
        // skipped.
        if (context instanceof WebViewFragmentInterface) {
            webViewFragmentInterface = (WebViewFragmentInterface) context;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        // Any failure while building the view is recorded to Crashlytics and the method returns
        // null instead of a view.
        try {

            view = inflater.inflate(R.layout.fragment_web_view, container, false);
            webView = view.findViewById(R.id.webViewFragment);
            // The editor page needs JavaScript and DOM storage; zoom is fully disabled so gestures
            // reach the page.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebViewClient(new MyWebViewClient(getContext()));

            //file access
            webView.getSettings().setAllowFileAccess(true);
            // Pages loaded from file URLs may read other local files such as the font files and
            // myfonts.css, but universal access stays off so file pages cannot read other origins.
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

            // Exposes the bridge to page scripts as a global under this name. Bridge calls arrive
            // on a WebView background thread, which is why most callbacks below post their work
            // with runOnUiThread.
            webView.addJavascriptInterface(new WebViewJavascriptInterface(this, getContext(), webView), "Krapes");

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    // Page console output goes to logcat under this tag with its source and line.
                    Log.d("MyApplication", message + " -- From line "
                            + lineNumber + " of "
                            + sourceID);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Replaces the browser alert with a native dialog. It cannot be cancelled, so
                    // Ok is the only exit and result.confirm always runs; returning true tells the
                    // WebView the app handles the alert.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    }).create();
                    alertDialog.show();


                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                    // Ok and Cancel map to confirm and cancel, which become true and false for the
                    // page's confirm call.
                    new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.cancel();
                                        }
                                    })
                            .create()
                            .show();
                    return true;
                }

                @Override
                public boolean onShowFileChooser(
                        WebView webView,
                        ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {

                    // A new request replaces the old one, so the old callback is first answered
                    // with null and the earlier input is not left waiting.
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                    }
                    uploadMessageArray = filePathCallback;
                    // The chooser parameters are ignored; the picker is always limited to images.
                    handleFileUpload();

                    return true;
                }

            });
            // A url is preferred; when AppUtil.interceptUrls returns true it has taken the url
            // itself and the WebView loads nothing.
            if (StringUtils.isNotBlank(url)) {
                if (!AppUtil.interceptUrls(getContext(), url)) {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadData(content, "text/html", "UTF-8");
            }
            // Looked up after setup, so an exception earlier in the try leaves the progress bar
            // null.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            view = null;
        }
        return view;
    }

    private File createImageFile() throws IOException {
        // Name pattern is img_ plus yyyyMMdd_HHmmss plus an underscore; createTempFile adds a
        // random part before the .jpg suffix, so the result does not clash with an existing file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    private String getFontFileName(String extension) {

        // Produces font_ plus yyyyMMdd_HHmmss plus the extension, so two uploads in the same
        // second get the same name and the later copy replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "font_" + timeStamp + "." + extension;
    }

    private void handleFileUpload() {

        AppUtil.showDebugToast(getContext(), getContext().getCacheDir().getPath());

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("image/*");
        // Started on the activity, so the result reaches the activity's onActivityResult with the
        // plain code; this fragment's onActivityResult sees it only when the activity passes it
        // on.
        getActivity().startActivityForResult(intent, RC_CHOOSE_IMAGE);
    }

    private void handleFontUpload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Fonts have no single MIME family, so the picker is broad and the extension is checked
        // after the pick.
        intent.setType("application/*");
        getActivity().startActivityForResult(intent, RC_CHOOSE_FONT);
    }

    /**
     * Returns an empty string on success and "ERROR" on any failure; callers only test for
     * emptiness. The payload is everything after the first comma, so
     * "data:application/pdf;base64,AAAA" becomes "AAAA".
     */
    private static String handleSaveDataUriProcess(Context context, String dataUri) {

        try {

            // One timestamp feeds both copies, so the external file and its preview share the name
            // pdf_<millis>.pdf.
            long timestamp = System.currentTimeMillis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // On Q and later both the external copy and the internal preview must succeed; if
                // the external save fails the preview is not attempted.
                if (!AppUtil.saveDataUriExternal(context, StringUtils.substringAfter(dataUri, ","), "pdf_" + timestamp + ".pdf")
                        || !AppUtil.saveDataUriInternal(context, StringUtils.substringAfter(dataUri, ","), "pdf_" + timestamp + ".pdf", "download_preview")) {
                    return "ERROR";
                }

            } else {

                // Before Q a single copy goes to the "download" folder through saveDataUri.
                if (!AppUtil.saveDataUri(context, StringUtils.substringAfter(dataUri, ","), "pdf_" + timestamp + ".pdf", "download")) {
                    return "ERROR";
                }

            }
            return "";
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return "ERROR";
    }

    /**
     * Returns an empty string on success and "ERROR" on failure. Logo saves write both content and
     * image under "logoedit" with the caller's file name. Template saves write to "templateedit"
     * under generated names and then record a SaveWork row.
     */
    private static String handleSaveEditProcess(Context context, String fileName, String imageUrl, String content, boolean isLogo) {

        try {


            if (isLogo) {

                // Inside this branch isLogo is true, so each ternary always gives "logoedit"; the
                // image is written only if the content write succeeded.
                if (!AppUtil.saveFile(context,
                        fileName,
                        isLogo ? "logoedit" : "edit",
                        content) ||
                        !AppUtil.saveImage(context,
                                fileName,
                                isLogo ? "logoedit" : "edit",
                                imageUrl)) {
                    return "ERROR";
                } else {
                    return "";
                }

            } else {

                // Generated names keep repeated saves with the same display name from writing over
                // each other's files.
                String templateFileName = AppUtil.generateName("edit_", "");
                String imageName = AppUtil.generateName("editimg_", ".png");
                File templateFile = FileUtils.getFile(context.getFilesDir(), "templateedit", templateFileName);
                File imageFile = FileUtils.getFile(context.getFilesDir(), "templateedit", imageName);

                // Each check short-circuits in order; a template of 10 bytes or fewer counts as
                // failed, and any file already written is left in place when "ERROR" is returned.
                if (!AppUtil.saveFile(templateFile, content) ||
                        !AppUtil.saveImage(context, imageFile, imageUrl, false) ||
                        !templateFile.exists() ||
                        !imageFile.exists() ||
                        FileUtils.sizeOf(templateFile) <= 10) {
                    return "ERROR";
                }

                // The row keeps the user's name for display, while the absolute paths point at the
                // generated files.
                SaveWork saveWork = new SaveWork();
                saveWork.setName(fileName);
                saveWork.setSaveLogo(false);
                saveWork.setFileUrl(templateFile.getAbsolutePath());
                saveWork.setImageUrl(imageFile.getAbsolutePath());
                saveWork.setUpdatedTime(System.currentTimeMillis());

                // Runs on the io scheduler through handleSaveEdit, so the database insert stays
                // off the main thread.
                AppDatabase.getDatabase(context).saveWorkDao().insertSaveWork(saveWork);
            }


        } catch (Exception e) {
            AppUtil.logException(e);
            return "ERROR";
        }

        return "";
    }

    /**
     * Returns true only when the image reached the download location; exceptions are logged and
     * give false.
     */
    private static boolean handleSaveImageProcess(Context context, String imageUrl, String fileName) {

        Log.d("", "Url is " + imageUrl);

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the external "download" copy comes first; a preview save that
                // returns false makes the whole result false even though the external copy exists.
                boolean externalSaved = AppUtil.saveImageExternal(context, fileName, "download", imageUrl);
                if (externalSaved) {
                    try {
                        return AppUtil.saveImage(context, fileName, "download_preview", imageUrl);
                    } catch (Exception e) {
                        // the external copy is already stored, so a failing preview still counts as saved
                        AppUtil.logException(e);
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                // Before Q one copy in "download" decides the result.
                return AppUtil.saveImage(context, fileName, "download", imageUrl);
            }

        } catch (Exception e) {
            AppUtil.logException(e);
        }

        return false;
    }

    /**
     * Copies the picked content into a cache file so the later steps work on a file Uri; any
     * failure is logged and gives an empty Optional, which the caller treats as a cancel.
     */
    private static Optional<Uri> prepareChosenImage(Context context, Uri data) {
        try {
            File tempImageStorage = FileUtils.getFile(context.getCacheDir(), imageUploadTempDirectory);
            // mkdirs returns false when the folder already exists, which is the normal case after
            // the first upload.
            tempImageStorage.mkdirs();

            InputStream inputStream = context.getContentResolver().openInputStream(data);
            // createTempFile inserts a random part between prefix and suffix, so repeated picks
            // never reuse a name.
            File tempImage = File.createTempFile("imgupload_temp", ".jpg", tempImageStorage);

            FileUtils.copyInputStreamToFile(inputStream, tempImage);
            return Optional.ofNullable(Uri.fromFile(tempImage));

        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return Optional.empty();
    }

    /**
     * Answering null cancels the page's pending file input; with nothing pending it only clears
     * the field.
     */
    private void resetFileChooser() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppUtil.showDebugToast(getContext(), "Activity Result for code-" + requestCode);
        switch (requestCode) {

            case RC_CHOOSE_FONT:

                if (intent != null) {

                    Uri uri = intent.getData();
                    if (uri == null) {
                        return;
                    }
                    try {

                        String uriString = uri.toString();
                        String extension = null;

                        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("content")) {
                            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
                        } else {
                            extension = uriString.split("\\.")[uriString.split("\\.").length - 1];
                        }

                        // Only these four extensions are copied as single fonts, compared without
                        // case.
                        if (extension != null && (extension.equalsIgnoreCase("ttf") || extension.equalsIgnoreCase("woff") || extension.equalsIgnoreCase("woff2") || extension.equalsIgnoreCase("otf"))) {


                            File fontFolder = AppUtil.getMyFontDestFolder(getContext());
                            fontFolder.mkdirs();

                            String fontFileName = getFontFileName(extension);

                            FirebaseCrashlytics.getInstance().log("URI Authority" + uri.getAuthority());
                            InputStream input = getContext().getContentResolver().openInputStream(uri);
                            File fontFile = new File(fontFolder, fontFileName);
                            // The copy below writes the file whether or not createNewFile created
                            // it, since it returns false for an existing file.
                            fontFile.createNewFile();
                            FileUtils.copyInputStreamToFile(input, fontFile);

                            try {
                                // Building a Typeface serves as the check that the file is a
                                // usable font; when it throws, the user gets the invalid font
                                // toast but the copied file stays in the folder.
                                Typeface font = Typeface.createFromFile(fontFile);
                                fontFileName = fontFile.getAbsolutePath();
                                // Tells the page to refresh its font list, which it can rebuild
                                // through getMyFonts.
                                callResponseHandler("refreshmyfonts", "");
                            } catch (Exception ex) {
                                Toast.makeText(getContext(), getString(R.string.invalid_font), Toast.LENGTH_SHORT).show();
                            }

                        } else if ("zip".equalsIgnoreCase(extension)) {
                            File fontFolder = AppUtil.getMyFontDestFolder(getContext());
                            fontFolder.mkdirs();
                            InputStream input = getContext().getContentResolver().openInputStream(uri);
                            File tempFile = File.createTempFile("fontzipupload", ".zip", getContext().getCacheDir());
                            FileUtils.copyInputStreamToFile(input, tempFile);
                            // The whole archive is extracted into the font folder; getMyFonts
                            // later picks up only the font extensions, searching subfolders too.
                            new ZipFile(tempFile.getPath()).extractAll(fontFolder.getPath());
                            callResponseHandler("refreshmyfonts", "");
                        } else {
                            Toast.makeText(getContext(), getString(R.string.invalid_font), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // A null intent also cancels any pending image chooser here.
                    resetFileChooser();
                }

                break;

            case RC_CHOOSE_IMAGE:

                if (intent != null) {

                    Uri data = intent.getData();

                    // The copy runs on the io thread; the confirm dialog then reports back through
                    // onImageSelected, onCropSelected or onImageSelectionCancelled, and each of
                    // these ends the chooser.
                    AppUtil.showProgressBar(progressBar);
                    // Single.defer delays prepareChosenImage until subscription on the io
                    // scheduler; Single.just alone would run the copy at once on the main thread.
                    chooseImageSubscription = Single.defer(() -> Single.just(prepareChosenImage(getContext(), data)))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Optional<Uri> optionalUri) -> {
                                AppUtil.hideProgressBar(progressBar);
                                // An empty Optional means the copy failed, so the chooser is
                                // cancelled instead of showing the dialog.
                                if (optionalUri.isPresent()) {
                                    ImageConfirmDialog.showDialog(getChildFragmentManager(), optionalUri.get());
                                } else {
                                    resetFileChooser();
                                }
                            }, (Throwable error) -> {
                                AppUtil.hideProgressBar(progressBar);
                                AppUtil.logException(error);
                                resetFileChooser();
                            });
                } else {
                    resetFileChooser();
                }
                break;

            default:
                resetFileChooser();
                break;
        }
    }

    /**
     * Resizes the chosen image on the io thread and returns the new file to the pending chooser;
     * every failure path, including an OutOfMemoryError thrown while setting up, cancels the
     * chooser instead.
     */
    public void resizeImage(Uri uri) {
        try {
            AppUtil.showProgressBar(progressBar);
            resizeSubscription = Single.defer(() -> Single.just(AppUtil.imageResizeAsync(getContext(), uri)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Optional<String> optionalUri) -> {
                        try {
                            AppUtil.hideProgressBar(progressBar);
                            if (optionalUri.isPresent()) {
                                // The chooser may have been cancelled while the resize ran, in
                                // which case the result is dropped.
                                if (uploadMessageArray != null) {
                                    uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(new File(optionalUri.get()))});
                                    uploadMessageArray = null;
                                } else {
                                    resetFileChooser();
                                }
                            } else {
                                resetFileChooser();
                            }
                        } catch (Exception e) {
                            resetFileChooser();
                            AppUtil.logException(e);
                        }
                    }, (Throwable error) -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(error);
                        resetFileChooser();
                    });
        } catch (Exception | OutOfMemoryError ex) {
            AppUtil.hideProgressBar(progressBar);
            ex.printStackTrace();
            resetFileChooser();
        }
    }

    /**
     * Injects the numeric status into the page component's handlePurchaseResponse, run through the
     * component's zone.
     */
    private void callHandlePurchase(int status) {
        if (webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handlePurchaseResponse(" + status + ");})");
        }
    }

    /**
     * The response is joined in as JavaScript source, so it must already be a valid expression
     * such as a number, JSON or a quoted string; callResponseHandler(3, 1) runs
     * handleResponse(3,1).
     */
    private void callResponseHandler(int type, Object response) {
        if (webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handleResponse(" + type + "," + response + ");})");
        }
    }

    /**
     * The type is wrapped in single quotes and the response is passed as it is. For example, Gson
     * turns "a.png" into "\"a.png\"", which gives handleResponse('uselogo',"a.png"); an empty
     * response leaves only a trailing comma after the type.
     */
    public void callResponseHandler(String type, Object response) {
        if (webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handleResponse('" + type + "'," + response + ");})");
        }
    }

    public void onTemplateSelected(final OnlineTemplate onlineTemplate, boolean downloaded) {
        try {

            // The list dialog is closed before replying; the cast expects the tagged fragment to
            // be a DialogFragment.
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_template");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }

            // The template url "all" stands for a blank design, logo or card depending on the
            // template type.
            if (StringUtils.equals(onlineTemplate.getTemplateUrl(), "all")) {
                callResponseHandler(onlineTemplate.isLogoTemplate() ? "logonew" : "new", "");
            } else if (onlineTemplate.isLogoTemplate()) {
                callResponseHandler("loadlogotemplate", new Gson().toJson(onlineTemplate.getTemplateUrl()));
            } else {


                // Downloaded templates are redirected to the local template folder; the base url
                // needs its trailing slash before the front and back urls are built from it. A
                // failure is recorded and the urls already on the template are used.
                if (downloaded) {
                    File templateFolder = AppUtil.getTemplateDestFolder(getContext());
                    try {
                        onlineTemplate.setTemplateBaseUrl(templateFolder.getAbsolutePath() + "/");
                        onlineTemplate.setFrontUrl(AppUtil.getTemplateFrontUrl(onlineTemplate));
                        onlineTemplate.setBackUrl(AppUtil.getTemplateBackUrl(onlineTemplate));
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

                // Gives JSON such as {"frontUrl":"…","backUrl":"…","isPremium":true};
                // non-downloaded templates build their urls fresh from the template.
                Map<String, Object> map = new HashMap<>();
                map.put("frontUrl", downloaded ? onlineTemplate.getFrontUrl() : AppUtil.getTemplateFrontUrl(onlineTemplate));
                map.put("backUrl", downloaded ? onlineTemplate.getBackUrl() : AppUtil.getTemplateBackUrl(onlineTemplate));
                map.put("isPremium", AppUtil.isPremiumTemplate(getContext(), onlineTemplate));
                callResponseHandler("loadtemplate", new Gson().toJson(map));
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    public void onStickerSelected(String sticker, String theme) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }
            Fragment prevItem = getChildFragmentManager().findFragmentByTag("fragment_sticker_item");
            if (prevItem != null) {
                ((DialogFragment) prevItem).dismiss();
            }
            String handler = "";
            if (theme != null) {
                if (theme.equalsIgnoreCase("icon")) {
                    handler = !sticker.startsWith("http") && !sticker.endsWith("svg") ? "loadicon" : "loadonlineicon";
                } else if (theme.equalsIgnoreCase("shape")) {
                    handler = !sticker.startsWith("http") && !sticker.endsWith("svg") ? "loadshape" : "loadonlineshape";
                } else if (theme.equalsIgnoreCase("logo")) {
                    handler = !sticker.startsWith("http") && !sticker.endsWith("svg") ? "loadlogo" : "loadonlinelogo";
                }
            } else {
                // A null theme is treated like "logo".
                handler = !sticker.startsWith("http") && !sticker.endsWith("svg") ? "loadlogo" : "loadonlinelogo";
            }
            callResponseHandler(handler, new Gson().toJson(sticker));
        } catch (Exception ex) {

        }
    }

    public void onLogoEditSelected(String sticker, String url) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }
            // Every ".png" in the name is removed, so "mylogo.png" becomes "mylogo"; null passes
            // through unchanged.
            sticker = sticker != null && sticker.contains(".png") ? sticker.replace(".png", "") : sticker;

            Map<String, Object> map = new HashMap<>();
            map.put("name", sticker);
            map.put("url", url);

            callResponseHandler("loadsavedlogo", new Gson().toJson(map));
        } catch (Exception ex) {

        }
    }

    public void onBackgroundSelected(String bg) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_bg_package");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }
            Fragment prevItem = getChildFragmentManager().findFragmentByTag("fragment_bg_item");
            if (prevItem != null) {
                ((DialogFragment) prevItem).dismiss();
            }

            // StringUtils.startsWith returns false for null, so a null background goes to loadbg
            // as JSON null.
            if (StringUtils.startsWith(bg, "http")) {
                callResponseHandler("loadonlinebg", new Gson().toJson(bg));
            } else {
                callResponseHandler("loadbg", new Gson().toJson(bg));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Asks the page to start its own upload flow, which leads back to onShowFileChooser.
     */
    public void onStickerUploadSelected() {
        callResponseHandler("uploadlogo", "");
    }

    public void onBgUploadSelected() {
        callResponseHandler("uploadbg", "");
    }

    public void onLogoSelected(String logo) {
        try {

            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }
            callResponseHandler("uselogo", new Gson().toJson(logo));
        } catch (Exception ex) {

        }
    }

    public void onCreateLogo() {
        try {

            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                ((DialogFragment) prev).dismiss();
            }
            callResponseHandler("openlogomaker", "");
        } catch (Exception ex) {

        }
    }

    public void onFillProfile() {
        callResponseHandler("fillprofile", "");
    }

    public void handleSaveEdit(String imageUrl, String fileName, String content, boolean isSaveLogo) {
        Log.d("", imageUrl);

        // Without a file name nothing is saved and no progress bar is shown.
        if (StringUtils.isEmpty(fileName)) {
            Toast.makeText(getContext(), R.string.editorErrorFileName, Toast.LENGTH_SHORT).show();
            return;
        }

        AppUtil.showProgressBar(progressBar);
        // The save runs on the io thread; any non-empty result string counts as a failure.
        saveEditSubscription = Single.defer(() -> Single.just(handleSaveEditProcess(getContext(), fileName, imageUrl, content, isSaveLogo)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        if (StringUtils.isNotEmpty(result)) {
                            Toast.makeText(getContext(), R.string.editorErrorSaving, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.editorSaved, Toast.LENGTH_SHORT).show();

                            // The rating prompt is offered only after a successful save.
                            NewRatingDialog.showDialogOnSave(getChildFragmentManager(), getContext());
                        }
                    } catch (Exception ex) {
                        AppUtil.logException(ex);
                    }
                }, (error) -> {
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(error);
                });

    }

    public void handleSaveDataUri(String url) {
        Log.d("", "Url is " + url);

        AppUtil.showProgressBar(progressBar);
        // Same pattern as the edit save: PDF writing on io, dialog or toast on the main thread.
        saveDataUriSubscription = Single.defer(() -> Single.just(handleSaveDataUriProcess(getContext(), url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String result) -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        if (StringUtils.isNotEmpty(result)) {
                            Toast.makeText(getContext(), R.string.editorErrorDownload, Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadSuccessDialog.showDialog(getChildFragmentManager());
                        }
                    } catch (Exception ex) {
                        AppUtil.logException(ex);
                    }
                }, (Throwable error) -> {
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(error);
                });
    }

    public void handleSaveImage(String url, String fileName) {

        AppUtil.showProgressBar(progressBar);
        // Image saving runs on io; a Boolean result chooses between the success UI and the error
        // toast.
        saveImageSubscription = Single.defer(() -> Single.just(handleSaveImageProcess(getContext(), url, fileName)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean result) -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        if (result) {
                            // When the user has turned off the success dialog, a 5000 ms snackbar
                            // offers a shortcut to the image gallery instead.
                            if (!new PreferenceManager(getContext()).isDontShow()) {
                                DownloadSuccessDialog.showDialog(getChildFragmentManager());
                            } else {
                                Snackbar snackbar = Snackbar
                                        .make(webView, R.string.editorDownloadMessageShort, 5000);
                                snackbar.setAction(R.string.editorViewDownload, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImageListActivity.startImageGallery(getContext());
                                    }
                                });
                                snackbar.show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.editorErrorDownload, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        AppUtil.logException(ex);
                    }
                }, (Throwable error) -> {
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(error);
                });
    }

    /**
     * Sends the WebView's current page to the system print service with default attributes under
     * the app's name.
     */
    public void createWebPrintJob() {

        PrintManager printManager = (PrintManager) getContext()
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getContext().getString(R.string.app_name) + " Document";

        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

        new PrintedPdfDocument(getContext(), new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build());
    }

    @Override
    public void downloadLogo(String imageUrl) {
        // Saves under a random 10-character alphanumeric name in filesDir/logodownloads; a null
        // file means the save failed, and then no dialog is shown.
        File logoFile = AppUtil.saveImage("logo_" + RandomStringUtils.randomAlphanumeric(10) + ".png", imageUrl, FileUtils.getFile(getContext().getFilesDir(), "logodownloads"));
        if (logoFile != null) {
            SaveSuccessDialog.showDialog(getChildFragmentManager(), AppUtil.getFileProviderUrl(getContext(), logoFile), logoFile.getAbsolutePath());

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each branch reads the fields the matching request stored before asking for permission.
        if (requestCode == RC_STORAGE_EDIT) {
            handleSaveEdit(saveDataUri, saveFileName, saveTemplate, isSaveLogo);
        } else if (requestCode == RC_STORAGE_DOWNLOAD) {
            handleSaveImage(saveDataUri, saveFileName);
        } else if (requestCode == RC_STORAGE_DATA_URI) {
            handleSaveDataUri(saveDataUri);
        } else {
            handleFileUpload();
        }
    }

    /**
     * On denial nothing happens and the page gets no reply; the kept fields stay until the next
     * request overwrites them.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to the permission helper
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void closeActivity() {
        // Ends the host activity at the page's request.
        getActivity().finish();
    }

    @Override
    public void gotoScreen(String link) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void saveImage(String fileName, String uri) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // From Q onward no storage permission is requested; before Q the arguments are
                // kept and the save repeats in onPermissionsGranted with RC_STORAGE_DOWNLOAD.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || EasyPermissions.hasPermissions(getContext(), perms)) {
                    handleSaveImage(uri, fileName);
                } else {
                    saveFileName = fileName;
                    saveDataUri = uri;
                    EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to store the file", RC_STORAGE_DOWNLOAD, perms);
                }

            }
        });
    }

    @Override
    public void saveDataUri(String uri) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Same rule as saveImage, with RC_STORAGE_DATA_URI; only the data URI needs
                // keeping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || EasyPermissions.hasPermissions(getContext(), perms)) {
                    handleSaveDataUri(uri);
                } else {
                    saveDataUri = uri;
                    EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to store the file", RC_STORAGE_DATA_URI, perms);
                }

            }
        });
    }

    /**
     * Edit saves go straight to handleSaveEdit on the UI thread with no permission check; the flag
     * selects the logo or template path.
     */
    public void saveEdit(String fileName, String uri, String template, boolean isSaveLogo) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleSaveEdit(uri, fileName, template, isSaveLogo);
            }
        });
    }

    @Override
    public void saveLogo(String fileName, String uri, String template) {
        // Logo saves reuse the edit path with the logo flag set.
        saveEdit(fileName, uri, template, true);
    }

    @Override
    public void saveEdit(String fileName, String uri, String template) {
        saveEdit(fileName, uri, template, false);
    }

    @Override
    public String getMyFonts() {

        try {
            List<String> myFontFamilies = new ArrayList<>();

            File fontFolder = AppUtil.getMyFontDestFolder(getContext());
            String fontCss = "";
            if (fontFolder.exists() && fontFolder.isDirectory()) {

                Collection<File> files = FileUtils.listFiles(fontFolder, new String[]{"ttf", "woff", "woff2", "otf"}, true);

                for (File file : files) {
                    String fileName = file.getName();
                    // The extension becomes the CSS format name: ttf maps to truetype and otf to
                    // opentype, while woff and woff2 are used as they are.
                    String extension = fileName.split("\\.")[fileName.split("\\.").length - 1];
                    if ("ttf".equalsIgnoreCase(extension)) {
                        extension = "truetype";
                    } else if ("otf".equalsIgnoreCase(extension)) {
                        extension = "opentype";
                    }
                    // The family name drops hyphens and the extension, so "Open-Sans.ttf" becomes
                    // "OpenSans".
                    String fontFamily = fileName.replace("-", "").replace(".ttf", "").replace(".woff", "").replace(".woff2", "").replace(".otf", "");
                    // Gives for example
                    // @font-face{font-family:'OpenSans';src:url('<path>/Open-Sans.ttf')
                    // format('truetype');}, pointing at the absolute file path the WebView reads
                    // through file access.
                    fontCss += "@font-face{font-family:'" + fontFamily + "';src:url('" + file.getAbsolutePath() + "') format('" + extension + "');}";
                    myFontFamilies.add(fontFamily);
                }
            }
            Gson gson = new Gson();

            String fonts = gson.toJson(myFontFamilies);
            // The CSS file is rewritten in full on each call, so removed fonts disappear from it.
            AppUtil.saveFile(getContext(), "myfonts.css", "data", fontCss);
            return fonts;
        } catch (Exception e) {

        }
        return "[]";
    }

    @Override
    public String getMyFontCssUrl() {
        try {
            // Creates the CSS file empty when missing, so the page always gets a path to an
            // existing stylesheet.
            File fontCssFile = FileUtils.getFile(getContext().getFilesDir(), "data", "myfonts.css");
            if (!fontCssFile.exists()) {
                AppUtil.saveFile(getContext(), "myfonts.css", "data", "");
            }
            return fontCssFile.getAbsolutePath();
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public void isPremium() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MyApplication application = ((MyApplication) getContext().getApplicationContext());
                BillingManager billingManager = application.billingManager;
                // Answers the page with type 3 and 1 or 0; when billing is not ready only a toast
                // appears and the page gets no reply.
                if (billingManager != null && billingManager.isReady()) {
                    boolean isPremium = billingManager.isPremium();
                    callResponseHandler(3, isPremium ? 1 : 0);
                } else {
                    Toast.makeText(getContext(), "Billing Manager Not ready", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void purchasePremium() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication application = ((MyApplication) getContext().getApplicationContext());

                if (application.billingManager != null) {
                    // Purchase outcomes reach the page as type 1 with 1 purchased, 2 cancelled, 3
                    // error, 4 already purchased and 5 not ready; with no billing manager nothing
                    // is shown or sent.
                    PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager(), new BillingManager.CustomPurchaseListener() {
                        @Override
                        public void onPurchased() {
                            callResponseHandler(1, 1);
                        }

                        @Override
                        public void onPurchaseError(int resultCode) {
                            callResponseHandler(1, 3);
                        }

                        @Override
                        public void onPurchaseUserCancelled() {
                            callResponseHandler(1, 2);
                        }

                        @Override
                        public void alreadyPurchased() {
                            callResponseHandler(1, 4);
                        }

                        @Override
                        public void notReady() {
                            callResponseHandler(1, 5);
                        }
                    });

                }
            }
        });

    }

    @Override
    public void onCropSelected(Uri selected) {
        try {

            // The crop dialog later reports through onImageCropped or onCropCancelled; if it
            // cannot be shown the chooser is cancelled at once.
            CropDialog.showDialog(getChildFragmentManager(), selected.toString(), null, "");
        } catch (Exception e) {
            e.printStackTrace();
            resetFileChooser();
        }
    }

    @Override
    public void onImageCropped(String path, String fileName) {
        try {
            // Same one-time answer as after a resize: the cropped file goes to the page and the
            // field is cleared.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                uploadMessageArray = null;
            } else {
                resetFileChooser();
            }
        } catch (Exception e) {
            AppUtil.logException(e);
            resetFileChooser();
        }
    }

    @Override
    public void onCropCancelled() {
        resetFileChooser();
    }

    @Override
    public void showDesignScreen() {
        getActivity().runOnUiThread(() -> {
            // Opens the editor activity with an empty argument.
            EditorActivity.openEdit(getContext(), "");
        });
    }

    @Override
    public void showPrint() {
        // Lets the host reveal its print control; onKeyDown hides it again on back.
        if (webViewFragmentInterface != null) {
            webViewFragmentInterface.showPrint(true);
        }
    }

    @Override
    public void showAd() {

    }

    @Override
    public void showIcons() {
        // Opens the icon list in the child fragment manager; onStickerSelected later dismisses it
        // by tag. Any exception is dropped, so the page gets no reply.
        getActivity().runOnUiThread(() -> {
            try {
                StickerNewPackageListDialog.showDialog(getChildFragmentManager(), getContext(), "icon", false);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showShapes() {
        getActivity().runOnUiThread(() -> {
            try {
                StickerNewPackageListDialog.showDialog(getChildFragmentManager(), getContext(), "shape", false);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showBackground() {
        getActivity().runOnUiThread(() -> {
            try {
                BgPackageListDialog.showDialog(getChildFragmentManager(), getContext());
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void readTemplate(String name) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {


                    // Files are read from <external storage>/<app name>/edit, and the reply uses
                    // type 5.
                    File editFolder = FileUtils.getFile(
                            Environment.getExternalStorageDirectory(),
                            getString(R.string.app_name),
                            "edit");
                    File file = FileUtils.getFile(
                            Environment.getExternalStorageDirectory(),
                            getString(R.string.app_name),
                            "edit",
                            name);

                    // The containment check rejects names that resolve outside the edit folder,
                    // such as "../other.txt".
                    if (isInsideFolder(editFolder, file) && file.exists()) {
                        String content = FileUtils.readFileToString(file, "UTF-8");
                        // The file text is placed into the script as it is, so the stored content
                        // must already be a JavaScript expression; errors are sent as the string
                        // literal 'error'.
                        callResponseHandler(5, content);
                    } else {
                        callResponseHandler(5, "'error'");
                    }
                } catch (Exception ex) {
                    callResponseHandler(5, "'error'");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        });
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The added separator stops a sibling with the same prefix from passing: ".../edit2/a"
        // does not start with ".../edit/", though it does start with ".../edit".
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    @Override
    public String readFile(String name) {
        // Reads from the internal "edit" folder through AppUtil rather than external storage.
        return AppUtil.readFile(getContext(), name, "edit");
    }

    @Override
    public void showStickers(boolean isSaveLogo) {
        getActivity().runOnUiThread(() -> {
            try {
                // The flag is passed on to the sticker dialog, which uses the "logo" theme.
                StickerNewPackageListDialog.showDialog(getChildFragmentManager(), getContext(), "logo", isSaveLogo);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showTemplates() {
        getActivity().runOnUiThread(() -> {
            try {
                // Card templates; showLogoTemplates opens the same dialog with true for logo
                // templates.
                TemplateListDialog.showDialog(getChildFragmentManager(), false);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showLogoTemplates() {
        getActivity().runOnUiThread(() -> {
            try {
                TemplateListDialog.showDialog(getChildFragmentManager(), true);
            } catch (Exception ex) {

            }
        });
    }


    @Override
    public void uploadFont() {

        getActivity().runOnUiThread(() -> {
            // The picker has to start on the UI thread; the result comes back as RC_CHOOSE_FONT.
            handleFontUpload();
        });

    }

    @Override
    public void onDestroy() {
        // Disposing stops pending results from calling Toast, dialogs or the WebView after the
        // fragment is gone.
        AppUtil.disposeSubscription(saveEditSubscription);
        AppUtil.disposeSubscription(saveImageSubscription);
        AppUtil.disposeSubscription(chooseImageSubscription);
        AppUtil.disposeSubscription(resizeSubscription);
        AppUtil.disposeSubscription(saveDataUriSubscription);
        super.onDestroy();
    }

    @Override
    public void onImageSelected(Uri selected) {

        // A confirmed image goes through resizing, which answers the pending chooser.
        resizeImage(selected);

    }

    @Override
    public void onImageSelectionCancelled() {
        resetFileChooser();
    }

    /**
     * Implemented by a host that shows or hides a print control when the page asks or when back is
     * pressed.
     */
    public interface WebViewFragmentInterface {
        public void showPrint(boolean show);
    }

    /**
     * Called by the host with its key events. Each back press first hides the print control; it
     * returns true only when the WebView went back in its history, and false lets the caller
     * handle back itself.
     */
    public boolean onKeyDown(int key, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (key) {

                case KeyEvent.KEYCODE_BACK:
                    if (webViewFragmentInterface != null) {
                        webViewFragmentInterface.showPrint(false);
                    }
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    break;
            }
        }
        return false;

    }


}
