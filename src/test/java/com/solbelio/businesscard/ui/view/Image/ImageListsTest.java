/*
 * Checks the screens that list saved work: saved designs from Room, the gallery of files in
 * download_preview, the edit gallery under edit/image, the image viewer, and the folder menu item.
 * Each screen is launched through its own static starter from a bare AppCompatActivity, and listOf
 * waits until the list shows the expected number of items before names are read or items tapped.
 * Item menus are popups, which popupClick finds through the application shadow and clicks by menu
 * item id. Fixture files are three-byte files, since only their names and whether they exist
 * matter here; Room is read and written on separate threads.
 */
package com.solbelio.businesscard.ui.view.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.common.PDFViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Saved designs (J13), the download gallery (J20), the image viewer (J21) and the edit gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageListsTest {

    /**
     * JUnit makes a new instance per test, so each test gets the application of its own
     * Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider caches its roots statically; each Robolectric test has a new files folder. */
    @Before
    public void forgetFileProviderRoots() {
        // Without clearing it, FileProvider could keep roots that point at an earlier test's files
        // folder, and URIs built in this test would be mapped against the wrong folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Unlike an idle alone, idleFor also moves the main looper's clock on by 50 ms, so tasks
     * posted with a delay run too. The condition is checked before each round, and after 200
     * rounds the assertion fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /**
     * Creates any missing parent folders first and overwrites a file of the same name.
     */
    static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Calls a static starter from an activity, as the app does, and starts what it asked for. */
    private static <T extends Activity> T start(Consumer<Context> starter, Class<T> type) {
        // A plain activity to launch from; its shadow records the intent the starter asks for.
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        starter.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Checks that the starter aims at the expected screen before that screen is built from the
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the adapter, the exact count and a bound view holder for the last position, so
     * nameAt and taps cannot hit an unbound row; count must be at least 1.
     */
    private static RecyclerView listOf(Activity activity, int count) throws InterruptedException {
        RecyclerView recycler = activity.findViewById(R.id.imageListRecycler);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count
                && recycler.findViewHolderForAdapterPosition(count - 1) != null);
        return recycler;
    }

    private static String nameAt(RecyclerView recycler, int position) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageName)).getText().toString();
    }

    /** Taps a list item, then the popup menu entry with the given id. */
    private static void popupClick(RecyclerView recycler, int position, int itemId) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item tap opens a popup menu; the application shadow keeps the newest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is either the ListView itself or a ViewGroup whose first child is
        // the list.
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks the matching entry with its position as both position and id, then drains
                // the looper so the action runs.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means the popup had no entry with that id.
        throw new AssertionError("menu item not in popup");
    }

    /**
     * Only builds the row and writes its json and png files into dir; the caller inserts it.
     */
    private static SaveWork design(File dir, String name, long time, boolean logo) throws Exception {
        SaveWork saveWork = new SaveWork();
        saveWork.setName(name);
        saveWork.setFileUrl(write(dir, name + ".json").getAbsolutePath());
        saveWork.setImageUrl(write(dir, name + ".png").getAbsolutePath());
        saveWork.setUpdatedTime(time);
        saveWork.setSaveLogo(logo);
        return saveWork;
    }

    private List<SaveWork> rows() throws Exception {
        // The query runs on another thread; join waits for it, and the AtomicReference carries the
        // list back.
        AtomicReference<List<SaveWork>> rows = new AtomicReference<>();
        Thread thread = new Thread(() -> rows.set(AppDatabase.getDatabase(app).saveWorkDao().getSaveWork()));
        thread.start();
        thread.join();
        return rows.get();
    }

    @Test
    public void savedDesigns_newestFirst_continueOpensEditor_deleteRemovesFilesAndRow() throws Exception {
        File dir = new File(app.getFilesDir(), "edit");
        SaveWork older = design(dir, "Older", 1000L, false);
        SaveWork newer = design(dir, "Newer", 2000L, false);
        // The logo-flagged row has the newest time, yet the list below holds two items, so logo
        // rows are not shown among saved designs.
        SaveWork logo = design(dir, "Logo", 3000L, true);
        Thread insert = new Thread(() -> {
            AppDatabase.getDatabase(app).saveWorkDao().insertSaveWork(older);
            AppDatabase.getDatabase(app).saveWorkDao().insertSaveWork(newer);
            AppDatabase.getDatabase(app).saveWorkDao().insertSaveWork(logo);
        });
        insert.start();
        insert.join();

        NewImageListActivity activity = start(NewImageListActivity::startImageEditGallery, NewImageListActivity.class);
        RecyclerView recycler = listOf(activity, 2);
        // Newest first by updated time: 2000 comes before 1000.
        assertEquals("Newer", nameAt(recycler, 0));
        assertEquals("Older", nameAt(recycler, 1));

        popupClick(recycler, 0, R.id.continueEdit);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // Continue passes the design's name and content file path to the editor.
        assertEquals("Newer", editor.getStringExtra("editName"));
        assertEquals(newer.getFileUrl(), editor.getStringExtra("editFileUrl"));

        // Delete removes both files and the row, and the list reloads to the one design left.
        popupClick(recycler, 0, R.id.action_delete);
        assertFalse(new File(newer.getFileUrl()).exists());
        assertFalse(new File(newer.getImageUrl()).exists());
        RecyclerView updated = listOf(activity, 1);
        assertEquals("Older", nameAt(updated, 0));
        List<String> names = new ArrayList<>();
        for (SaveWork row : rows()) {
            names.add(row.getName());
        }
        assertFalse(names.contains("Newer"));
        assertTrue(names.contains("Older"));
    }

    @Test
    public void gallery_listsPdfAndPng_pngOpensViewerAtItsImageIndex_pdfOpensPdfViewer() throws Exception {
        File folder = new File(app.getFilesDir(), "download_preview");
        // The txt file is not listed, so four of the five files show.
        for (String name : new String[]{"a.pdf", "b.png", "c.pdf", "d.png", "notes.txt"}) {
            write(folder, name);
        }
        ImageListActivity activity = start(ImageListActivity::startImageGallery, ImageListActivity.class);
        RecyclerView recycler = listOf(activity, 4);
        assertEquals(View.GONE, activity.findViewById(R.id.noItems).getVisibility());

        // The last png in the grid; the viewer pages over png files only.
        int tapped = -1;
        int pngBefore = 0;
        for (int i = 0; i < 4; i++) {
            if (nameAt(recycler, i).endsWith(".png")) {
                if (tapped >= 0) pngBefore++;
                tapped = i;
            }
        }
        String tappedName = nameAt(recycler, tapped);
        recycler.findViewHolderForAdapterPosition(tapped).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer pages over png files only, so it receives the index among pngs, not the grid
        // position.
        assertEquals(pngBefore, viewer.getIntExtra("position", -1));

        // J21: the viewer opens on the tapped image; share carries its FileProvider URI.
        ImageViewerActivity imageViewer = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        File shown = new File(folder, tappedName);
        shadowOf(imageViewer).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(imageViewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The share URI is built with the app's custom FileProvider authority for the file being
        // shown.
        Uri expected = FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority_custom), shown);
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete removes that file and closes the viewer.
        shadowOf(imageViewer).clickMenuItem(R.id.menu_delete);
        assertFalse(shown.exists());
        assertTrue(imageViewer.isFinishing());

        // Takes position 0 if it holds a pdf, else position 1.
        int pdf = nameAt(recycler, 0).endsWith(".pdf") ? 0 : 1;
        recycler.findViewHolderForAdapterPosition(pdf).itemView.performClick();
        Intent pdfViewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdfViewer.getComponent().getClassName());
        // The PDF viewer gets the absolute path of the tapped pdf as its url extra.
        assertEquals(new File(folder, nameAt(recycler, pdf)).getAbsolutePath(), pdfViewer.getStringExtra("url"));
    }

    @Test
    public void gallery_emptyFolder_showsNoItems_whoseButtonOpensEditor() throws Exception {
        ImageListActivity activity = start(ImageListActivity::startImageGallery, ImageListActivity.class);
        View noItems = activity.findViewById(R.id.noItems);
        // No download_preview folder exists in this test, so the empty view shows and the list is
        // hidden.
        waitFor(() -> noItems.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.imageListRecycler).getVisibility());

        // The empty view's button leads to the editor.
        activity.findViewById(R.id.noListAdd).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void editGallery_listsSavedEdits_continueOpensEditor_deleteRemovesImageAndEdit() throws Exception {
        File images = new File(app.getFilesDir(), "edit/image");
        File png = write(images, "Card1.png");
        // Only the png is listed; the pdf beside it does not show.
        write(images, "Card1.pdf");
        // The edit content file has the image's name without an extension and sits one folder up,
        // in files/edit.
        File edit = write(new File(app.getFilesDir(), "edit"), "Card1");

        ImageListActivity activity = start(ImageListActivity::startImageEditGallery, ImageListActivity.class);
        RecyclerView recycler = listOf(activity, 1);
        assertEquals("Card1.png", nameAt(recycler, 0));

        popupClick(recycler, 0, R.id.continueEdit);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the image name without .png and the path of the matching edit file.
        assertEquals("Card1", editor.getStringExtra("editName"));
        assertEquals(edit.getAbsolutePath(), editor.getStringExtra("editFileUrl"));

        // Delete removes both the image and its edit file; with no items left, the empty view
        // shows again.
        popupClick(recycler, 0, R.id.action_delete);
        assertFalse(png.exists());
        assertFalse(edit.exists());
        View noItems = activity.findViewById(R.id.noItems);
        waitFor(() -> noItems.getVisibility() == View.VISIBLE);
        assertNotNull(activity.findViewById(R.id.noListAdd));
    }

    /** The folder menu item of the download gallery (J20) and of saved designs (J13) opens its folder in a file manager. */
    @Test
    public void folderMenu_opensTheListedFolderInAFileManager() throws Exception {
        // Registers an activity that accepts ACTION_VIEW for any data type, so the folder intent
        // resolves to something that can be started.
        ComponentName files = new ComponentName("com.example.files", "com.example.files.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(files, filter);

        Activity gallery = start(ImageListActivity::startImageGallery, ImageListActivity.class);
        Activity designs = start(NewImageListActivity::startImageEditGallery, NewImageListActivity.class);
        Activity[] screens = {gallery, designs};
        // Each screen opens its own folder: the gallery download_preview, the saved designs
        // templateedit.
        String[] folders = {"download_preview", "templateedit"};
        for (int i = 0; i < 2; i++) {
            shadowOf(screens[i]).clickMenuItem(R.id.menu_folder);
            Intent opened = shadowOf(screens[i]).getNextStartedActivity();
            assertNotNull(opened);
            // The started intent's data path is the absolute path of that folder.
            assertEquals(new File(app.getFilesDir(), folders[i]).getAbsolutePath(), opened.getData().getPath());
        }
    }
}
