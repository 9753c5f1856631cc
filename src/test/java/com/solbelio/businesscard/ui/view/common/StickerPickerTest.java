/*
 * Exercises the logo, icon, shape and saved-logo pickers that the editor's WebViewFragment opens,
 * against a local ContentServer started once for the class. Each test opens the editor and runs
 * Home's syncs, then calls an editor method such as showStickers, showIcons or showShapes. It
 * waits for the package dialog's ViewPager to get an adapter, selects a tab by package name and
 * taps a row. The editor's last URL, read with lastUrl, carries the action name and the path the
 * page was given. Native graphics mode gives real bitmap pixels, so the upload test can encode a
 * PNG and decode the resized copy.
 */
package com.solbelio.businesscard.ui.view.common;

import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.dialog;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.fetch;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.startNamedServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.stopNamedServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.syncAsHome;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.idle;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.lastUrl;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.list;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.openEditor;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.purchaseShown;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.tap;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.waitFor;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.waitForResponse;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.util.AppConstants;
import com.solbelio.businesscard.util.PreferenceManager;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.ContentServer;

/** J7-J10: logos, icons, shapes, upload and saved logos, as the editor page opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPickerTest {

    /**
     * Static, so one server answers every test in the class and is stopped once in stopServer.
     */
    private static ContentServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private WebViewFragment editor;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startNamedServer();
    }

    @AfterClass
    public static void stopServer() {
        stopNamedServer(server);
    }

    // The lists come from the stand-in through Home's syncs: logolib gets the 3 bundled logos put
    // first, then the server's free and premium logo; pack1 and basic get the bundled icons and shapes.
    @Before
    public void setUp() throws Exception {
        editor = openEditor();
        syncAsHome();
    }

    /**
     * Runs the editor call and then waits until the dialog exists and its pager has an adapter,
     * because the tabs may be filled only after the dialog opens. A one-slot array carries the
     * dialog out of the lambda, which cannot assign a local variable.
     */
    private StickerNewPackageListDialog open(Runnable jsCall) {
        jsCall.run();
        idle();
        StickerNewPackageListDialog[] dialog = new StickerNewPackageListDialog[1];
        waitFor("package tabs", () -> {
            dialog[0] = (StickerNewPackageListDialog) dialog(editor.getChildFragmentManager(), "fragment_sticker_package");
            return dialog[0] != null && ((ViewPager) dialog[0].getView().findViewById(R.id.view_pager)).getAdapter() != null;
        });
        return dialog[0];
    }

    private static SectionsPagerAdapter tabs(StickerNewPackageListDialog dialog) {
        return (SectionsPagerAdapter) ((ViewPager) dialog.getView().findViewById(R.id.view_pager)).getAdapter();
    }

    /** Selects the package's tab and returns the page fragment. */
    private static Fragment page(StickerNewPackageListDialog dialog, String packageName) {
        SectionsPagerAdapter tabs = tabs(dialog);
        for (int i = 0; i < tabs.getCount(); i++) {
            // templates holds the packages in tab order, so index i is also the pager position.
            if (tabs.templates.get(i).getPackageName().equals(packageName)) {
                ((ViewPager) dialog.getView().findViewById(R.id.view_pager)).setCurrentItem(i, false);
                idle();
                // The pager's page fragments carry tags ending in ":position". The other checks
                // keep only a resumed page whose view is attached, which is the page just shown
                // for that position.
                for (Fragment fragment : dialog.getChildFragmentManager().getFragments()) {
                    if (fragment.isResumed() && fragment.getView() != null && fragment.getView().getParent() != null
                            && fragment.getTag() != null && fragment.getTag().endsWith(":" + i)) {
                        return fragment;
                    }
                }
            }
        }
        // No tab's package name matched, so the test fails here.
        throw new AssertionError("no tab " + packageName);
    }

    private static RecyclerView items(Fragment page, int minItems) {
        return list(page.getView(), R.id.stickerPackageRecycler, minItems);
    }

    /** Picks an entry of the popup menu the list item opened. */
    private void popup(int itemId) {
        View content = shadowOf((Application) app).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container whose first child is
        // that list.
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks every entry whose item id matches, passing the adapter's id for that
                // position.
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        idle();
    }

    @Test
    public void logoIconAndShapeTapsLoadIntoEditor() {
        StickerNewPackageListDialog logos = open(() -> editor.showStickers(false));
        assertEquals("Logos", tabs(logos).getPageTitle(0).toString());
        // Row 0 is the first bundled logo, so the editor is given its asset path.
        tap(items(page(logos, "logolib"), 5), 0);
        waitForResponse(editor, "loadlogo");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadlogo',\"assets/img/logos/logo1.png\""));
        // reopened, the bundled logos show once, still with their thumbnails
        List<OnlineStickerItem> again = ((StickerItemAdapter) items(page(open(() -> editor.showStickers(false)), "logolib"), 5).getAdapter()).stickerItems;
        assertEquals(5, again.size());
        assertEquals("file:///android_asset/assets/img/logos/logo1.png", again.get(0).getStickerUrl());

        // Rows are zero-based: row 1 of pack1 is icon2, and row 2 of basic, below, is shape3.
        tap(items(page(open(editor::showIcons), "pack1"), 2), 1);
        waitForResponse(editor, "loadicon");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadicon',\"assets/img/icons/icon2.png\""));

        tap(items(page(open(editor::showShapes), "basic"), 3), 2);
        waitForResponse(editor, "loadshape");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadshape',\"assets/img/shapes/shape3.png\""));
    }

    @Test
    public void onlineStickerIsDownloadedThenLoaded() throws Exception {
        // Row 3 is the server's free logo, the first after the 3 bundled ones. It is downloaded
        // into files/sticker, and that local file's path, not the server URL, is loaded.
        tap(items(page(open(() -> editor.showStickers(false)), "logolib"), 5), 3);
        waitForResponse(editor, "loadlogo");
        File logo = FileUtils.getFile(app.getFilesDir(), "sticker", "logo1.png");
        assertArrayEquals(fetch(server, "logo/logo1.png"), FileUtils.readFileToByteArray(logo));
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadlogo',\"" + logo.getAbsolutePath() + "\""));
    }

    @Test
    public void premiumStickerRules() {
        Fragment logolib = page(open(() -> editor.showStickers(false)), "logolib");
        // Row 4 is the server's premium logo. For an unpaid user it shows the purchase screen, and
        // no load call reaches the editor.
        tap(items(logolib, 5), 4);
        assertTrue(purchaseShown(logolib));
        assertFalse(lastUrl(editor).contains("handleResponse('load"));

        // with bcard_show_pro_images off, premium items are hidden from unpaid users only
        Map<String, Object> config = AppConstants.getFirebaseConfigDefaults();
        // The show-pro-images flag is turned off by setting it as a remote-config default, before
        // the list is reopened.
        config.put(AppConstants.REMOTE_SHOW_PRO_IMAGES, false);
        ((MyApplication) app).mFirebaseRemoteConfig.setDefaultsAsync(config);
        // Unpaid: only 4 rows are expected, with no premium row. Premium: 5 rows are expected, one
        // of them premium.
        assertEquals(0, premiumShown(items(page(open(() -> editor.showStickers(false)), "logolib"), 4)));
        new PreferenceManager(app).setPremium(true);
        assertEquals(1, premiumShown(items(page(open(() -> editor.showStickers(false)), "logolib"), 5)));
    }

    private static long premiumShown(RecyclerView list) {
        // An item counts as premium when getPremium() returns "Y".
        return ((StickerItemAdapter) list.getAdapter()).stickerItems.stream().filter(item -> "Y".equals(item.getPremium())).count();
    }

    @Test
    public void createLogoTabOnlyForOlderInstalls() {
        String names = tabs(open(() -> editor.showStickers(false))).templates.stream().map(OnlineStickers::getPackageName).collect(Collectors.joining(","));
        // With default settings there are four tabs. After setOldUsersForLogos(0), createlogo is
        // expected to be gone.
        assertEquals("logolib,uploadlogo,createlogo,royal", names);
        new PreferenceManager(app).setOldUsersForLogos(0);
        names = tabs(open(() -> editor.showStickers(false))).templates.stream().map(OnlineStickers::getPackageName).collect(Collectors.joining(","));
        assertEquals("logolib,uploadlogo,royal", names);
    }

    @Test
    public void uploadedImageIsResizedIntoUploadLogoAndLoaded() throws Exception {
        Fragment upload = page(open(() -> editor.showStickers(false)), "uploadlogo");
        upload.getView().findViewById(R.id.uploadLogoFab).performClick();
        // The upload button starts a GET_CONTENT chooser for a result, which is answered below
        // with a picked file.
        Intent chooser = shadowOf(editor.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        File picked = new File(app.getCacheDir(), "picked.png");
        // A 1600 × 800 red PNG goes in. The saved copy is expected to be 1000 × 500, a scale of
        // 1000 / 1600 = 0.625 that keeps the 2:1 shape.
        Bitmap bitmap = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the chooser result as if the user had picked the file.
        shadowOf(editor.getActivity()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        DialogFragment[] confirm = new DialogFragment[1];
        waitFor("confirm dialog", () -> (confirm[0] = dialog(upload.getChildFragmentManager(), "fragment_image_confirm_dialog")) != null);
        // back does not close it; its own buttons tell the caller
        confirm[0].getDialog().onBackPressed();
        idle();
        assertTrue(confirm[0].isAdded());
        // Confirming writes the resized copy into files/uploadlogo and loads it into the editor.
        confirm[0].getView().findViewById(R.id.okButton).performClick();
        waitForResponse(editor, "loadlogo");

        File[] uploaded = FileUtils.getFile(app.getFilesDir(), "uploadlogo").listFiles();
        // Exactly one file is expected in uploadlogo, the one just confirmed.
        assertEquals(1, uploaded.length);
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadlogo',\"" + uploaded[0].getAbsolutePath() + "\""));
        try (FileInputStream in = new FileInputStream(uploaded[0])) {
            Bitmap resized = BitmapFactory.decodeStream(in);
            assertEquals(1000, resized.getWidth());
            assertEquals(500, resized.getHeight());
        }
    }

    @Test
    public void savedLogoIsReusedEditedOrUsedForProfile() throws Exception {
        // A saved logo is an image under logoedit/image plus an edit file named mylogo written
        // with the write helper. Together they show as one row in the createlogo tab.
        File image = FileUtils.getFile(app.getFilesDir(), "logoedit", "image", "mylogo.png");
        FileUtils.copyInputStreamToFile(app.getAssets().open("assets/img/logos/logo1.png"), image);
        File edit = write(app, "{\"logo\":1}", "logoedit", "mylogo");

        Fragment created = page(open(() -> editor.showStickers(false)), "createlogo");
        tap(list(created.getView(), R.id.uploadLogoList, 1), 0);
        // From showStickers(false), continue-edit sends 'uselogo' with the edit file's path.
        popup(R.id.continueEdit);
        waitForResponse(editor, "uselogo");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'uselogo',\"" + edit.getAbsolutePath() + "\""));

        created = page(open(() -> editor.showStickers(false)), "createlogo");
        tap(list(created.getView(), R.id.uploadLogoList, 1), 0);
        // Edit item sends 'loadsavedlogo' with both the logo's name and the edit file's path.
        popup(R.id.editItem);
        waitForResponse(editor, "loadsavedlogo");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("\"name\":\"mylogo\"") && lastUrl(editor).contains(edit.getAbsolutePath()));

        created = page(open(() -> editor.showStickers(true)), "createlogo");
        tap(list(created.getView(), R.id.uploadLogoList, 1), 0);
        // Opened with showStickers(true), continue-edit sends 'loadlogo' with the saved image
        // instead of the edit file.
        popup(R.id.continueEdit);
        waitForResponse(editor, "loadlogo");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadlogo',\"" + image.getAbsolutePath() + "\""));

        // creating a new logo is for premium users only
        created = page(open(() -> editor.showStickers(false)), "createlogo");
        // For an unpaid user the new-logo button shows the purchase screen. After setPremium(true)
        // the same button opens the logo maker.
        created.getView().findViewById(R.id.uploadLogoFab).performClick();
        idle();
        assertTrue(purchaseShown(created));
        new PreferenceManager(app).setPremium(true);
        created.getView().findViewById(R.id.uploadLogoFab).performClick();
        waitForResponse(editor, "openlogomaker");
    }

    @Test
    public void stickerPackageListDialogOpensPackageAndLoadsItem() throws Exception {
        // Opens the other package-list dialog. Tapping a package opens an item dialog as its
        // child, and tapping the first item downloads logo1 into files/sticker and loads that
        // local file.
        StickerPackageListDialog.showDialog(editor.getChildFragmentManager(), app);
        idle();
        DialogFragment packages = dialog(editor.getChildFragmentManager(), "fragment_sticker_package");
        tap(list(packages.getView(), R.id.stickerPackageRecycler, 4), 0);
        DialogFragment items = dialog(packages.getChildFragmentManager(), "fragment_sticker_item");
        tap(list(items.getView(), R.id.stickerPackageRecycler, 2), 0);
        waitForResponse(editor, "loadlogo");
        assertTrue(lastUrl(editor), lastUrl(editor).contains(FileUtils.getFile(app.getFilesDir(), "sticker", "logo1.png").getAbsolutePath()));
    }
}
