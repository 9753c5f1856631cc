package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.ContentServer;

/** Shared steps of the picker tests: open the editor as Home does, wait, find and tap list items. */
final class EditorPickerSupport {

    private EditorPickerSupport() {
    }

    /** Opens the editor the way the Home "create" key does (EditorActivity.openEdit). */
    static WebViewFragment openEditor() {
        // The data handler keeps its lists in static fields, which outlive one test's app.
        for (Field field : AppServerDataHandler.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && java.util.List.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("editName", "Card1");
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editorHolder);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for background work (Rx io threads, AsyncTask, Glide). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static String lastUrl(WebViewFragment editor) {
        String url = shadowOf(editor.webView).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** The handleResponse call the editor page receives, e.g. "'loadlogo',\"...\"". */
    static void waitForResponse(WebViewFragment editor, String type) {
        waitFor("handleResponse('" + type + "'", () -> lastUrl(editor).contains("handleResponse('" + type + "',"));
    }

    static DialogFragment dialog(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing() ? (DialogFragment) fragment : null;
    }

    static boolean purchaseShown(Fragment host) {
        return dialog(host.getChildFragmentManager(), "fragment_purchase") != null;
    }

    /** First RecyclerView with the id under root, once it shows at least minItems rows. */
    static RecyclerView list(View root, int id, int minItems) {
        RecyclerView[] found = new RecyclerView[1];
        waitFor("list with " + minItems + " items", () -> {
            found[0] = root == null ? null : root.findViewById(id);
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() >= minItems
                    && found[0].findViewHolderForAdapterPosition(minItems - 1) != null;
        });
        return found[0];
    }

    static void tap(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            fail("no row at " + position);
        }
        holder.itemView.performClick();
        idle();
    }

    static File write(Context context, String text, String... path) throws Exception {
        File file = FileUtils.getFile(context.getFilesDir(), path);
        FileUtils.writeStringToFile(file, text, "UTF-8");
        return file;
    }

    /**
     * The stand-in, named by the setting businesscard.server as the app reads it when it starts:
     * call before the test's application is made (@BeforeClass).
     */
    static ContentServer startNamedServer() throws IOException {
        ContentServer server = startServer();
        System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, server.getBaseUrl());
        return server;
    }

    static void stopNamedServer(ContentServer server) {
        server.stop();
        System.clearProperty(FirebaseRemoteConfig.SERVER_PROPERTY);
    }

    /** Starts Home as the app does and runs the sync services it starts; waits for their lists. */
    static void syncAsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends IntentService> type = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(type, service).create().handleIntent();
        }
        waitFor("the synced lists", () -> Stream.of("stickers", "shape", "icon", "bg")
                .allMatch(name -> FileUtils.getFile(app.getFilesDir(), "data", name).exists()));
    }

    /** The content server stand-in on a free 127.0.0.1 port, serving stubs/server-data. */
    static ContentServer startServer() throws IOException {
        return ContentServer.start(new File("stubs/server-data"), 0);
    }

    /** URL of a file of the server's businesscardTemplates folder. */
    static String url(ContentServer server, String path) {
        return server.getBaseUrl() + "businesscardTemplates/" + path;
    }

    static byte[] fetch(ContentServer server, String path) throws IOException {
        try (InputStream in = new URL(url(server, path)).openStream()) {
            return IOUtils.toByteArray(in);
        }
    }
}
