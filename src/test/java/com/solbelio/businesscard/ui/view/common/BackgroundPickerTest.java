/*
 * Checks the background picker the editor opens, from tapping a package to the handleResponse call
 * the editor's web page receives. The content server runs once for the whole class, while each
 * test opens a fresh editor and syncs the lists. open() shows the package dialog, and packages()
 * waits for its rows. A pick is judged by the last URL loaded into the editor's WebView, which
 * carries the response type and the image address.
 */
package com.solbelio.businesscard.ui.view.common;

import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.dialog;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.startNamedServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.stopNamedServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.syncAsHome;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.url;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.idle;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.lastUrl;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.list;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.openEditor;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.purchaseShown;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.tap;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.waitForResponse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ContentServer;

/** J19: the background dialog as the editor page opens it (showBg). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {

    private static ContentServer server;
    private WebViewFragment editor;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startNamedServer();
    }

    @AfterClass
    public static void stopServer() {
        stopNamedServer(server);
    }

    // The stand-in's 3 packages (free, premium, upload), synced as Home runs it, come before the 3
    // bundled backgrounds.
    @Before
    public void setUp() throws Exception {
        editor = openEditor();
        syncAsHome();
    }

    private DialogFragment open() {
        // Idling the main looper lets the dialog transaction commit; dialog() returns null unless
        // the fragment with that tag is actually showing.
        editor.showBackground();
        idle();
        return dialog(editor.getChildFragmentManager(), "fragment_bg_package");
    }

    private static RecyclerView packages(DialogFragment dialog) {
        // Waiting for six rows also waits for a view holder at position 5, so a tap on any of rows
        // 0 to 5 finds one.
        return list(dialog.getView(), R.id.bgPackageRecycler, 6);
    }

    @Test
    public void bundledAndOnlineBackgroundsLoadIntoEditor() {
        // Row 3 is the first bundled background, which loads as an asset URL under loadbg.
        tap(packages(open()), 3);
        waitForResponse(editor, "loadbg");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadbg',\"file:///android_asset/assets/img/backgrounds/bg1.png\""));

        DialogFragment dialog = open();
        // Reopening after a pick must still list all six packages.
        assertEquals(6, packages(dialog).getAdapter().getItemCount());
        tap(packages(dialog), 0);
        DialogFragment items = dialog(dialog.getChildFragmentManager(), "fragment_bg_item");
        // The item list inside the package dialog reuses the sticker recycler id; item 0 of the
        // free package loads from the server under loadonlinebg.
        tap(list(items.getView(), R.id.stickerPackageRecycler, 2), 0);
        waitForResponse(editor, "loadonlinebg");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadonlinebg',\"" + url(server, "bg/blue.png") + "\""));
    }

    @Test
    public void premiumNeedsPurchaseAndUploadAsksPage() {
        DialogFragment dialog = open();
        // The premium package opens the purchase dialog and no item list.
        tap(packages(dialog), 1);
        assertTrue(purchaseShown(dialog));
        assertNull(dialog(dialog.getChildFragmentManager(), "fragment_bg_item"));

        tap(packages(dialog), 0);
        DialogFragment items = dialog(dialog.getChildFragmentManager(), "fragment_bg_item");
        // Item 1 of the free package also asks for a purchase, and the editor must get no load
        // response.
        tap(list(items.getView(), R.id.stickerPackageRecycler, 2), 1);
        assertTrue(purchaseShown(items));
        assertFalse(lastUrl(editor).contains("handleResponse('load"));

        // The upload package sends uploadbg to the page and closes the picker.
        tap(packages(dialog), 2);
        waitForResponse(editor, "uploadbg");
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
