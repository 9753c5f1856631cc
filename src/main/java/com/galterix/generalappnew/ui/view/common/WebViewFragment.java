/*
 * Hosts an HTML editor page in a WebView and bridges it to native Android features. Page scripts
 * call this fragment through the JavaScript interface object. The fragment switches to the UI
 * thread, then saves files, opens pickers and dialogs, checks billing, and answers by injecting
 * `javascript:` calls through callResponseHandler. An image upload starts when the page's file
 * input stores its callback in uploadMessageArray. The picked image is copied to cache and
 * confirmed in ImageConfirmDialog, then cropped or resized, and the resulting file Uri (or null on
 * any failure) goes back to that callback. Save, copy and resize work runs as RxJava Singles on
 * the io scheduler with results on the main thread, and onDestroy disposes them.
 */
package com.galterix.generalappnew.ui.view.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

import com.google.gson.Gson;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.database.AppDatabase;
import com.galterix.generalappnew.data.entity.SaveWork;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.ui.view.EditorActivity;
import com.galterix.generalappnew.ui.view.Image.ImageListActivity;
import com.galterix.generalappnew.ui.view.common.background.BgPackageListDialog;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.BillingManager;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yalantis.ucrop.UCrop;

import io.reactivex.rxjava3.schedulers.Schedulers;

import net.lingala.zip4j.ZipFile;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import org.apache.commons.io.FileUtils;

public class WebViewFragment extends Fragment implements WebViewJavascriptInterface.JavascriptInterfaceCallback, EasyPermissions.PermissionCallbacks, ImageConfirmDialog.ImageConfirmListener {

    private static final int FCR = 1;
    private static final int RC_CHOOSE_IMAGE = 100;
    private static final int RC_CHOOSE_FONT = 600;
    /**
     * Permission request codes. onPermissionsGranted matches them to replay a stored save; any
     * other code falls through to reopening the image picker.
     */
    private static final int RC_STORAGE_DOWNLOAD = 200;
    private static final int RC_STORAGE_EDIT = 300;
    private static final int RC_STORAGE_DATA_URI = 400;
    private static final int RC_CAMERA_AND_STORAGE = 100;
    /**
     * Arguments of a save that had to wait for a storage permission prompt. They are stored before
     * the request and read back in onPermissionsGranted.
     */
    private String saveFileName;
    private String saveDataUri;
    private String saveTemplate;
    private boolean isSaveLogo;
    private String url;
    private String title;
    private String content;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from the page's file input. At most one is held at a time. Every path must
     * answer it with a Uri array or null and then clear it, otherwise the page's next chooser
     * request has nothing to replace.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private String cameraPhotoPath;
    public WebView webView;
    /**
     * Set in onAttach only when the host implements the interface, so it can stay null and every
     * use checks for that.
     */
    private WebViewFragmentInterface webViewFragmentInterface;
    ProgressBar progressBar;
    /**
     * Handles of the background jobs started here; onDestroy disposes each one so their consumers
     * no longer run after the fragment is destroyed.
     */
    Disposable saveEditSubscription;
    Disposable saveImageSubscription;
    Disposable chooseImageSubscription;
    Disposable resizeSubscription;
    Disposable saveDataUriSubscription;
    /**
     * Subfolder of the cache directory that holds copied uploads and crop destinations.
     */
    public static final String imageUploadTempDirectory = "ImageUploads";

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are read back in onCreate; a url makes onCreateView load that page instead of
     * inline HTML.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebViewFragment newInstance(String title, String content) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When both content and url are given, onCreateView loads the url and content is not used.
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
        // Without arguments all three fields stay null and onCreateView takes the inline-HTML
        // branch.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
            content = getArguments().getString("content");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements WebViewFragmentInterface receives showPrint calls.
        if (context instanceof WebViewFragmentInterface) {
            webViewFragmentInterface = (WebViewFragmentInterface) context;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On any failure while building the view, the exception is recorded and null is returned,
        // so the fragment shows no UI.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_web_view, container, false);
            webView = (WebView) view.findViewById(R.id.webViewFragment);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            MyWebViewClient client = new MyWebViewClient(getContext());
            webView.setWebViewClient(client);
            // Local file access is allowed, and file: pages may read other file: URLs, which the
            // page needs for the absolute font and CSS paths built in getMyFonts and
            // getMyFontCssUrl; universal access from file URLs stays off.
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Exposes the interface object to page scripts under the global name "Krapes", with
            // this fragment as its callback target.
            webView.addJavascriptInterface(new WebViewJavascriptInterface(this, getContext(), webView), "Krapes");


            //We create a WebChromeClient instance. You can implement several listeners here.
            WebChromeClient webChromeClient = new WebChromeClient(){

                // Replaces the page's alert with a non-cancelable dialog. Returning true tells the
                // WebView the alert is handled, and the script stays blocked until
                // result.confirm() runs from the OK button.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .create()
                            .show();
                    return true;
                }

                // Confirm dialogs map OK to result.confirm() and Cancel to result.cancel(), so the
                // page's confirm() returns true or false. Because the dialog cannot be dismissed,
                // one of the two is always called.
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .create()
                            .show();
                    return true;
                }

