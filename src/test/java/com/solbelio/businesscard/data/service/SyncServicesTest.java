/*
 * Each test starts one or more sync services and runs the started IntentService by hand. It then
 * idles the main looper until the expected broadcasts or running flags appear, and compares the
 * files saved under the app's data directory with the documents the server holds. The server
 * serves a temporary copy of stubs/server-data, so tests may rewrite or delete its documents
 * through serve, and the copy is restored after each test. The receiver registered in setUp
 * collects every sync broadcast, and tests count those broadcasts to know when a sync has
 * finished.
 */
package com.solbelio.businesscard.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.util.PreferenceManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * The sync jobs (B1-B3 and the other sync services) against the content server stand-in, started
 * on a free port before the app so that its Remote Config holds the server's values.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {
    /**
     * Gson reads the sticker, shape, icon and bg documents as lists of OnlineStickers, and the
     * comparisons below use that type for them.
     */
    private static final Type STICKER_LIST = new TypeToken<List<OnlineStickers>>() {
    }.getType();
    /**
     * A new temporary directory for each run, named with nanoTime so separate runs never share
     * files.
     */
    private static File dataDir;
    /**
     * Tests that stop the server replace this with a new instance on a new port.
     */
    private static ContentServer server;

    private MyApplication app;
    /**
     * Filled on the main thread as local broadcasts are delivered while the looper is idled. JUnit
     * makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        dataDir = new File(System.getProperty("java.io.tmpdir"), "b2-server-data-" + System.nanoTime());
        FileUtils.copyDirectory(new File("stubs/server-data"), dataDir);
        // Port 0 lets the server pick a free port, and getBaseUrl reports the one actually bound.
        server = ContentServer.start(dataDir, 0);
        // The app reads this property to find its content server. Setting it in @BeforeClass makes
        // it visible to the application of every test.
        System.setProperty("businesscard.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
        // Cleared so that later classes in the same JVM do not point at the stopped server.
        System.clearProperty("businesscard.server");
        FileUtils.deleteDirectory(dataDir);
    }

    // The next test's application reads the server as it starts, before @Before: restore its
    // documents after each test.
    @After
    public void restoreServerData() throws IOException {
        // copyDirectory overwrites changed documents and brings back deleted ones, so each test
        // sees the original server data.
        FileUtils.copyDirectory(new File("stubs/server-data"), dataDir);
    }

    @Before
    public void setUp() throws IOException {
        // Robolectric builds the manifest's application class for each test, which is why the cast
        // holds.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // One receiver for all five actions lets a test count how many syncs of any kind have
        // finished, in one list.
        IntentFilter filter = new IntentFilter(RemoteDataSyncService.REMOTE_DATA_SYNC_BROADCAST_ACTION);
        filter.addAction(StickerSyncService.STICKER_SYNC_BROADCAST_ACTION);
        filter.addAction(BgSyncService.BG_SYNC_BROADCAST_ACTION);
        filter.addAction(IconSyncService.ICON_SYNC_BROADCAST_ACTION);
        filter.addAction(ShapeSyncService.SHAPE_SYNC_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /** Runs the service that the app's start call asked for, as Android would. */
    private <T extends IntentService> void runStartedService(Class<T> serviceClass) {
        // Only the next started service is taken, so callers must run services in the order the
        // app started them.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread. Anything the service passes on
        // to other threads is awaited with waitFor.
        Robolectric.buildIntentService(serviceClass, intent).create().handleIntent();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms each, about 10 seconds. Each round idles the main looper so
        // that posted results and local broadcasts are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private File saved(String name) {
        return new File(app.getFilesDir(), "data/" + name);
    }

    /** The saved file holds the server's document, read as the app reads it (type). */
    private void assertSavedFromServer(String name, String document, Type type) throws IOException {
        // The stored document has {base} where the served one carries the server's address, so the
        // expected text gets the same replacement.
        String served = FileUtils.readFileToString(new File(dataDir, "businesscardTemplates/" + document), StandardCharsets.UTF_8)
                .replace("{base}", server.getBaseUrl());
        Gson gson = new Gson();
        // Both sides are compared as JSON trees, so whitespace and key order in the saved file do
        // not matter. Passing the served text through the given type first also drops any field
        // that type does not keep.
        assertEquals(gson.toJsonTree(gson.fromJson(served, type)), JsonParser.parseString(FileUtils.readFileToString(saved(name), StandardCharsets.UTF_8)));
    }

    private void serve(String document, String content) throws IOException {
        // Paths are relative to the data directory. remote-config.json is a top-level document,
        // and the template documents sit under businesscardTemplates/.
        FileUtils.writeStringToFile(new File(dataDir, document), content, StandardCharsets.UTF_8);
    }

    private void runServerSync() throws InterruptedException {
        ServerSyncService.startServerDataSync(app);
        // The start call sets the flag before the service runs, and waitFor then treats its
        // clearing as the end of the sync.
        assertTrue(MyApplication.isServerSyncRunning);
        runStartedService(ServerSyncService.class);
        waitFor(() -> !MyApplication.isServerSyncRunning);
    }

    @Test
    public void serverSyncSavesTemplatesAndLogoTemplatesAndFollowsTheVersions() throws Exception {
        runServerSync();
        // Object.class compares the template documents as plain JSON, with no model type.
        assertSavedFromServer("onlinetemplate", "templates-v2.json", Object.class);
        assertSavedFromServer("logoonlinetemplate", "logo-templates.json", Object.class);
        PreferenceManager preferences = app.getPreferenceManager();
        // With the unchanged server data, both stored versions are 1.
        assertEquals(1, preferences.getVersion("templates-v2"));
        assertEquals(1, preferences.getLogoVersion("all"));
        // The app's data handler reads the same saved files: three templates and two logo
        // templates in this server data.
        assertEquals(3, AppServerDataHandler.getInstance(app).getTemplateDataDirect().size());
        assertEquals(2, AppServerDataHandler.getInstance(app).getLogoTemplateDataDirect().size());

        // unchanged versions: nothing is downloaded again
        FileUtils.writeStringToFile(saved("onlinetemplate"), "[]", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(saved("logoonlinetemplate"), "[]", StandardCharsets.UTF_8);
        runServerSync();
        assertEquals("[]", FileUtils.readFileToString(saved("onlinetemplate"), StandardCharsets.UTF_8));
        assertEquals("[]", FileUtils.readFileToString(saved("logoonlinetemplate"), StandardCharsets.UTF_8));

        // a newer template version downloads the templates again; the logo templates stay
        serve("businesscardTemplates/version.json", "{\"templates-v2\": 2}");
        runServerSync();
        assertSavedFromServer("onlinetemplate", "templates-v2.json", Object.class);
        // The stored template version follows the server's version to 2.
        assertEquals(2, preferences.getVersion("templates-v2"));
        assertEquals("[]", FileUtils.readFileToString(saved("logoonlinetemplate"), StandardCharsets.UTF_8));
    }

    @Test
    public void homeStartRunsTheFourSyncsAgainstTheStandIn() throws Exception {
        // Setting up HomeActivity starts the services, and the runStartedService calls follow the
        // order in which they were started.
        Robolectric.buildActivity(HomeActivity.class).setup();
        runStartedService(ServerSyncService.class);
        runStartedService(RemoteDataSyncService.class);
        runStartedService(StickerSyncService.class);
        runStartedService(BgSyncService.class);
        // The three broadcasts come from the remote data, sticker and bg syncs. The server sync is
        // followed through its running flag instead.
        waitFor(() -> !MyApplication.isServerSyncRunning && broadcasts.size() == 3);
        assertSavedFromServer("onlinetemplate", "templates-v2.json", Object.class);
        assertSavedFromServer("logoonlinetemplate", "logo-templates.json", Object.class);
        assertSavedFromServer("stickers", "stickers-v2.json", STICKER_LIST);
        // The shape and icon files come from the sticker sync, which saves those lists as well as
        // the stickers.
        assertSavedFromServer("shape", "shapes.json", STICKER_LIST);
        assertSavedFromServer("icon", "icon.json", STICKER_LIST);
        assertSavedFromServer("bg", "bg.json", STICKER_LIST);
    }

    @Test
    public void serverSyncWithBadVersionDocumentOrServerDownWritesNothing() throws Exception {
        // HTML in place of JSON for both version documents means neither template file may be
        // written.
        serve("businesscardTemplates/version.json", "<html>not json</html>");
        serve("businesscardTemplates/logo-version.json", "<html>not json</html>");
        runServerSync();
        assertFalse(saved("onlinetemplate").exists());
        assertFalse(saved("logoonlinetemplate").exists());

        serve("businesscardTemplates/version.json", "{\"templates-v2\": 1}");
        // With the server stopped, the requests fail. The finally block starts a new server on the
        // same data directory and publishes its address, so later tests and the restore after each
        // test still work.
        server.stop();
        try {
            runServerSync();
            assertFalse(saved("onlinetemplate").exists());
        } finally {
            server = ContentServer.start(dataDir, 0);
            System.setProperty("businesscard.server", server.getBaseUrl());
        }
    }

    @Test
    public void remoteDataSyncActivatesChangedValuesAndReloadsPremiumTemplates() throws Exception {
        // The application read Remote Config from the server as it started, so the template source
        // already holds this server's address.
        assertEquals(server.getBaseUrl() + "businesscardTemplates/templates-v2.json",
                app.mFirebaseRemoteConfig.getString("bcard_templateSource"));
        assertEquals(Collections.singletonList("card2.png"), app.getPremiumTemplates());

        // same document as at start: nothing new
        RemoteDataSyncService.startServerDataSync(app);
        runStartedService(RemoteDataSyncService.class);
        waitFor(() -> broadcasts.size() == 1);
        // A sync with no changes still broadcasts, and it sends updated=false rather than leaving
        // the extra out.
        assertTrue(broadcasts.get(0).hasExtra("updated"));
        assertFalse(broadcasts.get(0).getBooleanExtra("updated", true));

        // the server's values changed: updated, and the premium list and categories are reloaded
        String config = FileUtils.readFileToString(new File(dataDir, "remote-config.json"), StandardCharsets.UTF_8);
        // card1.png is added to the premium list and the creative category is removed; the checks
        // below expect two premium templates and three categories.
        serve("remote-config.json", config.replace("[\"card2.png\"]", "[\"card1.png\", \"card2.png\"]")
                .replace("{\"category\": \"creative\"}, ", ""));
        RemoteDataSyncService.startServerDataSync(app);
        runStartedService(RemoteDataSyncService.class);
        waitFor(() -> broadcasts.size() == 2);
        assertTrue(broadcasts.get(1).getBooleanExtra("updated", false));
        assertFalse(broadcasts.get(1).hasExtra("isError"));
        assertEquals(2, app.getPremiumTemplates().size());
        assertEquals(3, app.getTemplateCategories().size());
        // Checked after the broadcast arrived, so the flag must already be clear by then.
        assertFalse(MyApplication.isRemoteSyncRunning);
    }

    @Test
    public void remoteDataSyncSendsIsErrorOnABadDocument() throws Exception {
        serve("remote-config.json", "<html>not json</html>");
        RemoteDataSyncService.startServerDataSync(app);
        runStartedService(RemoteDataSyncService.class);
        waitFor(() -> broadcasts.size() == 1);
        // A bad document is reported with isError and without the updated extra.
        assertTrue(broadcasts.get(0).getBooleanExtra("isError", false));
        assertFalse(broadcasts.get(0).hasExtra("updated"));
        // the values active before stay
        assertEquals(server.getBaseUrl() + "businesscardTemplates/stickers-v2.json",
                app.mFirebaseRemoteConfig.getString("bcard_sticker_path"));
    }

    private void runStickerSync() throws InterruptedException {
        // Counting from the current size lets this helper be called more than once in a test.
        int before = broadcasts.size();
        StickerSyncService.startStickerSync(app);
        runStartedService(StickerSyncService.class);
        waitFor(() -> broadcasts.size() == before + 1);
        // The broadcast at index before is the one this sync sent.
        assertEquals(StickerSyncService.STICKER_SYNC_BROADCAST_ACTION, broadcasts.get(before).getAction());
    }

    @Test
    public void stickerSyncSavesNewerListsOnly() throws Exception {
        runStickerSync();
        assertSavedFromServer("stickers", "stickers-v2.json", STICKER_LIST);
        assertSavedFromServer("shape", "shapes.json", STICKER_LIST);
        assertSavedFromServer("icon", "icon.json", STICKER_LIST);
        PreferenceManager preferences = app.getPreferenceManager();
        assertEquals(1, preferences.getStickerVersion());
        assertEquals(1, preferences.getShapeVersion());
        assertEquals(1, preferences.getIconVersion());

        // only the shape version moved on: only the shape list is fetched again
        for (String name : new String[]{"stickers", "shape", "icon"}) {
            FileUtils.writeStringToFile(saved(name), "[]", StandardCharsets.UTF_8);
        }
        // Only the shape version goes up, to 2; the sticker and icon versions stay at the stored
        // 1.
        serve("businesscardTemplates/common_version.json", "{\"sticker\": 1, \"shape\": 2, \"icon\": 1}");
        runStickerSync();
        assertSavedFromServer("shape", "shapes.json", STICKER_LIST);
        assertEquals(2, preferences.getShapeVersion());
        // The [] still in place shows the sticker and icon lists were not downloaded again.
        assertEquals("[]", FileUtils.readFileToString(saved("stickers"), StandardCharsets.UTF_8));
        assertEquals("[]", FileUtils.readFileToString(saved("icon"), StandardCharsets.UTF_8));
    }

    @Test
    public void stickerSyncWithBadListsWritesNothingAndStillBroadcasts() throws Exception {
        // Each list fails in its own way: an object where a list is expected, an HTML page, and a
        // missing file.
        serve("businesscardTemplates/stickers-v2.json", "{\"not\": \"a list\"}");
        serve("businesscardTemplates/shapes.json", "<html>not json</html>");
        File icons = new File(dataDir, "businesscardTemplates/icon.json");
        assertTrue(icons.delete());
        runStickerSync();
        for (String name : new String[]{"stickers", "shape", "icon"}) {
            assertFalse(name, saved(name).exists());
        }
        // The versions stay at 0, below the server's 1, so the lists still count as newer.
        assertEquals(0, app.getPreferenceManager().getStickerVersion());
        assertEquals(0, app.getPreferenceManager().getIconVersion());
    }

    @Test
    public void bgIconAndShapeSyncSaveTheirListsAndSkipAnUnchangedVersion() throws Exception {
        // Each service is run right after its start call, so the queue of started services holds
        // only that one.
        BgSyncService.startBgSync(app);
        runStartedService(BgSyncService.class);
        IconSyncService.startIconSync(app);
        runStartedService(IconSyncService.class);
        ShapeSyncService.startShapeSync(app);
        runStartedService(ShapeSyncService.class);
        waitFor(() -> broadcasts.size() == 3);
        for (Intent broadcast : broadcasts) {
            // A broadcast carrying the error extra fails, and the failure message names its
            // action.
            assertFalse(broadcast.getAction(), broadcast.hasExtra("error"));
        }
        assertSavedFromServer("bg", "bg.json", STICKER_LIST);
        assertSavedFromServer("icon", "icon.json", STICKER_LIST);
        assertSavedFromServer("shape", "shapes.json", STICKER_LIST);
        assertEquals(1, app.getPreferenceManager().getBgVersion());

        // same bg version again: no download, and the sync ends without an error
        FileUtils.writeStringToFile(saved("bg"), "[]", StandardCharsets.UTF_8);
        BgSyncService.startBgSync(app);
        runStartedService(BgSyncService.class);
        waitFor(() -> broadcasts.size() == 4);
        // An unchanged version is not an error.
        assertFalse(broadcasts.get(3).hasExtra("error"));
        assertEquals("[]", FileUtils.readFileToString(saved("bg"), StandardCharsets.UTF_8));

        // no bg version document on the server: the sync ends with an error
        assertTrue(new File(dataDir, "businesscardTemplates/bg_version.json").delete());
        BgSyncService.startBgSync(app);
        runStartedService(BgSyncService.class);
        waitFor(() -> broadcasts.size() == 5);
        assertTrue(broadcasts.get(4).hasExtra("error"));
        // The flag is cleared even when the sync ends with an error.
        assertFalse(MyApplication.isBgSyncRunning);
    }

    @Test
    public void bgSyncWithServerDownBroadcastsTheError() throws Exception {
        // The server is stopped before the sync so the bg request fails. The new server started in
        // finally restores a working address for later tests.
        server.stop();
        try {
            BgSyncService.startBgSync(app);
            runStartedService(BgSyncService.class);
            waitFor(() -> broadcasts.size() == 1);
            assertTrue(broadcasts.get(0).hasExtra("error"));
            // The failed sync leaves no bg file behind.
            assertFalse(saved("bg").exists());
        } finally {
            server = ContentServer.start(dataDir, 0);
            System.setProperty("businesscard.server", server.getBaseUrl());
        }
    }

    @Test
    public void logoTemplateSyncSavesTheLogoTemplates() throws Exception {
        LogoTemplateSyncService.startServerDataSync(app);
        runStartedService(LogoTemplateSyncService.class);
        // Checked right after handleIntent without waiting, so this service saves its file and
        // clears its flag before handleIntent returns.
        assertSavedFromServer("logoonlinetemplate", "logo-templates.json", Object.class);
        assertFalse(MyApplication.isLogoServerSyncRunning);
    }
}
