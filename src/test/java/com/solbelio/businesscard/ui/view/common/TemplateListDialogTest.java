/*
 * Robolectric tests drive the template picker dialog the way the editor fragment opens it. Each
 * test starts the stub content server and opens the editor. open() then calls showTemplates or
 * showLogoTemplates and finds the dialog by its "fragment_template" tag, and grid() turns the
 * ViewPager to a category tab and returns that page's RecyclerView. A tap on a tile is checked by
 * waiting for the named response on the editor and then reading the last URL the editor loaded.
 * The online cases first save the server's template JSON into app storage, so that the tiles point
 * at files to download.
 */
package com.solbelio.businesscard.ui.view.common;

import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.dialog;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.fetch;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.startServer;
import static com.solbelio.businesscard.ui.view.common.EditorPickerSupport.url;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.server.ContentServer;

/** J5/J6: the template dialog as the editor page opens it (showTemplates / showLogoTemplates). */
@RunWith(RobolectricTestRunner.class)
public class TemplateListDialogTest {

    /**
     * The Robolectric application context, used for the files directory, assets, preferences,
     * strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * The cut-off test replaces this with a freshly opened editor for its second attempt.
     */
    private WebViewFragment editor;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        editor = openEditor();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The logo flag picks which editor method opens the dialog. idle() runs the pending work, so
     * that the dialog is attached before it is looked up by tag.
     */
    private TemplateListDialog open(boolean logo) {
        if (logo) {
            editor.showLogoTemplates();
        } else {
            editor.showTemplates();
        }
        idle();
        return (TemplateListDialog) dialog(editor.getChildFragmentManager(), "fragment_template");
    }

