/*
 * Drives a full language change end to end under Robolectric. Home's settings button starts the
 * language list, and tapping the fourth row stores German through LocaleHelper and moves the
 * selection mark. Back on Home, the test expects the old Home to finish and start a new Home whose
 * menu and title strings come out in German. The Home controller is paused and stopped while the
 * list is on top, then restarted, to match a user leaving Home and returning to it.
 */
package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.Screens;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageChangeActivityTest {

    @Test
    public void languagePickedFromHomeIsKeptAndHomeRestartsInIt() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Granted up front so Home sees the notification permission as already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.homeSetting).performClick();
        // The intent Home started is kept and used to build the list below, so the list gets
        // exactly the extras Home gave it. The button's behaviour further down depends on the list
        // having been opened from Home.
        Intent toLanguage = shadowOf(home).getNextStartedActivity();
        homeController.pause().stop();

        ActivityController<LanguageChangeActivity> languageController =
                Robolectric.buildActivity(LanguageChangeActivity.class, toLanguage).setup();
        LanguageChangeActivity language = languageController.get();
        RecyclerView list = language.findViewById(R.id.languageList);
        // Rows are zero-based, so this is the fourth row; the next assert shows it stores "de".
        Screens.tapRow(list, 3);
        assertEquals("de", LocaleHelper.getLanguage(app));
        // The selection mark must follow the tap: visible on the tapped row and gone on row 0.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.boardselected).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.boardselected).getVisibility());

        // Opened from Home, the button just closes the list.
        language.findViewById(R.id.fab).performClick();
        assertTrue(language.isFinishing());
        // Nothing is started here: the list does not relaunch Home itself, and restarting is left
        // to Home.
        assertNull(shadowOf(language).getNextStartedActivity());
        languageController.pause().stop().destroy();

        // Bringing Home back is what makes it notice the changed language; it is expected to
        // finish and start a fresh copy of itself.
        homeController.restart().resume();
        assertTrue(home.isFinishing());
        // The new Home is built from the intent the old one started, so it is the relaunched
        // screen that gets checked.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertFalse(restarted.isFinishing());
        // The labels are read from each row's menu_name view in list order.
        assertEquals(Arrays.asList("Erstellen", "Downloads", "Gespeichert", "Profil", "Teilen", "Bewerten"),
                Screens.rowTexts(restarted.findViewById(R.id.homeMenu), R.id.menu_name));
        // Every screen's attachBaseContext reads the kept language.
        assertEquals("Visitenkarten-Ersteller", LocaleHelper.onAttach(app.getBaseContext()).getString(R.string.title_home));
    }
}
