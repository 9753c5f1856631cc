/*
 * Tests the two feedback forms that mail the local content server: the contact-support form Home
 * shows only to premium users, and the form behind the "don't like" answer of the rating prompt.
 * Each test starts a new server on a temporary folder, names it through the businesscard.server
 * property, and tearDown clears both. Each form must first refuse a bad email or a blank message
 * with an EditText error. It must then send exactly one mail with the expected sender, recipient,
 * subject and body ending.
 */
package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.Screens;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(tmp.newFolder(), 0);
        // Set before any activity is built, so the app sends mail to this server.
        System.setProperty("businesscard.server", server.getBaseUrl());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        System.clearProperty("businesscard.server");
        server.stop();
    }

    /** Waits for the first mail, then a little longer, so any extra mail would show too. */
    private List<Map<String, String>> mails() throws InterruptedException {
        assertTrue(Screens.waitFor(() -> !server.getMails().isEmpty()));
        // The pause gives a duplicate send time to arrive, so the size checks that follow would
        // catch it.
        Thread.sleep(300);
        return server.getMails();
    }

    @Test
    public void premiumContactFormRefusesBadInputThenMailsTheServer() throws Exception {
        HomeActivity free = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A free user gets no contact-support entry at all.
        assertEquals(View.GONE, free.findViewById(R.id.contactSupport).getVisibility());

        // Premium is set before the second Home is built, which is why that Home shows contact
        // support and hides the upgrade button.
        app.getPreferenceManager().setPremium(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.upgradeButton).getVisibility());
        home.findViewById(R.id.contactSupport).performClick();
        FragmentManager fm = home.getSupportFragmentManager();
        DialogFragment form = Screens.dialog(fm, "fragment_feedback");
        EditText email = form.getDialog().findViewById(R.id.email);
        EditText text = form.getDialog().findViewById(R.id.feedback);

        // An address without a top-level domain is refused even though the message is fine.
        email.setText("someone@example");
        text.setText("Please add more fonts");
        Screens.click(form, R.id.sendNow);
        assertEquals(home.getString(R.string.feedbackInvalidEmail), email.getError().toString());
        email.setText("someone@example.com");
        // With the email corrected, an empty message is refused with its own error.
        text.setText("");
        Screens.click(form, R.id.sendNow);
        assertEquals(home.getString(R.string.feedbackInvalidMessage), text.getError().toString());

        text.setText("Please add more fonts");
        Screens.click(form, R.id.sendNow);
        // A valid send closes the form.
        assertNull(Screens.dialog(fm, "fragment_feedback"));
        List<Map<String, String>> mails = mails();
        assertEquals(1, mails.size());
        assertEquals("someone@example.com", mails.get(0).get("from"));
        // The recipient is the address held in the feedbackReceiveMail string.
        assertEquals(home.getString(R.string.feedbackReceiveMail), mails.get(0).get("to"));
        assertEquals("Premium - Business Card Maker Feedback", mails.get(0).get("subject"));
        // the device details, then the message on its own line; no Class/Board lines for unset values
        assertTrue(mails.get(0).get("text").endsWith("triedPremium: false\nPlease add more fonts"));
    }

    @Test
    public void ratingFeedbackFormNeedsARealTextAndMailsAsPosterFeedback() throws Exception {
        app.getPreferenceManager().setTriedPremium(true);
        // Returns a Home that is showing the rating prompt; tapping the dontlike label opens the
        // negative-rating form as a child dialog of the prompt.
        HomeActivity home = NewRatingDialogTest.homeBackFromEditor(app);
        DialogFragment prompt = Screens.dialog(home.getSupportFragmentManager(), "fragment_rating_new");
        Screens.click(prompt, R.id.dontlikelabel);
        DialogFragment form = Screens.dialog(prompt.getChildFragmentManager(), "fragment_negative_rating");
        EditText email = form.getDialog().findViewById(R.id.email);
        EditText text = form.getDialog().findViewById(R.id.editText);

        email.setText("someone@example.com");
        // A message of only spaces counts as blank.
        text.setText("   ");
        Screens.click(form, R.id.submitButton);
        assertEquals(home.getString(R.string.feedbackInvalidMessage), text.getError().toString());

        text.setText("Too few templates");
        Screens.click(form, R.id.submitButton);
        // A successful send is confirmed with a toast, and the mail subject marks it as poster
        // feedback.
        assertEquals(home.getString(R.string.feedbackSentMessage), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> mails = mails();
        assertEquals(1, mails.size());
        assertEquals("Customer - Poster Feedback", mails.get(0).get("subject"));
        assertTrue(mails.get(0).get("text").endsWith("Too few templates"));
    }
}
