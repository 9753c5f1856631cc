/*
 * Drives the app through a stack of Robolectric activity controllers. run opens the first screen,
 * then alternates scripted taps with settle, which idles the main looper and reacts to what the
 * app started or finished. show captures each screen it is handed, and find and touch locate a
 * view by its id name and press it. Taps go to the activity on top of the stack. At the end, the
 * files in the app's data directory are listed with their sizes.
 */
package com.solbelio.businesscard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.ui.view.Startup.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as the launcher does, under Robolectric: the Application, then StartupActivity,
 * then every activity the app starts. Each screen reached is saved as a PNG under
 * target/screenshots/ and printed with its visible texts. -Dtaps=id[:position],... taps views in
 * order (a list position for a RecyclerView); -Dbusinesscard.server=URL names the content server.
 * Run: mvn -q test -Dtest=AppRun [-Dtaps=languageList:1,fab]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    /**
     * Controllers of the live activities, newest on top. settle pushes one when an activity starts
     * and pops one when it finishes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counter that prefixes screenshot names, so the files sort in the order the screens were
     * reached.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume and makes it visible, so it
        // can be drawn and tapped.
        stack.push(Robolectric.buildActivity(StartupActivity.class, launch).setup());
        show(stack.peek().get());
        settle();
        // Without -Dtaps the loop sees a single blank entry, which the check below skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            // languageList:1 splits into an id name and an adapter position; a bare id such as fab
            // gives one part.
            String[] parts = tap.trim().split(":");
            View view = find(parts[0]);
            if (view != null && parts.length > 1) {
                // The holder is null when that position is not laid out, and the tap is then
                // reported as not found.
                RecyclerView.ViewHolder holder = ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1]));
                view = holder == null ? null : holder.itemView;
            }
            System.out.println("> tap " + tap + (view == null ? " (not found)" : ""));
            if (view != null) touch(view);
            settle();
        }
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        // With a server named, this pause gives work still running after the services time to
        // write its files before the listing.
        Thread.sleep(System.getProperty("businesscard.server") == null ? 0 : 2000);
        // list() returns null when the directory does not exist; the empty array then prints
        // nothing.
        for (String file : data.list() == null ? new String[0] : data.list()) {
            System.out.println("data/" + file + ": " + new File(data, file).length() + " bytes");
        }
    }

    /** Runs the app until it waits for the user, following started and finished activities. */
    private void settle() throws Exception {
        // At most 200 passes, each sleeping 25 ms of real time and moving the looper's clock on by
        // 100 ms. i goes back to 0 whenever something happens, so the loop ends after more than 40
        // quiet passes in a row.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = stack.peek().get();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // A pending service is handled first, and the next activity intent is read only when
            // no service waits, so each pass handles one event.
            Intent next = service == null ? shadowOf(top).getNextStartedActivity() : null;
            if (service != null) {
                runService(service);
                i = 0;
            } else if (next != null && next.getComponent() == null) {
                System.out.println("   intent for another app: " + next.toUri(0));
            } else if (next != null) {
                // An activity that finished while starting another is destroyed. Otherwise it is
                // paused and stopped and stays below the new one.
                if (top.isFinishing()) stack.pop().pause().stop().destroy();
                else stack.peek().pause().stop();
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, next).setup());
                i = 0;
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                // The screen underneath comes back as it would after Back: restart and then
                // resume.
                stack.peek().restart().resume();
                i = 0;
            } else if (i > 40) {
                break;
            }
        }
        show(stack.peek().get());
    }

    /** Runs a started sync service as Android would; only with a content server named, since the code's own hosts can't be reached. */
    private static void runService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        if (System.getProperty("businesscard.server") == null) {
            System.out.println("   service " + name + " not run: no -Dbusinesscard.server");
            return;
        }
        // create followed by handleIntent runs the service's work on this thread, in place of the
        // service's worker thread.
        Robolectric.buildIntentService(Class.forName(name).asSubclass(IntentService.class), intent).create().handleIntent();
        System.out.println("   service " + name + " ran");
    }

    private void show(Activity activity) throws Exception {
        // For example, the third screen reached, if it is StartupActivity, is saved as
        // 3-StartupActivity.png.
        String name = (++shot) + "-" + activity.getClass().getSimpleName();
        System.out.println("== screen " + activity.getClass().getName() + "  [target/screenshots/" + name + ".png]");
        save(activity.getWindow().getDecorView(), name);
        print(activity.getWindow().getDecorView());
        // This is the last dialog created; it is captured only while still showing, so dismissed
        // dialogs are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog  [target/screenshots/" + name + "-dialog.png]");
            save(dialog.getWindow().getDecorView(), name + "-dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void save(View root, String name) throws Exception {
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // A view that has not been laid out has size 0, and createBitmap rejects a size of 0,
        // hence at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden view and its whole subtree are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // An empty EditText prints its hint, so the field's prompt is still listed.
            CharSequence text = view instanceof EditText && ((TextView) view).length() == 0 ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("   " + text);
        } else if (view.getContentDescription() != null && view.isClickable()) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The view with this id name in the showing dialog, else in the top activity. */
    private View find(String idName) {
        Activity activity = stack.peek().get();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's window is searched before the activity's, so an id present in both resolves
        // to the dialog's view.
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = root.findViewById(id);
            // A match that is not shown falls through to the next root instead of taking the tap.
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** A finger down and up at the view's centre, sent to its window. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The coordinates are relative to the window, as the root view's dispatch expects. A view
        // at (20, 100) of size 200x40 is tapped at (120, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share one down time and are 50 ms apart, which keeps the press short rather
        // than long.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        // Obtained events come from a pool and are handed back once they have been dispatched.
        down.recycle();
        up.recycle();
    }
}
