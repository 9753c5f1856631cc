/*
 * Dialog that collects an email address and a feedback message, checks both, and sends them
 * through AppServerDataHandler with the app name plus " Feedback" as the subject. Showing the
 * dialog and each successful submission are tracked as analytics events. The dialog closes only
 * after a send or on cancel.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FeedbackFragment extends DialogFragment {

    /**
     * Removes any earlier feedback dialog with commitAllowingStateLoss, so the removal does not
     * throw if the state was already saved.
     */
    public static void showRating(Activity activity, Context context, FragmentManager fragmentManager) {
        String TAG = "fragment_feedback";
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }

        FeedbackFragment myFragment = new FeedbackFragment();
        myFragment.show(fragmentManager, TAG);
    }


    public static boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        Button sendFeedback = rootView.findViewById(R.id.sendNow);
        Button cancelFeedback = rootView.findViewById(R.id.cancel);
        EditText email = rootView.findViewById(R.id.email);
        EditText feedback = rootView.findViewById(R.id.feedback);

        AppUtil.trackEvent(getContext(), "Feedback", "Displayed", "");
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag is set on every tap of send, before validation and whatever its
                // result.
                preferenceManager.setProfileFilled(true);
                // Sending and dismissing happen only when validation passes; otherwise the dialog
                // stays open with an error on the failing field.
                if (validateInput(email, feedback)) {
                    AppUtil.trackEvent(getContext(), "Feedback", "Submitted", "");
                    AppServerDataHandler.getInstance(getContext()).sendMail(email.getText().toString(), MyApplication.appLevelSettings.getAppName() + " Feedback", feedback.getText().toString());
                    dismiss();
                }

            }
        });

        cancelFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Checks the email first and stops there, so at most one field shows an error per tap. An
     * empty or malformed email fails before the message is checked.
     */
    private boolean validateInput(EditText email, EditText feedback) {
        if (StringUtils.isEmpty(email.getText().toString()) || !isEmailValid(email.getText().toString())) {
            email.setError(getString(R.string.feedbackInvalidEmail));
            return false;
        }
        if (StringUtils.isEmpty(feedback.getText().toString())) {
            feedback.setError(getString(R.string.feedbackInvalidMessage));
            return false;
        }
        return true;
    }

}