                // An earlier callback that is still pending gets null first, so each chooser
                // request receives exactly one answer. Returning true promises the WebView that
                // filePathCallback will be answered later, from onActivityResult, resizeImage or
                // resetFileChooser.
                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                    }
                    uploadMessageArray = filePathCallback;

                    handleFileUpload();

                    return true;
                }

                // Forwards page console output to logcat with its source line and script id.
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    Log.d("MyApplication", message + " -- From line "
                            + lineNumber + " of "
                            + sourceID);
                }
            };

            webView.setWebChromeClient(webChromeClient);

            // A url takes precedence over content. AppUtil.interceptUrls may claim the url, and in
            // that case nothing is loaded here.
            if (StringUtils.isNotEmpty(url)) {
                if (!AppUtil.interceptUrls(getContext(), url)) {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadData(content, "text/html", "UTF-8");
            }

            progressBar = view.findViewById(R.id.progressBar);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            view = null;
        }

        return view;

    }

    /**
     * Builds a timestamped name prefix; File.createTempFile appends random characters, so two
     * calls in the same second still give distinct files in the public Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Produces names such as font_yyyyMMdd_HHmmss.ttf, so two uploads with the same extension in
     * the same second get the same name.
     */
    private String getFontFileName(String ext) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "font_" + timeStamp + "." + ext;
    }

    /**
     * Opens the system picker for images. It is launched from the activity, so the result reaches
     * the activity rather than being routed to this fragment, and it is handled here once passed
     * on to onActivityResult with RC_CHOOSE_IMAGE.
     */
    private void handleFileUpload() {
        AppUtil.showDebugToast(getContext(), getContext().getCacheDir().getPath());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, RC_CHOOSE_IMAGE);
    }

    private void handleFontUpload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        getActivity().startActivityForResult(intent, RC_CHOOSE_FONT);
    }

    @Override
    public void saveEdit(String name, String dataUri, String template) {
        saveEdit(name, dataUri, template, false);
    }

    @Override
    public void showPrint() {
        if(webViewFragmentInterface != null) {
            webViewFragmentInterface.showPrint(true);
        }
    }

    /**
     * Bridge calls can arrive off the UI thread. handleSaveEdit touches the progress bar and
     * toasts, so it is posted to the UI thread; note the argument order changes to dataUri first.
     */
    public void saveEdit(final String name, final String dataUri, final String template, final boolean isLogo) {
        getActivity().runOnUiThread(() -> {
            handleSaveEdit(dataUri, name, template, isLogo);
        });
    }

    /**
     * On Android 10 and later the image is first written to the shared external download location;
     * if that fails, false is returned without the second copy. Otherwise a copy under
     * "download_preview" is written and its result is returned. Exceptions are logged and yield
     * false.
     */
    private static boolean handleSaveImageProcess(Context context, String src, String name) {
        Log.d("", "Url is " + src);
        boolean status = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                status = AppUtil.saveImageExternal(context, name, "download", src);
                if(!status) {
                    return status;
                }
                status = AppUtil.saveImage(context, name, "download_preview", src);
            } else {
                status = AppUtil.saveImage(context, name, "download", src);
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return status;
    }

    /**
     * Returns "" on success and "ERROR" on failure, which matches the isNotBlank test in
     * handleSaveDataUri. The base64 payload is the text after the first comma, e.g.
     * "data:application/pdf;base64,AAAA" gives "AAAA", and one timestamp names both copies so they
     * match.
     */
    private static String handleSaveDataUriProcess(Context context, String src) {
        boolean status = false;
        try {
            long currentTime = System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                status = AppUtil.saveDataUriExternal(context, StringUtils.substringAfter(src, ","), "pdf_" + currentTime + ".pdf");
                if(!status) {
                    return "ERROR";
                }
                status = AppUtil.saveDataUriInternal(context, StringUtils.substringAfter(src, ","), "pdf_" + currentTime + ".pdf", "download_preview");
            } else {
                status = AppUtil.saveDataUri(context, StringUtils.substringAfter(src, ","), "pdf_" + currentTime + ".pdf", "download");
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        if(status) {
            return "";
        } else {
                return "ERROR";
        }
    }

    /**
     * Copies the picked content into a new temp file under the cache upload folder, so later steps
     * get a file: Uri instead of the picker's content Uri. Any failure is logged and yields an
     * empty Optional, which the caller answers by resetting the chooser.
     */
    private static Optional<Uri> prepareChosenImage(Context context, Uri uri) {

        try {
            File tempFolder = FileUtils.getFile(context.getCacheDir(), imageUploadTempDirectory);
            tempFolder.mkdirs();
            InputStream imageStream = context.getContentResolver().openInputStream(uri);
            File tempImageFile = File.createTempFile("imgupload_temp", ".jpg", tempFolder);
            FileUtils.copyInputStreamToFile(imageStream, tempImageFile);
            return Optional.ofNullable(Uri.fromFile(tempImageFile));
        } catch (Exception ex) {
            AppUtil.logException(ex);
            return Optional.empty();
        }
    }

    /**
     * Runs on the io thread and returns "" or "ERROR". The logo branch saves template and image by
     * name into "logoedit" (both ternaries pick the logo folder there). The other branch writes
     * generated names under filesDir/templateedit and records a SaveWork row only when both writes
     * succeed, both files exist and the template is larger than 10 bytes.
     */
    private static String handleSaveEditProcess(Context context, String dataUri, String name, String template, boolean logo) {
        boolean status = false;

        try {
            if (logo) {
                status = AppUtil.saveFile(context, name, logo ? "logoedit" : "edit", template) &&
                        AppUtil.saveImage(context, name, !logo ? "edit" : "logoedit", dataUri);
                if(status) {
                    return "";
                } else {
                        return "ERROR";
                }
            } else {
                String fileName = AppUtil.generateName("edit_", "");
                String imageName = AppUtil.generateName("editimg_", ".png");

                File templateFile = FileUtils.getFile(context.getFilesDir(), "templateedit", fileName);
                File imageFile = FileUtils.getFile(context.getFilesDir(), "templateedit", imageName);

                // && short-circuits, so the image is not written when the template save fails.
                status = AppUtil.saveFile(templateFile, template) &&
                        AppUtil.saveImage(context, imageFile, dataUri, false);
                if (status && templateFile.exists() && imageFile.exists() && FileUtils.sizeOf(templateFile) > 10) {
                    SaveWork saveWork = new SaveWork();
                    saveWork.setName(name);
                    saveWork.setSaveLogo(false);
                    saveWork.setFileUrl(templateFile.getAbsolutePath());
                    saveWork.setImageUrl(imageFile.getAbsolutePath());
                    saveWork.setUpdatedTime(System.currentTimeMillis());
                    // The database insert happens here on the background thread, and only after
                    // the files are confirmed on disk.
                    AppDatabase.getDatabase(context).saveWorkDao().insertSaveWork(saveWork);
                    return "";
                } else {
                    return "ERROR";
                }
            }
        } catch (Exception ex) {
            AppUtil.logException(ex);
        }
        // Reached only when an exception was thrown above.
        return "ERROR";
    }

    /**
     * content is the image data URI. A blank name stops the save with a toast before any
     * background work starts.
     */
    public void handleSaveEdit(final String content, final String name, final String template, final boolean isLogo) {
        Log.d("", content);
        if (StringUtils.isBlank(name)) {
            Toast.makeText(getContext(), R.string.editorErrorFileName, Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtil.showProgressBar(progressBar);
        // defer postpones the call until subscription, so the file work runs on the io scheduler;
        // a plain Single.just would run it immediately on the calling UI thread.
        saveEditSubscription = Single.defer(() -> {
            return Single.just(handleSaveEditProcess(getContext(), content, name, template, isLogo));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        // A non-blank result means the process returned "ERROR".
                        if (StringUtils.isNotBlank(result)) {
                            Toast.makeText(getContext(), R.string.editorErrorSaving, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.editorSaved, Toast.LENGTH_SHORT).show();
                            // After a successful save the rating dialog is offered through
                            // NewRatingDialog.
                            NewRatingDialog.showDialogOnSave(getChildFragmentManager(), getContext());
                        }
                    } catch (Exception ex) {
                        AppUtil.logException(ex);
                    }
                }, ex -> {
                    // The progress bar is hidden on the error path too, so it never stays visible
                    // after a failed job.
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(ex);
                });
    }

    /**
     * Same pattern as handleSaveEdit for a PDF data URI: success shows DownloadSuccessDialog, and
     * a blank-check on the string result decides failure.
     */
    public void handleSaveDataUri(final String content) {

        Log.d("", "Url is " + content);
        AppUtil.showProgressBar(progressBar);
        saveDataUriSubscription = Single.defer(() -> {
            return Single.just(handleSaveDataUriProcess(getContext(), content));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        if (StringUtils.isNotBlank(result)) {
                            Toast.makeText(getContext(), R.string.editorErrorDownload, Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadSuccessDialog.showDialog(getChildFragmentManager());
                        }
                    } catch (Exception ex) {
                        AppUtil.logException(ex);
                    }
                }, ex -> {
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(ex);
                });
    }

    /**
     * The result here is a boolean rather than a string. On success the preference decides between
     * the download dialog and a shorter snackbar.
     */
    public void handleSaveImage(final String src, final String name) {
        AppUtil.showProgressBar(progressBar);
        saveImageSubscription = Single.defer(() -> {
            return Single.just(handleSaveImageProcess(getContext(), src, name));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        AppUtil.hideProgressBar(progressBar);
                        if (result) {
                            if(!new PreferenceManager(getContext()).isDontShow()) {
                                DownloadSuccessDialog.showDialog(getChildFragmentManager());
                            } else {
                                // Shown for 5000 ms; its action opens the image gallery.
                                Snackbar snackbar = Snackbar.make(webView, R.string.editorDownloadMessageShort, 5000);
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
                }, ex -> {
                    AppUtil.hideProgressBar(progressBar);
                    AppUtil.logException(ex);
                });
    }

    /**
     * Answers any pending chooser with null and clears it. With nothing pending it only clears the
     * field.
     */
    private void resetFileChooser() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = null;
    }

    public void createWebPrintJob() {
        // Get a PrintManager instance

        PrintManager printManager = (PrintManager) getContext()
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter;

        String jobName = getContext().getString(R.string.app_name) + " Document";

        // The adapter renders the page currently in the WebView; the job is named after the app,
        // e.g. "<app name> Document", and uses default print attributes.
        printAdapter = webView.createPrintDocumentAdapter();
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());

        PrintedPdfDocument doc = new PrintedPdfDocument(getContext(),
                new PrintAttributes.Builder()
                        .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                        .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                        .setResolution(new PrintAttributes.Resolution("zooey",
                                "print", 300, 300))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());

    }

    @Override
    public void onDestroy() {
        AppUtil.disposeSubscription(saveEditSubscription);
        AppUtil.disposeSubscription(saveImageSubscription);
        AppUtil.disposeSubscription(chooseImageSubscription);
        AppUtil.disposeSubscription(resizeSubscription);
        AppUtil.disposeSubscription(saveDataUriSubscription);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppUtil.showDebugToast(getContext(), "Activity Result for code-" + requestCode);

        // resultCode is not checked for the image pick. A cancelled pick arrives with a null
        // intent and is answered with null.
        if(requestCode == RC_CHOOSE_IMAGE) {
            if(intent != null) {
                Uri selectedImage = intent.getData();
                AppUtil.showProgressBar(progressBar);
                // The copy runs off the main thread. The confirmation dialog then leads to
                // onCropSelected, onImageSelected or onImageSelectionCancelled, which finish the
                // pending chooser.
                chooseImageSubscription = Single.defer(() -> {
                    return Single.just(prepareChosenImage(getContext(), selectedImage));
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            AppUtil.hideProgressBar(progressBar);
                            if(result.isPresent()) {
                                ImageConfirmDialog.showDialog(getChildFragmentManager(), result.get());
                            } else {
                                resetFileChooser();
                            }
                        } , (ex) -> {
                            AppUtil.hideProgressBar(progressBar);
                            AppUtil.logException(ex);
                            resetFileChooser();
                        });

            } else {
                resetFileChooser();
            }

        }  else if(requestCode == UCrop.REQUEST_CROP){
            if(resultCode == Activity.RESULT_OK){
                Uri resultUri = UCrop.getOutput(intent);
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(new Uri[]{resultUri});
                    uploadMessageArray = null;
                }
            } else {
                resetFileChooser();
            }
        } else if(requestCode == RC_CHOOSE_FONT) {
            if (intent != null) {
                Uri uri = intent.getData();
                if(uri == null) {
                    return;
                }
                try {

                    String fileExtension = "";

                    if(uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("content")) {
                        fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
                    } else {
                        String[] filenameArray = uri.toString().split("\\.");
                        fileExtension = filenameArray[filenameArray.length-1];
                    }

                    if(fileExtension != null && (fileExtension.equalsIgnoreCase("ttf") || fileExtension.equalsIgnoreCase("woff") || fileExtension.equalsIgnoreCase("woff2") || fileExtension.equalsIgnoreCase("otf"))) {

                        File fontsFolder = AppUtil.getMyFontDestFolder(getContext());
                        fontsFolder.mkdirs();
                        String fontFileName = getFontFileName(fileExtension);

                        FirebaseCrashlytics.getInstance().log("URI Authority" + uri.getAuthority());
                        InputStream is = getContext().getContentResolver().openInputStream(uri);
                        File font = new File(fontsFolder,fontFileName);
                        font.createNewFile();
                        FileUtils.copyInputStreamToFile(is, font);
                        // The copied file is kept in the fonts folder, and then the font is loaded
                        // as a validity test. Only when loading succeeds is the page told to
                        // reload its font list with refreshmyfonts.
                        try {
                            // Fails for files that are not valid fonts
                            Typeface tf = Typeface.createFromFile(font);
                            String fontUrl = font.getAbsolutePath();
                            callResponseHandler("refreshmyfonts", "");
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), getString(R.string.invalid_font), Toast.LENGTH_SHORT).show();
                        }

                    } else if("zip".equalsIgnoreCase(fileExtension)) {
                        File fontsFolder = AppUtil.getMyFontDestFolder(getContext());
                        fontsFolder.mkdirs();
                        InputStream is = getContext().getContentResolver().openInputStream(uri);
                        File zipFile = File.createTempFile("fontzipupload", ".zip", getContext().getCacheDir());
                        FileUtils.copyInputStreamToFile(is, zipFile);
                        new ZipFile(zipFile.getPath()).extractAll(fontsFolder.getPath());
                        callResponseHandler("refreshmyfonts", "");
                    } else {
                        Toast.makeText(getContext(), getString(R.string.invalid_font), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else {
                resetFileChooser();
            }
        } else {
            resetFileChooser();
        }
    }


    /**
     * Saves the logo from url as logo_ followed by 10 random alphanumerics and ".png" under
     * filesDir/logodownloads. A null result from AppUtil.saveImage shows nothing; success shows
     * the FileProvider Uri and the absolute path.
     */
    @Override
    public void downloadLogo(String url) {
        String fileName = "logo_" + RandomStringUtils.randomAlphanumeric(10) + ".png";
        File destFolder = FileUtils.getFile(getContext().getFilesDir(), "logodownloads");
        File destFile = AppUtil.saveImage(fileName, url, destFolder);
        if(destFile != null){
            SaveSuccessDialog.showDialog(getChildFragmentManager(), AppUtil.getFileProviderUrl(getContext(), destFile), destFile.getAbsolutePath());
        }
    }

    /**
     * AppUtil.imageResizeAsync returns an Optional path that is turned into a file: Uri for the
     * pending callback. An empty result, a missing callback or any error answers null instead. The
     * outer catch only covers failures while setting up the chain, because the resize itself runs
     * on the io thread.
     */
    public void resizeImage(Uri uri) {
        try {
            AppUtil.showProgressBar(progressBar);
            resizeSubscription = Single.defer(() -> {
                return Single.just(AppUtil.imageResizeAsync(getContext(), uri));
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                               try {
                                   AppUtil.hideProgressBar(progressBar);
                                   if (result.isPresent()) {
                                       if (uploadMessageArray != null) {
                                           File imageFile = new File(result.get());
                                           uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(imageFile)});
                                           uploadMessageArray = null;
                                       } else {
                                           resetFileChooser();
                                       }

                                   } else {
                                       resetFileChooser();
                                   }
                               } catch (Exception ex) {
                                   resetFileChooser();
                                AppUtil.logException(ex);
                               }
                            },
                            (ex) -> {
                            AppUtil.hideProgressBar(progressBar);
                            AppUtil.logException(ex);
                                resetFileChooser();
                            });
        } catch (Exception | OutOfMemoryError ex) {
            AppUtil.hideProgressBar(progressBar);
            ex.printStackTrace();
            resetFileChooser();
        }
    }

    /**
     * Calls handleResponse on the component stored in window['angularComponentRef'] inside its
     * zone.run, so the page's change detection sees the update. type is quoted as a string, but
     * data is inserted as raw JavaScript source, so callers pass JSON from Gson or pre-quoted text
     * such as "'error'".
     */
    public void callResponseHandler(String type, Object data) {
        if(webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handleResponse('" + type + "'," + data + ");})");
        }
    }

    /**
     * Numeric variant of the same call; this file uses type 1 for purchase results, 3 for premium
     * status and 5 for template contents.
     */
    private void callResponseHandler(int type, Object data) {
        if(webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handleResponse(" + type + "," + data + ");})");
        }
    }

    /**
     * Sends a numeric purchase response code to handlePurchaseResponse, with the same injection
     * and null-WebView guard as callResponseHandler.
     */
    private void callHandlePurchase(int responseCode) {
        if(webView != null) {
            webView.loadUrl("javascript:window['angularComponentRef'].zone.run(() => {window['angularComponentRef'].component.handlePurchaseResponse(" + responseCode + ");})");
        }
    }

    /**
     * The template picker dialog is closed first. A templateUrl of "all" starts a blank design
     * ("new" or "logonew"), and logo templates send only their URL. Other templates send front and
     * back URLs plus the premium flag.
     */
    public void onTemplateSelected(OnlineTemplate template, boolean isLocal) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_template");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            if (StringUtils.equals(template.getTemplateUrl(), "all")) {
                callResponseHandler(template.isLogoTemplate() ? "logonew" : "new", "");
            } else {
                if (template.isLogoTemplate()) {
                    callResponseHandler("loadlogotemplate", new Gson().toJson(template.getTemplateUrl()));
                } else {
                    // For local templates the base URL is pointed at the on-device template folder
                    // before the front and back URLs are derived. A failure is recorded and the
                    // template's existing URLs are used.
                    if (isLocal) {
                        File templateRoot = AppUtil.getTemplateDestFolder(getContext());
                        try {
                            template.setTemplateBaseUrl(templateRoot.getAbsolutePath() + "/");
                            template.setFrontUrl(AppUtil.getTemplateFrontUrl(template));
                            template.setBackUrl(AppUtil.getTemplateBackUrl(template));
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }

                    Map<String, Object> data = new HashMap<>();
                    data.put("frontUrl", isLocal ? template.getFrontUrl() : AppUtil.getTemplateFrontUrl(template));
                    data.put("backUrl", isLocal ? template.getBackUrl() : AppUtil.getTemplateBackUrl(template));
                    data.put("isPremium", AppUtil.isPremiumTemplate(getContext(), template));

                    callResponseHandler("loadtemplate", new Gson().toJson(data));
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void onCreateLogo() {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            callResponseHandler("openlogomaker", "");
        } catch (Exception ex) {

        }
    }

    public void onStickerSelected(String url, String type) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            Fragment prev1 = getChildFragmentManager().findFragmentByTag("fragment_sticker_item");
            if (prev1 != null) {
                DialogFragment dialogFragment1 = (DialogFragment) prev1;
                dialogFragment1.dismiss();
            }

            String responseFunction = "";
            if(type != null) {
                if(type.equalsIgnoreCase("icon")) {
                    responseFunction = !url.startsWith("http") && !url.endsWith("svg") ? "loadicon" : "loadonlineicon";
                } else if (type.equalsIgnoreCase("shape")) {
                    responseFunction = !url.startsWith("http") && !url.endsWith("svg") ? "loadshape" : "loadonlineshape";
                } else if (type.equalsIgnoreCase("logo")) {
                    responseFunction = url.startsWith("http") || url.endsWith("svg") ? "loadonlinelogo" : "loadlogo";
                }
            } else {
                responseFunction = url.startsWith("http") || url.endsWith("svg") ? "loadonlinelogo" : "loadlogo";
            }

            callResponseHandler(responseFunction, new Gson().toJson(url));

        } catch (Exception ex) {

        }
    }

    /**
     * Makes sure an empty myfonts.css exists under the data folder so the page can link it, and
     * returns its absolute path. It returns "" if anything throws.
     */
    @Override
    public String getMyFontCssUrl() {
        String cssUrl = "";
        try {
            File fontCss = FileUtils.getFile(getContext().getFilesDir(), "data", "myfonts.css");
            if(!fontCss.exists()) {
                AppUtil.saveFile(getContext(), "myfonts.css", "data", "");
            }
            cssUrl = fontCss.getAbsolutePath();
        } catch (Exception ex) {
            return cssUrl;
        }
        return cssUrl;
    }

    /**
     * Rebuilds myfonts.css from every font file found recursively in the user fonts folder and
     * returns their family names as a JSON array. The folder may be missing, in which case an
     * empty CSS file is written and "[]" returned. "[]" is also returned on any exception.
     */
    @Override
    public String getMyFonts() {
        String result = "";
        try {
            String css = "";
            String fontName = "";
            List<String> fonts = new ArrayList<>();
            File destFolder = AppUtil.getMyFontDestFolder(getContext());

            if (destFolder.exists() && destFolder.isDirectory()) {
                File[] fontFiles = FileUtils.listFiles(destFolder, new String[]{"ttf", "woff", "woff2", "otf"}, true).toArray(new File[]{});
                for (File file : fontFiles) {
                    fontName = file.getName();
                    fontName = fontName.split("\\.")[fontName.split("\\.").length - 1];
                    // The CSS format() keyword comes from the extension: ttf becomes truetype and
                    // otf becomes opentype, while woff and woff2 are used as they are.
                    if ("ttf".equalsIgnoreCase(fontName)) {
                        fontName = "truetype";
                    } else if ("otf".equalsIgnoreCase(fontName)) {
                        fontName = "opentype";
                    }

                    // Family names drop hyphens and extensions in this order, e.g.
                    // "Open-Sans.woff2" becomes "OpenSans.woff2", then ".woff" is removed to give
                    // "OpenSans2", which is the name returned to the page.
                    String fontFamilyName = file.getName()
                            .replace("-", "")
                            .replace(".ttf", "")
                            .replace(".woff", "")
                            .replace(".woff2", "")
                            .replace(".otf", "");

                    css += "@font-face{font-family:'" + fontFamilyName + "';src:url('" + file.getAbsolutePath() + "') format('" + fontName + "');}";
                    fonts.add(fontFamilyName);
                }
            }
            result = new Gson().toJson(fonts);
            AppUtil.saveFile(getContext(), "myfonts.css", "data", css);
        } catch (Exception ex) {
            return "[]";
        }
        return result;
    }

    public void onLogoSelected(String url) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            callResponseHandler("uselogo", new Gson().toJson(url));
        } catch (Exception ex) {

        }
    }

    /**
     * Closes the sticker dialog and sends the saved logo's name without ".png" (every occurrence
     * is removed, e.g. "mylogo.png" gives "mylogo") along with its data to loadsavedlogo.
     */
    public void onLogoEditSelected(String name, String data) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_sticker_package");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            if(name != null && name.contains(".png")) {
                name = name.replace(".png", "");
            }

            Map<String, Object> postData = new HashMap<>();
            postData.put("name", name);
            postData.put("url", data);

            callResponseHandler("loadsavedlogo", new Gson().toJson(postData));
        } catch (Exception ex) {

        }
    }

    /**
     * Closes both background dialogs, then chooses loadonlinebg for http(s) URLs and loadbg for
     * anything else. StringUtils.startsWith accepts null, so a null url goes to loadbg.
     */
    public void onBackgroundSelected(String url) {
        try {
            Fragment prev = getChildFragmentManager().findFragmentByTag("fragment_bg_package");
            if (prev != null) {
                DialogFragment dialogFragment = (DialogFragment) prev;
                dialogFragment.dismiss();
            }

            Fragment prev1 = getChildFragmentManager().findFragmentByTag("fragment_bg_item");
            if (prev1 != null) {
                DialogFragment dialogFragment = (DialogFragment) prev1;
                dialogFragment.dismiss();
            }

            if (StringUtils.startsWith(url, "http")) {
                callResponseHandler("loadonlinebg", new Gson().toJson(url));

            } else {
                callResponseHandler("loadbg", new Gson().toJson(url));
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Replays the save whose arguments were stored before the permission prompt. Any code other
     * than the three storage codes reopens the image picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode == RC_STORAGE_EDIT) {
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
     * Nothing happens on denial; the stored save arguments stay in place and no save is started.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * EasyPermissions inspects the grant results and calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Premium status is refreshed every time the fragment resumes, when the billing manager
        // exists.
        BillingManager billingManager = ((MyApplication)getContext().getApplicationContext()).billingManager;
        if(billingManager != null){
            billingManager.updateIsPremium();
        }
    }

    /**
     * The crop output goes to a new temp file in the cache upload folder, compressed as PNG and
     * capped at 500 by 500 pixels. The crop activity is started from the host activity, so its
     * result arrives with UCrop.REQUEST_CROP. Failures answer the pending chooser with null.
     */
    @Override
    public void onCropSelected(Uri image) {
        try {
            File tempFolder = FileUtils.getFile(getContext().getCacheDir(), imageUploadTempDirectory);
            tempFolder.mkdirs();
            File tempImageFile = File.createTempFile("imageupload_", ".jpg", tempFolder);
            String destinationFileName = tempImageFile.getAbsolutePath();
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            UCrop.of(image, Uri.parse(destinationFileName))
                    .withMaxResultSize(500, 500)
                    .withOptions(options)
                    .start(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
            resetFileChooser();
        }
    }

    /**
     * Skipping the crop sends the image through resizeImage, which completes the pending chooser.
     */
    @Override
    public void onImageSelected(Uri image) {
        resizeImage(image);
    }

    @Override
    public void onImageSelectionCancelled() {
        resetFileChooser();
    }

    /**
     * The host must call this for key events. Back always tells the host to hide the print option.
     * It returns true only when the WebView had history to go back through, so otherwise the host
     * handles back itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webViewFragmentInterface != null) {
                webViewFragmentInterface.showPrint(false);
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Each of these three methods asks the page to start an action and sends empty data.
     */
    public void onBgUploadSelected() {
        callResponseHandler("uploadbg", "");
    }

    public void onFillProfile() {
        callResponseHandler("fillprofile", "");
    }

    public void onStickerUploadSelected() {
        callResponseHandler("uploadlogo", "");
    }

    @Override
    public void closeActivity() {
        // Finishes the host activity, which also ends this fragment.
        getActivity().finish();
    }

    @Override
    public void gotoScreen(String screen) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Replies with type 3 and 1 or 0. When billing is not ready the user sees a toast and the page
     * gets no reply.
     */
    @Override
    public void isPremium() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingManager billingManager = ((MyApplication) getContext().getApplicationContext()).billingManager;
                if (billingManager != null && billingManager.isReady()) {
                    callResponseHandler(3, billingManager.isPremium() ? 1 : 0);
                } else {
                    Toast.makeText(getContext(), "Billing Manager Not ready", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void purchasePremium() {
        // Purchase outcomes are sent as type 1 with codes 1 purchased, 2 cancelled, 3 error, 4
        // already owned and 5 not ready. Without a billing manager no dialog opens and the page
        // gets no reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (((MyApplication) getContext().getApplicationContext()).billingManager != null) {
                    PurchaseDialogWithSlideSinglePage.showDialog(getChildFragmentManager(), new BillingManager.CustomPurchaseListener() {
                        @Override
                        public void alreadyPurchased() {
                            callResponseHandler(1, 4);
                        }

                        @Override
                        public void notReady() {
                            callResponseHandler(1, 5);
                        }

                        @Override
                        public void onPurchaseError(int errorCode) {
                            callResponseHandler(1, 3);
                        }

                        @Override
                        public void onPurchaseUserCancelled() {
                            callResponseHandler(1, 2);
                        }

                        @Override
                        public void onPurchased() {
                            callResponseHandler(1, 1);
                        }
                    });
                }
            }
        });
    }

    @Override
    public String readFile(String fileName) {
        // Returned synchronously to the calling script; AppUtil.readFile reads the name from the
        // "edit" folder.
        return AppUtil.readFile(getContext(), fileName, "edit");
    }

    @Override
    public void readTemplate(final String fileName) {
        // Looks for the name under the app-named "edit" folder of external storage and sends the
        // file text raw as type 5, so the file must itself be a valid JavaScript expression such
        // as JSON. A missing file, a name outside the folder or an exception all send 'error'.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File templateFolder = FileUtils.getFile(Environment.getExternalStorageDirectory(), getString(R.string.app_name), "edit");
                    File templateFile = FileUtils.getFile(templateFolder, fileName);
                    if (isInsideFolder(templateFolder, templateFile) && templateFile.exists()) {
                        String template = FileUtils.readFileToString(templateFile, "UTF-8");
                        callResponseHandler(5, template);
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

    /**
     * Canonical paths resolve ".." and symbolic links, so a name like "../other.txt" is rejected.
     * The added separator stops "/a/edit2/x" from matching the folder "/a/edit". It throws
     * IOException when a path cannot be resolved, and readTemplate catches that.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }

    @Override
    public void saveDataUri(final String dataUri) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before Android 10 the data URI is stored and the permission prompt shown;
                // onPermissionsGranted with RC_STORAGE_DATA_URI then runs the save.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Storage permission is only needed before Android 10
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !EasyPermissions.hasPermissions(getContext(), perms)) {
                    WebViewFragment.this.saveDataUri = dataUri;
                    EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to store the file", RC_STORAGE_DATA_URI, perms);
                } else {
                    handleSaveDataUri(dataUri);
                }
            }
        });
    }

    @Override
    public void saveImage(final String name, final String image) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Same permission gate as saveDataUri, keyed by RC_STORAGE_DOWNLOAD; note
                // handleSaveImage takes the image first and the name second.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !EasyPermissions.hasPermissions(getContext(), perms)) {
                    saveFileName = name;
                    saveDataUri = image;
                    EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to store the file", RC_STORAGE_DOWNLOAD, perms);
                } else {
                    handleSaveImage(image, name);
                }
            }
        });
    }

    @Override
    public void saveLogo(String name, String dataUri, String template) {
        // Logo saves skip the storage permission check and go straight to the logo branch of
        // handleSaveEditProcess.
        saveEdit(name, dataUri, template, true);
    }

    @Override
    public void showAd() {
    }

    /**
     * The list dialogs below are opened on the UI thread, and any exception while showing them is
     * ignored.
     */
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
    public void showDesignScreen() {
        getActivity().runOnUiThread(() -> {
            EditorActivity.openEdit(getContext(), "");
        });
    }

    @Override
    public void showIcons() {
        getActivity().runOnUiThread(() -> {
            try {
                // The kind strings "icon", "shape" and "logo" passed to
                // StickerNewPackageListDialog match the type values that onStickerSelected
                // distinguishes.
                StickerNewPackageListDialog.showDialog(getChildFragmentManager(), getContext(), "icon", false);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showLogoTemplates() {
        getActivity().runOnUiThread(() -> {
            try {
                // true selects logo templates; showTemplates passes false for regular ones.
                TemplateListDialog.showDialog(getChildFragmentManager(), true);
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
    public void showStickers(boolean isLogo) {
        getActivity().runOnUiThread(() -> {
            try {
                StickerNewPackageListDialog.showDialog(getChildFragmentManager(), getContext(), "logo", isLogo);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void showTemplates() {
        getActivity().runOnUiThread(() -> {
            try {
                TemplateListDialog.showDialog(getChildFragmentManager(), false);
            } catch (Exception ex) {

            }
        });
    }

    @Override
    public void uploadFont() {
        getActivity().runOnUiThread(() -> {
            // The font picker's result is handled in onActivityResult under RC_CHOOSE_FONT.
            handleFontUpload();
        });
    }

    /**
     * Implemented by the host: showPrint(true) comes from the page's request and showPrint(false)
     * from a back press.
     */
    public interface WebViewFragmentInterface {
        void showPrint(boolean refresh);
    }
}
