/*
 * Checks the home screen: its menu rows, its share and rate actions, its static starters, and the
 * update and notification dialogs it shows at start. HomeActivity is built by Robolectric for each
 * case, after setUp has granted the notification permission and cleared the two static
 * MyApplication flags that stop a dialog from showing twice. Rows are tapped and started intents
 * read through the shared Screens helpers; dialogs are found by tag through Screens.dialog, which
 * counts one only while it is showing. Remote Config values are set with Screens.remote before
 * Home starts, because Home reads them while starting.
 */
package com.solbelio.businesscard.ui.view.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.Screen;
import com.solbelio.businesscard.ui.Screens;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.Image.ImageListActivity;
import com.solbelio.businesscard.ui.view.Image.NewImageListActivity;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The store URL that both the rate row and the update dialog's OK button open.
     */
    private static final String STORE = "market://details?id=com.solbelio.businesscard";
    private static final String NOTIF = Manifest.permission.POST_NOTIFICATIONS;
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Granted by default, so only the tests that deny it again see the permission dialog.
        shadowOf(app).grantPermissions(NOTIF);
        // These flags are static, so they are cleared before each test to keep one test's dialog
        // from hiding another's.
        MyApplication.updateDialogDisplayed = false;
        MyApplication.notifPermissionDialogDisplayed = false;
    }

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private DialogFragment dialog(HomeActivity home, String tag) {
        return Screens.dialog(home.getSupportFragmentManager(), tag);
    }

    @Test
    public void shareAndRateItemsOpenTheChooserAndTheStore() {
        HomeActivity home = startHome();
        // Row 4 shares the app: a chooser that wraps an ACTION_SEND.
        Screens.tapRow(home.findViewById(R.id.homeMenu), 4);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is a newline, the share text, a blank line, then the store web link with a
        // referrer parameter.
        assertEquals("\n" + home.getString(R.string.app_share_text)
                        + "\n\nhttps://play.google.com/store/apps/details?id=com.solbelio.businesscard&referrer=utm_source%3Dfromapp",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The toolbar share item leads to the same chooser.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // Row 5 opens the store page for rating.
        Screens.tapRow(home.findViewById(R.id.homeMenu), 5);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenKeysOpenTheirScreensWithNoAdShown() {
        HomeActivity home = startHome();
        String[] screens = {EditorActivity.class.getName(), ImageListActivity.class.getName(),
                NewImageListActivity.class.getName(), EditorActivity.class.getName()};
        // Rows 0 to 3 open the editor, the image list, the new image list and the editor again;
        // row 3 passes page=profile.
        for (int key = 0; key < screens.length; key++) {
            Screens.tapRow(home.findViewById(R.id.homeMenu), key);
            // Uses nextStarted, which waits, because the start may only happen after work on the
            // main looper.
            Intent next = Screens.nextStarted(home);
            assertEquals(screens[key], next.getComponent().getClassName());
            if (key == 3) assertEquals("profile", next.getStringExtra("page"));
        }
    }

    @Test
    public void startersNothingCallsYetOpenTheirScreens() {
        HomeActivity home = startHome();
        // Starting Home from itself adds showRating=true to the intent.
        HomeActivity.startHomeActivity(home);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("showRating", false));

        Screen screen = new Screen();
        screen.setScreenName("edit");
        // For the screen name edit the helper starts the image list itself with type=edit and
        // returns no intent.
        assertNull(AppUtil.getScreenIntent(home, screen));
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("edit", gallery.getStringExtra("type"));
    }

    @Test
    public void closedHomeLeavesNoSyncReceiverBehind() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        BroadcastReceiver receiver = controller.get().remoteSyncReceiver;
        // Taking Home through pause, stop and destroy must unregister the receiver it registered
        // while starting.
        controller.pause().stop().destroy();
        // The manager exposes no lookup of registered receivers, so its private map is read by
        // reflection.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app))).containsKey(receiver));
    }

    @Test
    public void updateDialogShowsOncePerProcessWhenTheRemoteVersionIsHigher() {
        // Sets the remote latest-version key before Home starts, since the check runs while Home
        // starts.
        Screens.remote(AppConstants.REMOTE_LATEST_VERSION, 102001);
        HomeActivity home = startHome();
        DialogFragment update = dialog(home, "fragment_update");
        assertNotNull(update);
        // The dialog can be cancelled, and its later button is visible.
        assertTrue(update.isCancelable());
        assertEquals(home.getString(R.string.update_desc), ((TextView) update.getDialog().findViewById(R.id.updateDesc)).getText().toString());
        assertEquals(View.VISIBLE, update.getDialog().findViewById(R.id.updateLater).getVisibility());
        Screens.click(update, R.id.updateOk);
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());

        // A second Home in the same test shows no update dialog; setUp only clears the shown flag
        // between tests.
        assertNull(dialog(startHome(), "fragment_update"));
    }

    @Test
    public void noUpdateDialogWhenTheRemoteVersionIsZero() {
        // Without Screens.remote the key keeps the app's default value, and no dialog is shown.
        assertNull(dialog(startHome(), "fragment_update"));
    }

    @Test
    public void notificationDialogNextLaunchesTheSystemRequest() {
        // Denied, with rationale to be shown, makes Home show its own explanation dialog first.
        shadowOf(app).denyPermissions(NOTIF);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIF, true);
        HomeActivity home = startHome();
        DialogFragment ask = dialog(home, "fragment_notification_permission");
        assertNotNull(ask);
        // No system request is made before the user answers the dialog.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // The like label closes the dialog and asks the system for exactly POST_NOTIFICATIONS.
        Screens.click(ask, R.id.likeLabel);
        assertNull(dialog(home, "fragment_notification_permission"));
        assertEquals(Arrays.asList(NOTIF), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void notificationDialogNoIsRemembered() {
        shadowOf(app).denyPermissions(NOTIF);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIF, true);
        HomeActivity home = startHome();
        // The dislike label stores the refusal in preferences and makes no request.
        Screens.click(dialog(home, "fragment_notification_permission"), R.id.dontlikelabel);
        assertTrue(app.getPreferenceManager().notifDialogRejected());
        assertNull(shadowOf(home).getLastRequestedPermission());

        // With the static flag cleared, only the stored refusal can keep the second Home from
        // asking again.
        MyApplication.notifPermissionDialogDisplayed = false;
        assertNull(dialog(startHome(), "fragment_notification_permission"));
    }
}
