/*
 * Checks the editor screen by launching it the way other screens do and then calling the page's
 * "Krapes" bridge methods directly. The open helper runs a static starter from a bare caller
 * activity, builds EditorActivity from the intent it started, and then takes the WebViewFragment
 * in editorHolder and the bridge object registered on its WebView. Each test calls bridge or
 * WebView client methods and then checks what results: files under the app's files folder, Room
 * rows, toasts, child dialogs of the fragment, started intents and the last URL the WebView
 * loaded. Saving runs in the background, so tests poll with waitFor, which sleeps and drains the
 * main looper, before they assert.
 */
package com.solbelio.businesscard.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.ui.view.common.WebViewFragment;
import com.solbelio.businesscard.ui.view.common.WebViewJavascriptInterface;
import com.solbelio.businesscard.util.PreferenceManager;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opens the editor as Home does and calls the "Krapes" bridge as the page does (no JavaScript
 * runs under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * Every editor load starts with this asset URL; the starters only add a query string or
     * fragment after it.
     */
    private static final String EDITOR = "file:///android_asset/editor/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only a launcher: its shadow records the intent that a starter asks for, and the tests then
     * build the real editor from that intent.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * activity, fragment and page are set by open and replaced by each later call, so a test that
     * opens twice only checks the newest editor.
     */
    private EditorActivity activity;
    private WebViewFragment fragment;
    private WebViewJavascriptInterface page;

    /**
     * The starter has to run first, because getNextStartedActivity takes the intent it queued. The
     * fragment is only found once setup() has run the activity through its lifecycle. The bridge
     * is read back from the shadow WebView under the name the page uses.
     */
    private void open(Runnable starter) {
        starter.run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editorHolder);
        page = (WebViewJavascriptInterface) shadowOf(fragment.webView).getJavascriptInterface("Krapes");
    }

    /**
     * With an empty name the page is loaded with a default name; the first check below shows it as
     * editName=Card1.
     */
    private void openEditor() {
        open(() -> EditorActivity.openEdit(caller, ""));
    }

    /**
     * The condition is tested before each sleep, so one that already holds returns at once. After
     * 200 rounds of 50 ms (about 10 s) the assertTrue fails the test rather than returning false.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A 4 by 2 PNG in the base64 data-URI form the bridge methods receive for images.
     */
    private static String pngDataUri() {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(4, 2));
    }

    /**
     * The shadow records every loadUrl call, including javascript: calls the activity makes into
     * the page, so this also shows the latest call back into the page.
     */
    private String lastUrl() {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    /**
     * The fragment shows its dialogs through its own child fragment manager, so they are looked up
     * there and not in the activity's manager.
     */
    private Fragment child(String tag) {
        return fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Compares against the newest toast only; an older toast with the same text would still match,
     * which is why saveEditRules resets the toasts between saves.
     */
    private boolean toastIs(int stringId) {
        return app.getString(stringId).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the query on a separate thread and blocks on get(), because Room by default refuses
     * queries on the main thread.
     */
    private List<SaveWork> rows() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> AppDatabase.getDatabase(app).saveWorkDao().getSaveWork()).get();
    }

    /**
     * listFiles gives null for a folder that does not exist yet; an empty array lets a missing
     * folder count as zero files.
     */
    private static File[] list(File folder) {
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void createAndReopenLoadTheEditorPage() {
        openEditor();
        // The empty name from openEditor becomes Card1 in the query.
        assertEquals(EDITOR + "?editName=Card1", lastUrl());
        open(() -> EditorActivity.openEdit(caller, "Card7"));
        assertEquals(EDITOR + "?editName=Card7", lastUrl());

        open(() -> EditorActivity.openEdit(caller, "logo.png", "/data/edit_1"));
        // With a file name and a path, the extension is dropped from the name: logo.png is sent as
        // editName=logo.
        assertEquals(EDITOR + "?editName=logo&editFileUrl=/data/edit_1", lastUrl());

        // the page reads both values back as saved, whatever characters they hold
        open(() -> EditorActivity.openEdit(caller, "R&D + Co", "/data/Card #2"));
        // The URL is parsed and its parameters decoded, so &, + and # in the values have to be
        // encoded; raw, the & would split the name and the # would cut the path off as a fragment.
        Uri url = Uri.parse(lastUrl());
        assertEquals("R&D + Co", url.getQueryParameter("editName"));
        assertEquals("/data/Card #2", url.getQueryParameter("editFileUrl"));
    }

    @Test
    public void pageReadsLocalFilesButNoOtherOrigin() {
        // saved designs and bundled templates are read by the page from file URLs
        openEditor();
        // Reading other file URLs from the page is switched on while access to other origins from
        // file URLs stays off.
        assertTrue(fragment.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(fragment.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void profileOpensThePageInProfileMode() {
        open(() -> EditorActivity.openProfile(caller));
        // The profile starter sends only showProfile=Y and no name.
        assertEquals(EDITOR + "?showProfile=Y", lastUrl());
    }

    @Test
    public void saveEditWritesContentPreviewAndRow() throws Exception {
        openEditor();
        String design = "{\"front\":\"<svg>card</svg>\"}";
        // Arguments are the design name, the preview as a data URI and the design JSON the page
        // serialises.
        page.saveEdit("MyCard", pngDataUri(), design);
        // The saved toast is the sign that the background save is done; rows and files are only
        // checked after it.
        waitFor(() -> toastIs(R.string.editorSaved));

        List<SaveWork> saved = rows();
        assertEquals(1, saved.size());
        SaveWork row = saved.get(0);
        assertEquals("MyCard", row.getName());
        File folder = new File(app.getFilesDir(), "templateedit");
        // The design content file is written inside files/templateedit, and the row keeps its
        // absolute path.
        assertEquals(folder, new File(row.getFileUrl()).getParentFile());
        assertEquals(design, FileUtils.readFileToString(new File(row.getFileUrl()), "UTF-8"));
        assertTrue(row.getImageUrl().endsWith(".png"));
        // Decoding the preview proves the data URI was turned back into a real PNG file.
        assertNotNull(BitmapFactory.decodeFile(row.getImageUrl()));
    }

    @Test
    public void saveEditRules() throws Exception {
        openEditor();
        page.saveEdit("MyCard", pngDataUri(), "{\"version\":1}");
        waitFor(() -> toastIs(R.string.editorSaved));
        // Clears the toast from the first save, so the next wait cannot be satisfied by it.
        ShadowToast.reset();
        // A second save under the same name replaces the first one: there is still one row, and
        // its file holds version 2.
        page.saveEdit("MyCard", pngDataUri(), "{\"version\":2}");
        waitFor(() -> toastIs(R.string.editorSaved));
        List<SaveWork> saved = rows();
        assertEquals(1, saved.size());
        assertEquals("{\"version\":2}", FileUtils.readFileToString(new File(saved.get(0).getFileUrl()), "UTF-8"));

        page.saveEdit("", pngDataUri(), "{\"version\":3}");
        // An empty name is rejected with its toast straight away, without waiting, and nothing is
        // saved.
        assertTrue(toastIs(R.string.editorErrorFileName));

        page.saveEdit("Tiny", pngDataUri(), "{}");
        // A design of {} ends in the saving error toast, and the count below shows no row was
        // added.
        waitFor(() -> toastIs(R.string.editorErrorSaving));
        assertEquals(1, rows().size());
    }

    @Test
    public void saveImageWritesPngAndPreviewThenDialogUnlessDontShow() {
        openEditor();
        // Arguments are the file name, the PNG data URI and a language code; the download dialog
        // appears once the background write is done.
        page.saveImage("card1.png", pngDataUri(), "en");
        waitFor(() -> child("fragment_download") != null);
        File preview = new File(app.getFilesDir(), "download_preview/card1.png");
        assertNotNull(BitmapFactory.decodeFile(preview.getPath()));
        // The image is also inserted through the content resolver; the first recorded insert
        // carries the file name in _display_name.
        assertEquals("card1.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));

        // "don't show again" ticked, then close: the next download shows no dialog
        View dialogView = child("fragment_download").getView();
        // Ticking "don't show" and then closing stores the choice in PreferenceManager and removes
        // the dialog.
        dialogView.findViewById(R.id.downloadDontShow).performClick();
        dialogView.findViewById(R.id.closeDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PreferenceManager(app).isDontShow());
        assertNull(child("fragment_download"));
        page.saveImage("card2.png", pngDataUri(), "en");
        // With the dialog off there is nothing to wait for, so the test waits for the second
        // preview file; the idle after it lets any pending fragment transaction run before the
        // dialog is checked for absence.
        waitFor(() -> new File(app.getFilesDir(), "download_preview/card2.png").exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(child("fragment_download"));
    }

    @Test
    public void saveDataUriWritesThePdf() throws Exception {
        openEditor();
        byte[] pdf = "%PDF-1.4 business card".getBytes("UTF-8");
        // A PDF sent as a data URI is decoded and written to download_preview as pdf_ followed by
        // digits and .pdf, byte for byte as sent.
        page.saveDataUri("data:application/pdf;base64," + Base64.getEncoder().encodeToString(pdf));
        waitFor(() -> child("fragment_download") != null);
        File[] previews = list(new File(app.getFilesDir(), "download_preview"));
        assertEquals(1, previews.length);
        assertTrue(previews[0].getName().matches("pdf_\\d+\\.pdf"));
        assertEquals(new String(pdf, "UTF-8"), FileUtils.readFileToString(previews[0], "UTF-8"));
    }

    @Test
    public void downloadLogoShowsSaveSuccessWithShareGrid() throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has another files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        openEditor();
        page.downloadLogo(pngDataUri());
        shadowOf(Looper.getMainLooper()).idle();
        File[] logos = list(new File(app.getFilesDir(), "logodownloads"));
        assertEquals(1, logos.length);
        // Logos are saved in files/logodownloads as logo_ plus ten letters or digits plus .png.
        assertTrue(logos[0].getName().matches("logo_[A-Za-z0-9]{10}\\.png"));

        View dialogView = child("fragment_save_success").getView();
        // The success dialog shows the absolute path of the saved logo.
        assertEquals(logos[0].getAbsolutePath(), ((TextView) dialogView.findViewById(R.id.downloadLocation)).getText().toString());
        RecyclerView grid = dialogView.findViewById(R.id.shareMenuRecycler);
        assertEquals(5, grid.getAdapter().getItemCount());
        // The grid only creates view holders once it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 400);
        // The third of the five share targets sends to the app package checked below.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();   // WhatsApp
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/png", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));
    }

    @Test
    public void printpageUrlIsConsumedForPrinting() {
        openEditor();
        // Returning true means the client consumes the #printpage URL itself (for printing)
        // instead of letting the WebView navigate to it.
        assertTrue(shadowOf(fragment.webView).getWebViewClient()
                .shouldOverrideUrlLoading(fragment.webView, EDITOR + "#printpage"));
    }

    @Test
    public void chosenPhotoOkResizesAndCropGivesChosenRatio() throws Exception {
        openEditor();
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 1600 by 1200 photo, so scaling it to 800 wide keeps 4:3 and gives 600 high.
        FileUtils.writeByteArrayToFile(photo, png(1600, 1200));
        List<Uri> results = new ArrayList<>();
        // Records the first URI the page receives, or null when the chooser is cancelled, so each
        // choice adds one entry.
        ValueCallback<Uri[]> chooser = uris -> results.add(uris == null ? null : uris[0]);

        // OK: resized to 800 px wide
        chooseImage(chooser, photo);
        // OK resizes without cropping: 1600x1200 becomes 800x600.
        child("fragment_image_confirm_dialog").getView().findViewById(R.id.okButton).performClick();
        waitFor(() -> results.size() == 1);
        Bitmap resized = BitmapFactory.decodeFile(results.get(0).getPath());
        assertEquals(800, resized.getWidth());
        assertEquals(600, resized.getHeight());

        // Crop with the 2:3 preset (adapter position 2): a portrait crop
        chooseImage(chooser, photo);
        // Crop opens the crop dialog in the same child manager instead of returning a result.
        child("fragment_image_confirm_dialog").getView().findViewById(R.id.cropButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View crop = ((DialogFragment) child("fragment_crop")).getView();
        RecyclerView ratios = crop.findViewById(R.id.aspect_recycler);
        // Lays out the ratio list so its view holders exist to be tapped.
        ratios.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 2000, 200);
        // The ratio is picked only after the photo is loaded into the crop view.
        waitFor(() -> ((android.widget.ImageView) crop.findViewById(R.id.crop_view)).getDrawable() != null);
        ratios.findViewHolderForAdapterPosition(2).itemView.performClick();
        crop.findViewById(R.id.ok).performClick();
        waitFor(() -> results.size() == 2);
        Bitmap cropped = BitmapFactory.decodeFile(results.get(1).getPath());
        // A 2:3 crop gives width over height of about 0.667, checked to within 0.01.
        assertEquals(2 / 3f, cropped.getWidth() / (float) cropped.getHeight(), 0.01f);
        // Confirming the crop also dismisses the crop dialog.
        assertNull(child("fragment_crop"));
    }

    /**
     * Stands in for the page's file input: the chrome client is asked to show a chooser, which
     * starts an ACTION_GET_CONTENT pick. The result is handed back directly with request code 100
     * and the photo's file URI, and the helper waits for the confirm dialog that follows.
     */
    private void chooseImage(ValueCallback<Uri[]> chooser, File photo) {
        shadowOf(fragment.webView).getWebChromeClient().onShowFileChooser(fragment.webView, chooser, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> child("fragment_image_confirm_dialog") != null);
    }

    @Test
    public void uploadFontCopiesFontsThenRefreshesAndRejectsOtherTypes() throws Exception {
        openEditor();
        page.uploadFont();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("application/*", pick.getType());

        File ttf = new File(app.getCacheDir(), "Brand.ttf");
        FileUtils.writeStringToFile(ttf, "font bytes", "UTF-8");
        activity.onActivityResult(600, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ttf)));
        File fonts = new File(app.getFilesDir(), "myfonts");
        // A single font file is copied into files/myfonts under a new name: font_, eight digits,
        // an underscore, six digits, then its own extension.
        assertEquals(1, list(fonts).length);
        assertTrue(list(fonts)[0].getName().matches("font_\\d{8}_\\d{6}\\.ttf"));
        // After copying, the activity calls the page's handleResponse with refreshmyfonts through
        // a javascript: URL.
        assertTrue(lastUrl().startsWith("javascript:") && lastUrl().contains("handleResponse('refreshmyfonts',"));

        // a zip of fonts is unpacked into the same folder
        File zip = new File(app.getCacheDir(), "fonts.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Serif-Bold.otf"));
            out.write("otf".getBytes("UTF-8"));
            out.closeEntry();
        }
        // Loading about:blank replaces the last URL, so the refresh check after the zip proves a
        // new call to the page.
        fragment.webView.loadUrl("about:blank");
        activity.onActivityResult(600, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // Zip entries are unpacked under their own names, so the folder now holds two fonts.
        assertTrue(new File(fonts, "Serif-Bold.otf").exists());
        assertTrue(lastUrl().contains("refreshmyfonts"));
        // The listed font name is the file name without hyphen and extension: Serif-Bold.otf
        // becomes SerifBold.
        assertTrue(page.getMyFonts().contains("\"SerifBold\""));

        File txt = new File(app.getCacheDir(), "notes.txt");
        FileUtils.writeStringToFile(txt, "text", "UTF-8");
        activity.onActivityResult(600, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        // A file that is neither a font nor a zip gives the invalid-font toast and adds nothing;
        // the count stays at 2.
        assertTrue(toastIs(R.string.invalid_font));
        assertEquals(2, list(fonts).length);
    }

    @Test
    public void backAsksBeforeLeavingAndCloseFinishes() {
        openEditor();
        // Back does not leave at once; it shows an alert asking about leaving the edit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exitEdit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the alert and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        openEditor();
        // The page can also close the editor itself through the bridge, without any dialog.
        page.closeActivity();
        assertTrue(activity.isFinishing());
    }
}