    /** Selects the tab of the category and returns its template grid. */
    private RecyclerView grid(TemplateListDialog dialog, String category, int minItems) {
        ViewPager pager = dialog.getView().findViewById(R.id.view_pager);
        TemplatePagerAdapter adapter = (TemplatePagerAdapter) pager.getAdapter();
        // Tabs are matched by category key, not by title: page 0 is titled "All" but its key is
        // "all". The loop does not break, so if two tabs share a key, the last one is selected.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.categoryList.get(i).getCategory().equals(category)) {
                pager.setCurrentItem(i, false);
            }
        }
        idle();
        // minItems is handed to list() as the least number of items the grid is expected to hold,
        // and it counts the create-new tile.
        return list(page(dialog, category).getView(), R.id.templateListRecycler, minItems);
    }

    /**
     * The page is found by the category field of the child fragments rather than by tab index. A
     * missing page fails the test with the category in the message.
     */
    private TemplateListFragment page(TemplateListDialog dialog, String category) {
        for (Fragment fragment : dialog.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TemplateListFragment && category.equals(((TemplateListFragment) fragment).category)) {
                return (TemplateListFragment) fragment;
            }
        }
        throw new AssertionError("no page " + category);
    }

    private static List<String> names(RecyclerView grid) {
        List<OnlineTemplate> items = ((TemplatesListAdapter) grid.getAdapter()).items;
        // Position 0 is the create-new tile, so it is skipped. For example, a featured grid of
        // three items returns just [card1.json, card2.json].
        return items.subList(1, items.size()).stream().map(OnlineTemplate::getTemplateName).collect(Collectors.toList());
    }

    /** The template list as the sync (B1) saves it from the server. */
    private void onlineTemplates() throws Exception {
        // The JSON is stored as a UTF-8 string under data/onlinetemplate, which is where the
        // dialog reads the online list.
        write(app, new String(fetch(server, "templates-v2.json"), "UTF-8"), "data", "onlinetemplate");
    }

    @Test
    public void bundledTemplateAndCreateNewLoadIntoEditor() throws Exception {
        TemplateListDialog dialog = open(false);
        // With no online list saved, the first tab is titled "All" and shows the bundled
        // templates.
        assertEquals("All", ((ViewPager) dialog.getView().findViewById(R.id.view_pager)).getAdapter().getPageTitle(0).toString());
        RecyclerView grid = grid(dialog, "all", 4);
        assertNotNull(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image));

        tap(grid, 1);
        waitForResponse(editor, "loadtemplate");
        assertTrue(lastUrl(editor), lastUrl(editor).contains("\"frontUrl\":\"file:///android_asset/assets/templates/front/card1.json\""));
        assertTrue(lastUrl(editor), lastUrl(editor).contains("\"backUrl\":\"file:///android_asset/assets/templates/back/card1.json\""));
        // Choosing a template closes the dialog. The check passes whether the dialog object is
        // gone or only hidden.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // the side has its thumbnail's colour and text
        JsonObject front = JsonParser.parseString(IOUtils.toString(app.getAssets().open("assets/templates/front/card1.json"), "UTF-8")).getAsJsonObject();
        // The top-left pixel of the thumbnail must equal the bg colour parsed from the front JSON.
        // Both values are ARGB ints, so a "#RRGGBB" colour compares with alpha set to FF.
        int thumbnail = ImageIO.read(new File("src/main/assets/assets/templates/thumb/card1.png")).getRGB(0, 0);
        assertEquals(thumbnail, Color.parseColor(front.get("bg").getAsString()));
        assertEquals("text", front.getAsJsonArray("items").get(0).getAsJsonObject().get("t").getAsString());

        // reopened, the grid has one create-new tile
        grid = grid(open(false), "all", 4);
        // After reopening there are still 4 items, one create-new tile and three templates, so
        // reopening adds no second tile.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Tapping the create-new tile at position 0 sends the "new" response instead of loading a
        // template.
        tap(grid, 0);
        waitForResponse(editor, "new");
    }

    @Test
    public void onlineTemplateIsDownloadedThenLoaded() throws Exception {
        onlineTemplates();
        tap(grid(open(false), "all", 4), 1);
        waitForResponse(editor, "loadtemplate");

        // Downloads land under filesDir/template/front and template/back, and the editor receives
        // these absolute paths rather than server URLs.
        File front = FileUtils.getFile(app.getFilesDir(), "template", "front", "card1.png");
        File back = FileUtils.getFile(app.getFilesDir(), "template", "back", "card1.png");
        assertArrayEquals(fetch(server, "templates/front/card1.png"), FileUtils.readFileToByteArray(front));
        assertArrayEquals(fetch(server, "templates/back/card1.png"), FileUtils.readFileToByteArray(back));
        assertTrue(lastUrl(editor), lastUrl(editor).contains("\"frontUrl\":\"" + front.getAbsolutePath() + "\""));
        assertTrue(lastUrl(editor), lastUrl(editor).contains("\"backUrl\":\"" + back.getAbsolutePath() + "\""));
    }

    @Test
    public void logoTemplateIsDownloadedThenLoaded() throws Exception {
        // Logo templates use their own saved list, data/logoonlinetemplate, and their own tab
        // keys.
        write(app, new String(fetch(server, "logo-templates.json"), "UTF-8"), "data", "logoonlinetemplate");
        RecyclerView grid = grid(open(true), "latest", 2);
        tap(grid, 1);
        waitForResponse(editor, "loadlogotemplate");
        // Unlike card templates, the logo call carries the server URL, while a copy of the file is
        // still saved under filesDir/logotemplate.
        assertTrue(lastUrl(editor), lastUrl(editor).contains("'loadlogotemplate',\"" + url(server, "logo/logo1.png") + "\""));
        assertArrayEquals(fetch(server, "logo/logo1.png"),
                FileUtils.readFileToByteArray(FileUtils.getFile(app.getFilesDir(), "logotemplate", "logo1.png")));

        // Position 0 of the logo "all" tab is the create-new tile and answers with "logonew".
        tap(grid(open(true), "all", 3), 0);
        waitForResponse(editor, "logonew");
    }

    @Test
    public void premiumTemplateOpensPurchaseUntilPaid() {
        TemplateListDialog dialog = open(false);
        RecyclerView grid = grid(dialog, "all", 4);
        // Item 3, card3.json, is the premium template: its pro label shows, while the free
        // template at position 1 has none.
        assertEquals("card3.json", ((TemplatesListAdapter) grid.getAdapter()).items.get(3).getTemplateName());
        assertTrue(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.proLabel).isShown());
        assertFalse(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.proLabel).isShown());

        tap(grid, 3);
        // Without premium, the tap opens the purchase prompt on the page and sends nothing to the
        // editor.
        assertTrue(purchaseShown(page(dialog, "all")));
        assertFalse(lastUrl(editor).contains("handleResponse('loadtemplate'"));

        // Once premium is set in preferences, the same tile loads straight away.
        new PreferenceManager(app).setPremium(true);
        tap(grid, 3);
        waitForResponse(editor, "loadtemplate");
        assertTrue(lastUrl(editor).contains("card3.json"));
    }

    @Test
    public void withoutNetworkOnlineTemplateShowsNoInternetAndLoadsNothing() throws Exception {
        onlineTemplates();
        // Setting a null active network makes the picker report no connection. No toast other than
        // "No internet connection" passes, nothing is loaded and no file is written.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(grid(open(false), "all", 4), 1);
        waitFor("toast", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lastUrl(editor).contains("handleResponse('loadtemplate'"));
        assertFalse(FileUtils.getFile(app.getFilesDir(), "template", "front", "card1.png").exists());
    }

    @Test
    public void templateCutOffPartWayIsDownloadedAgain() throws Exception {
        // a server that sends the first bytes of each file, then closes the connection
        ServerSocket cutOff = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket socket = cutOff.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Request lines are read up to the blank line that ends the headers before the
                    // partial reply is sent.
                    while (!request.readLine().isEmpty()) {
                    }
                    // A single 4-byte chunk is sent without the closing zero-length chunk. Closing
                    // the socket then ends the body early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPNG!\r\n".getBytes());
                } catch (IOException e) {
                    // Any IOException ends the thread, and this includes accept() failing once
                    // cutOff is closed.
                    return;
                }
            }
        }).start();
        String templates = new String(fetch(server, "templates-v2.json"), "UTF-8");
        // Swapping the server base URL in the saved list sends every template download to the
        // cut-off server.
        write(app, templates.replace(server.getBaseUrl(), "http://127.0.0.1:" + cutOff.getLocalPort() + "/"), "data", "onlinetemplate");
        tap(grid(open(false), "all", 4), 1);
        // The truncated download must end in the error_fetch toast rather than a load.
        waitFor("toast", () -> app.getString(R.string.error_fetch).equals(ShadowToast.getTextOfLatestToast()));
        cutOff.close();

        // The list is saved again with the real server URLs, and a new editor is opened for the
        // retry.
        onlineTemplates();
        editor = openEditor();
        tap(grid(open(false), "all", 4), 1);
        waitForResponse(editor, "loadtemplate");
        // The file on disk must match the full server bytes, so the 4-byte partial file is not
        // reused.
        assertArrayEquals(fetch(server, "templates/front/card1.png"),
                FileUtils.readFileToByteArray(FileUtils.getFile(app.getFilesDir(), "template", "front", "card1.png")));
    }

    @Test
    public void categoryTabsFilterTemplates() {
        TemplateListDialog dialog = open(false);
        // Each minItems is the template count plus one for the create-new tile.
        assertEquals(Arrays.asList("card1.json", "card2.json"), names(grid(dialog, "featured", 3)));
        assertEquals(Arrays.asList("card1.json", "card3.json"), names(grid(dialog, "latest", 3)));
        assertEquals(Arrays.asList("card3.json"), names(grid(dialog, "premium", 2)));
        // opened for a category, the dialog shows that category's tab
        TemplateListDialog.showCategoryDialog(editor.getChildFragmentManager(), "latest");
        idle();
        ViewPager pager = dialog(editor.getChildFragmentManager(), "fragment_template").getView().findViewById(R.id.view_pager);
        assertEquals("latest", ((TemplatePagerAdapter) pager.getAdapter()).categoryList.get(pager.getCurrentItem()).getCategory());
    }
}
