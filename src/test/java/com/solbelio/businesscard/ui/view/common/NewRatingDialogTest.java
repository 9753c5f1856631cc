/*
 * Tests the rating prompt that Home shows after a long enough visit to the editor. A like leads on
 * to the store-rating dialog and the market link, and a dislike records a negative rating and
 * opens a feedback form. After either answer, canShowRating returns false. homeBackFromEditor
 * backdates the application's editorOpenTime before building Home, which brings up the prompt.
 * localDay moves the JVM-wide default time zone so that local time falls on a chosen weekday, and
 * tearDown restores the zone captured when the test instance was created so the shift does not
 * leak into other tests.
 */
package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.Screens;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NewRatingDialogTest {
    private final TimeZone timeZone = TimeZone.getDefault();
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Home shown again after more than bcard_home_rating_time (180 s) in the editor. */
    static HomeActivity homeBackFromEditor(MyApplication app) {
        // 200_000 ms is 200 s, which is 20 s past the limit, so the prompt is due as soon as Home
        // is set up.
        app.editorOpenTime = new Date(new Date().getTime() - 200_000);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Moves the local clock (through the time zone) to noon of the given day of this week. */
    private static void localDay(int dayOfWeek) {
        long now = new Date().getTime();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(now);
        long day = 24 * 3600_000L;
        // now - now % day is today's UTC midnight, plus 12 h gives UTC noon, and the last term
        // adds days forward to the wanted weekday. Example: today UTC is Thursday (5) and the
        // target is Saturday (7), so (7 - 5 + 7) % 7 = 2 and the target is noon two days ahead. If
        // the target is today, the term is 0.
        long noon = now - now % day + 12 * 3600_000L + ((dayOfWeek - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7) * day;
        // The offset noon - now shifts local time onto that noon. At 09:00 UTC on a Thursday,
        // targeting Saturday gives 2 days + 3 h = 183,600,000 ms. The largest possible offset is
        // under 7 days (604,800,000 ms), so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (noon - now), "day" + dayOfWeek));
    }

    @Test
    public void likeLeadsToTheStoreRating() {
        HomeActivity home = homeBackFromEditor(app);
        FragmentManager fm = home.getSupportFragmentManager();
        Screens.click(Screens.dialog(fm, "fragment_rating_new"), R.id.likeLabel);
        // The like/dislike prompt has already closed itself when the store-rating dialog appears.
        assertNull(Screens.dialog(fm, "fragment_rating_new"));
        DialogFragment rating = Screens.dialog(fm, "fragment_rating");
        assertNotNull(rating);
        Screens.click(rating, R.id.rateNow);
        assertTrue(app.getPreferenceManager().getRated());
        // Rate now marks the user as rated and opens the store details page for the app's package
        // through the market scheme.
        assertEquals("market://details?id=com.solbelio.businesscard", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(NewRatingDialog.canShowRating(app));
    }

    @Test
    public void dislikeOpensTheFeedbackFormAndEndsThePrompts() {
        HomeActivity home = homeBackFromEditor(app);
        DialogFragment prompt = Screens.dialog(home.getSupportFragmentManager(), "fragment_rating_new");
        Screens.click(prompt, R.id.dontlikelabel);
        assertTrue(app.getPreferenceManager().negativeRated());
        // The feedback form is added to the prompt's child fragment manager, not to Home's.
        assertNotNull(Screens.dialog(prompt.getChildFragmentManager(), "fragment_negative_rating"));
        assertFalse(NewRatingDialog.canShowRating(app));
    }

    @Test
    public void weekendBlockHoldsThePromptBackOnSaturdayAndSunday() {
        // With the weekend flag on, Saturday is checked through a real Home (no prompt is added).
        // Sunday and Monday are checked through canShowRating directly.
        Screens.remote(AppConstants.REMOTE_BLOCK_RATING_ON_WEEKEND, true);
        localDay(Calendar.SATURDAY);
        assertNull(Screens.dialog(homeBackFromEditor(app).getSupportFragmentManager(), "fragment_rating_new"));
        localDay(Calendar.SUNDAY);
        assertFalse(NewRatingDialog.canShowRating(app));
        localDay(Calendar.MONDAY);
        assertTrue(NewRatingDialog.canShowRating(app));

        // With the flag off, the same Saturday no longer blocks the prompt.
        Screens.remote(AppConstants.REMOTE_BLOCK_RATING_ON_WEEKEND, false);
        localDay(Calendar.SATURDAY);
        assertTrue(NewRatingDialog.canShowRating(app));
    }
}
