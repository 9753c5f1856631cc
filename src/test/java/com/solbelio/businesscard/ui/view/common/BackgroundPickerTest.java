package com.solbelio.businesscard.ui.view.common;

import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.dialog;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.startServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.url;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.idle;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.lastUrl;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.list;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.openEditor;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.purchaseShown;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.tap;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.waitForResponse;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

/** J19: the background dialog as the editor page opens it (showBg). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private WebViewFragment editor;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // 3 online packages (free, premium, upload) come before the 3 bundled backgrounds
        write(app, "[{\"packageName\":\"nature\",\"thumbnail\":\"" + url(server, "bg/blue.png") + "\",\"items\":[{\"stickerUrl\":\""
                + url(server, "bg/blue.png") + "\"},{\"stickerUrl\":\"" + url(server, "bg/sand.png") + "\",\"premium\":\"Y\"}]},"
                + "{\"packageName\":\"luxury\",\"premium\":\"Y\",\"thumbnail\":\"" + url(server, "bg/sand.png") + "\",\"items\":[]},"
                + "{\"packageName\":\"upload\",\"thumbnail\":\"" + url(server, "bg/blue.png") + "\"}]", "data", "bg");
        editor = openEditor();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DialogFragment open() {
        editor.showBackground();
        idle();
        return dialog(editor.getChildFragmentManager(), "fragment_bg_package");
    }

    private static RecyclerView packages(DialogFragment dialog) {
        return list(dialog.getView(), R.id.bgPackageRecycler, 6);
    }

    @Test
    public void bundledAndOnlineBackgroundsLoadIntoEditor() {
        tap(packages(open()), 3);
        waitForResponse(editor, "loadbg");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadbg',\"file:///android_asset/assets/img/backgrounds/bg1.png\""));

        DialogFragment dialog = open();
        tap(packages(dialog), 0);
        DialogFragment items = dialog(dialog.getChildFragmentManager(), "fragment_bg_item");
        tap(list(items.getView(), R.id.stickerPackageRecycler, 2), 0);
        waitForResponse(editor, "loadonlinebg");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadonlinebg',\"" + url(server, "bg/blue.png") + "\""));
    }

    @Test
    public void premiumNeedsPurchaseAndUploadAsksPage() {
        DialogFragment dialog = open();
        tap(packages(dialog), 1);
        assertTrue(purchaseShown(dialog));
        assertNull(dialog(dialog.getChildFragmentManager(), "fragment_bg_item"));

        tap(packages(dialog), 0);
        DialogFragment items = dialog(dialog.getChildFragmentManager(), "fragment_bg_item");
        tap(list(items.getView(), R.id.stickerPackageRecycler, 2), 1);
        assertTrue(purchaseShown(items));
        assertFalse(lastUrl(editor).contains("handleResponse('load"));

        tap(packages(dialog), 2);
        waitForResponse(editor, "uploadbg");
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
