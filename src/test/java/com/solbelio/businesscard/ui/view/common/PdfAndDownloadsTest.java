/*
 * Covers the PDF viewer, the downloads list, ErrorFragment and FileSaveTask under Robolectric. The
 * PDF tests install ShadowPdfRenderer and ShadowPage through @Config, so PDFViewActivity's
 * fragment pages through a document whose page count comes from scanning the file's bytes. When
 * the requested file is missing, the test expects it to be filled with the bundled sample.pdf
 * asset. The downloads tests write small files into files/download_preview and check which ones
 * are listed and what a tap starts. They also check that on SDK 28 a denied storage request is not
 * repeated on resume. waitFor lets background work finish while pumping the main looper so its
 * results get delivered.
 */
package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.AppErrors;
import com.solbelio.businesscard.ui.view.Image.ui.imagechoose.BackgroundTaskListener;
import com.solbelio.businesscard.ui.view.Image.ui.imagechoose.FileSaveTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PDF viewer (J22), the downloads screen, ErrorFragment and FileSaveTask (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class PdfAndDownloadsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Up to 200 rounds, each with a 50 ms real sleep and 50 ms of main-looper time, about 10 s in
     * all, matching the failure message. Sleeping lets worker threads progress, and idling the
     * looper runs whatever they post back to the main thread.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that turned true in the last round
        // still passes.
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /**
     * Creates the directory if needed and writes three bytes. The result is a non-empty file with
     * no PDF page objects, used both as a listed download and as an unreadable document.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** The screen the app starts these from is an activity. */
    private static Intent startedBy(java.util.function.Consumer<android.content.Context> starter) {
        // A plain AppCompatActivity plays the calling screen, and its shadow records what the
        // starter launches. The tests therefore get the exact intent, extras included, that the
        // app's static openers build.
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        starter.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Comparing a file's bytes with this asset shows that the file was copied from sample.pdf.
     */
    private byte[] sampleAsset() throws Exception {
        return IOUtils.toByteArray(app.getAssets().open("sample.pdf"));
    }

    /**
     * Robolectric has no PdfRenderer: its pdfium natives are missing (the real constructor fails in
     * PdfProcessor.create). This test shadow stands in for pdfium only: it counts the document's
     * page objects and opens pages without drawing them, so the fragment's own paging runs for real.
     */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * Bound by Robolectric to the PdfRenderer being constructed, so openPage can pass that
         * renderer to each Page.
         */
        @RealObject PdfRenderer realRenderer;
        /**
         * Set once in the constructor. It is never left at zero, because the constructor throws in
         * that case.
         */
        int pageCount;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // ISO-8859-1 maps every byte to exactly one char, so binary PDF content can be
            // searched with a regex without decoding errors.
            String pdf = new String(IOUtils.toByteArray(new FileInputStream(input.getFileDescriptor())), StandardCharsets.ISO_8859_1);
            // Whitespace is allowed between /Type and /Page. The \b rejects /Pages, because 'e'
            // and 's' are both word characters, so only page objects are counted and not the
            // page-tree node. For sample.pdf this yields the 2 pages asserted later.
            Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf);
            while (page.find()) pageCount++;
            // A file with no page object is refused with the IOException the constructor declares,
            // so the fragment's own failure path runs. The three-byte file from write(...) ends up
            // here.
            if (pageCount == 0) throw new IOException("file not in PDF format or corrupted");
        }

        @Implementation
        protected int getPageCount() {
            return pageCount;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Pages are built through PdfRenderer.Page's own constructor by reflection, with the
            // owning renderer and the index. With ShadowPage installed, that constructor only
            // records the index.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, realRenderer),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        /**
         * There is nothing native to free, but the fragment may still call close.
         */
        @Implementation
        protected void close() {
        }
    }

    /**
     * Every page reports a fixed 300 × 200 size and draws nothing. The bitmap the fragment sizes
     * from these values is what the viewer test measures.
     */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return 300;
        }

        @Implementation
        protected int getHeight() {
            return 200;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPage.class})
    public void pdfViewer_missingFile_getsSamplePdf_showsPageOne_nextGoesToPageTwo() throws Exception {
        // The parent folder is created but the file is not, so the viewer has to supply the
        // document itself.
        File pdf = new File(app.getFilesDir(), "download_preview/new.pdf");
        pdf.getParentFile().mkdirs();
        Intent intent = startedBy(c -> PDFViewActivity.openPDFViewActivity(c, pdf.getAbsolutePath()));
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
        // Lets the fragment finish the work it posted during setup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.pdfViewHolder);
        assertTrue(shown instanceof PdfRendererBasicFragment);
        assertArrayEquals(sampleAsset(), FileUtils.readFileToByteArray(pdf));
        assertEquals(2, ((PdfRendererBasicFragment) shown).getPageCount());
        View previous = activity.findViewById(R.id.previous);
        View next = activity.findViewById(R.id.next);
        ImageView image = activity.findViewById(R.id.image);
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // The shadow page is 300 wide, so 600 means the image is expected at twice the page width.
        assertEquals(600, image.getDrawable().getIntrinsicWidth());

        // With 2 pages, next moves to index 1, the last page: previous appears, and next hides and
        // is disabled.
        next.performClick();
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());

        previous.performClick();
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPage.class})
    public void pdfViewer_fileNotAPdf_nextAndSwipeDoNothing() throws Exception {
        // The file exists, so it is opened as is. Its three bytes hold no page object, so the
        // shadow constructor throws.
        File notPdf = write(new File(app.getFilesDir(), "download_preview"), "card.pdf");
        Intent intent = startedBy(c -> PDFViewActivity.openPDFViewActivity(c, notPdf.getAbsolutePath()));
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next).performClick();
        ImageView image = activity.findViewById(R.id.image);
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 500 to x 100 over 40 ms, the gesture a swipe to the next page
        // would make. The shared down time t ties the three events into one gesture.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        // Neither next nor the swipe produced a page image, so the image view still has no
        // drawable.
        assertNull(image.getDrawable());
    }

    @Test
    public void downloads_listPdfsOnly_tapOpensPdfViewer_emptyFolderShowsNoItems() throws Exception {
        File folder = new File(app.getFilesDir(), "download_preview");
        folder.mkdirs();
        // The same intent builds both screens below, so the second build is the screen reopened
        // after files have appeared.
        Intent intent = startedBy(DownloadsActivity::openDownloadActivity);
        DownloadsActivity empty = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
        // With an empty folder the test expects the no-items view and no list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noItems).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.downloadsList).getVisibility());

        File pdf = write(folder, "card.pdf");
        // The png sits beside the pdf to show that only pdf files are listed; the count below is
        // 1, not 2.
        write(folder, "card.png");
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.downloadsList);
        // Rows appear only once the list has loaded, so the test waits for the first row's view
        // holder instead of asserting straight away.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.noItems).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("card.pdf", ((TextView) item.findViewById(R.id.fileName)).getText().toString());

        item.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the file's absolute path under the "url" extra.
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("url"));
    }

    @Test
    public void downloads_belowQ_deniedStorageIsNotAskedAgainOnResume() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28, below Android Q (29), to take the pre-Q storage-permission
        // path. The finally block restores it because the field is static and shared by every test
        // in the JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ActivityController<DownloadsActivity> screen = Robolectric.buildActivity(DownloadsActivity.class).setup();
            // the user denies in the system's permission screen, which then closes
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Robolectric records the permission request as a started activity. Answering it with
            // the request-permission extras, both entries denied, hands the denial back to the
            // screen as the system dialog would.
            shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
            // The pause and resume cycle repeats what happens when the system dialog closes over
            // the screen. The test expects no second request to be started.
            screen.pause().resume().postResume();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void errorFragment_showsItsMessage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ErrorFragment.newInstance(AppErrors.NO_INTERNET)).commitNow();
        TextView message = host.findViewById(R.id.errorMessage);
        // For the NO_INTERNET code the test expects the general errorOccured text.
        assertEquals(app.getString(R.string.errorOccured), message.getText().toString());
    }

    /**
     * Records FileSaveTask callbacks so tests can wait on them. Only completions and messages are
     * kept; start and progress are ignored.
     */
    static class Listener implements BackgroundTaskListener {
        final List<Object> completed = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Override
        public void onTaskCompleted(Object object) {
            completed.add(object);
        }

        @Override
        public void onTaskStart(Object object) {
        }

        @Override
        public void displayProgress(int progress) {
        }

        @Override
        public void displayMessage(String message) {
            messages.add(message);
        }
    }

    @Test
    public void fileSaveTask_copiesAsset_andReportsFile_missingAssetReportsMessage() throws Exception {
        Listener listener = new Listener();
        // The copy runs in the background, and its result arrives through onTaskCompleted, hence
        // the waitFor that follows.
        new FileSaveTask(app, listener).execute("sample.pdf");
        waitFor(() -> !listener.completed.isEmpty());
        File saved = (File) listener.completed.get(0);
        // The saved file's folder is named with a dot followed by the app_name string.
        assertEquals("." + app.getString(R.string.app_name), saved.getParentFile().getName());
        assertArrayEquals(sampleAsset(), FileUtils.readFileToByteArray(saved));

        Listener failing = new Listener();
        // There is no asset at this path, so the copy fails.
        new FileSaveTask(app, failing).execute("no/such.pdf");
        waitFor(() -> !failing.messages.isEmpty());
        // The failure arrives through displayMessage with this literal text, and onTaskCompleted
        // is never called.
        assertEquals("Error retrieving data from server. Please try after some time", failing.messages.get(0));
        assertTrue(failing.completed.isEmpty());
    }
}
