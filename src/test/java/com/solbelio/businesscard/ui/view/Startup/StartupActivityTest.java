/*
 * Drives StartupActivity under Robolectric and checks which screen it opens next: the language
 * picker on first start, Home on later starts, and an update dialog instead of Home when the
 * server forces an update. Several tests hold back the startup AsyncTask by swapping
 * ShadowPausedAsyncTask's executor. They then run it on a separate thread, drop it, or let it
 * fail, to cover pausing, leaving the screen and errors. setUp resets the static
 * MyApplication.updateDialogDisplayed flag because static fields are not reset along with the
 * per-test application.
 */
package com.solbelio.businesscard.ui.view.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.ui.Screens;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.ui.view.common.LanguageChangeActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Grants the notification permission before any activity is built, so every flow below
        // runs with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyApplication.updateDialogDisplayed = false;
    }

    @Test
    public void firstStartPicksALanguageThenHomeShowsTheSixMenuItems() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // With the first-start flag untouched, the startup screen must hand over to
        // LanguageChangeActivity; the returned Intent is reused so that screen gets the same
        // extras.
        Intent toLanguage = Screens.nextStarted(startup);
        assertEquals(LanguageChangeActivity.class.getName(), toLanguage.getComponent().getClassName());

        LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class, toLanguage).setup().get();
        RecyclerView list = language.findViewById(R.id.languageList);
        // Rows must appear in exactly this order, so tapping row 0 selects English.
        assertEquals(Arrays.asList("English", "Español", "Français", "Deutsch"), Screens.rowTexts(list, R.id.board_name));
        Screens.tapRow(list, 0);
        // Confirming with the fab is what clears the first-start flag checked on the next line.
        language.findViewById(R.id.fab).performClick();
        assertFalse(app.getPreferenceManager().isFirstTime());

        // Home is built from the Intent the language screen launched, not from a fresh one.
        Intent toHome = shadowOf(language).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        assertEquals(Arrays.asList("Create", "Downloads", "Saved", "Profile", "Share", "Rate"),
                Screens.rowTexts(home.findViewById(R.id.homeMenu), R.id.menu_name));
    }

    @Test
    public void laterStartGoesStraightToHome() {
        // Clearing the first-start flag before the activity is built is the only thing that sends
        // this start to Home.
        app.getPreferenceManager().setFirstTime(false);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted(startup).getComponent().getClassName());
    }

    @Test
    public void oldSavesAreMigratedOnceIntoTheDatabase() throws Exception {
        app.getPreferenceManager().setFirstTime(false);
        // Only card1 has both an edit file and an image of the same name; lonely.png has no edit
        // file, so exactly one row is expected.
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "edit/card1"), "{\"front\":[]}", "UTF-8");
        FileUtils.writeByteArrayToFile(new File(app.getFilesDir(), "edit/image/card1.png"), new byte[]{1});
        FileUtils.writeByteArrayToFile(new File(app.getFilesDir(), "edit/image/lonely.png"), new byte[]{1});
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.nextStarted(startup);
        // Room does not allow queries on the main thread by default, so the DAO call runs on a
        // worker and get() blocks until the rows are back.
        List<SaveWork> rows = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase(app).saveWorkDao().getSaveWork()).get();
        assertEquals(1, rows.size());
        assertEquals("card1", rows.get(0).getName());
        assertEquals(new File(app.getFilesDir(), "edit/card1").getAbsolutePath(), rows.get(0).getFileUrl());
        // The saved flag marks the migration as done, which is what keeps it from running a second
        // time.
        assertTrue(app.getPreferenceManager().saveMigrated());
    }

    @Test
    public void startupDoneWhilePausedWaitsForTheNextButton() {
        List<Runnable> held = new ArrayList<>();
        // Collects the startup task instead of running it, so the test decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        controller.pause();
        // Restores the normal executor so later tasks are not captured; then the held work runs on
        // its own thread while the activity is paused.
        ShadowPausedAsyncTask.reset();
        new Thread(held.get(0)).start();

        StartupActivity startup = controller.get();
        View next = startup.findViewById(R.id.nextButton);
        // The screen is still paused here, so finishing must show the next button and hide the
        // progress bar rather than start an activity.
        assertTrue(Screens.waitFor(() -> next.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, startup.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(startup).getNextStartedActivity());

        // Only after resuming does tapping next go on to the language screen.
        controller.resume();
        next.performClick();
        assertEquals(LanguageChangeActivity.class.getName(), Screens.nextStarted(startup).getComponent().getClassName());
    }

    @Test
    public void startupLeftBeforeItsTaskEndsGoesOnWhenTheUserReturns() {
        // This executor discards the task, so the startup work never finishes before the activity
        // is paused and stopped.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
        controller.pause().stop();
        ShadowPausedAsyncTask.reset();
        // On return the activity must still reach the language screen even though the first task
        // was dropped.
        controller.restart().resume();
        assertEquals(LanguageChangeActivity.class.getName(), Screens.nextStarted(controller.get()).getComponent().getClassName());
    }

    @Test
    public void failedStartupWorkStillOpensTheNextScreen() {
        app.getPreferenceManager().setFirstTime(false);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowPausedAsyncTask.reset();
        // Removing the app's own package before the held work runs is how this test makes that
        // work fail; Home must still open because first start is off.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        new Thread(held.get(0)).start();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted(startup).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateAtStartShowsAFixedDialogAndNoHome() throws Exception {
        File data = tmp.newFolder();
        // The local server serves this remote config: a latest-version value with forcing switched
        // on.
        FileUtils.writeStringToFile(new File(data, "remote-config.json"),
                "{\"bcard_latest_version\": 102001, \"bcard_force_latest_version\": true}", "UTF-8");
        ContentServer server = ContentServer.start(data, 0);
        // The businesscard.server property points the app at the local server; it is set before
        // the activity is built.
        System.setProperty("businesscard.server", server.getBaseUrl());
        try {
            app.getPreferenceManager().setFirstTime(false);
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            // The dialog appears only after the config arrives from the server, so the test polls
            // for it by its tag.
            assertTrue(Screens.waitFor(() -> Screens.dialog(startup.getSupportFragmentManager(), "fragment_update") != null));
            DialogFragment update = Screens.dialog(startup.getSupportFragmentManager(), "fragment_update");
            // A forced update leaves no way out: the dialog cannot be cancelled, the later button
            // is hidden and no next screen starts.
            assertFalse(update.isCancelable());
            assertEquals(View.GONE, update.getDialog().findViewById(R.id.updateLater).getVisibility());
            assertNull(shadowOf(startup).getNextStartedActivity());
        } finally {
            // Cleared in finally so a failed assertion does not leave the property or the server
            // to later tests.
            System.clearProperty("businesscard.server");
            server.stop();
        }
    }
}
