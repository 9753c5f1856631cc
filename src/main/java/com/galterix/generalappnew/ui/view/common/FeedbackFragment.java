/*
 * A dialog that collects an email address and a feedback message and sends them through the app
 * server handler. Both the display of the dialog and each successful submission are tracked as
 * events. On send, the profile-filled preference is set first, whether or not the input passes.
 * The email is then checked for emptiness and format and the message for emptiness. Only valid
 * input is sent, with the app name plus " Feedback" as its subject, and then the dialog closes.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackFragment extends DialogFragment {

    /**
     * Allows word characters, dots and hyphens before the @. After it come one or more labels,
     * each followed by a dot, then a last label of 2 or more letters, with case ignored. A last
     * label with a digit fails.
     */
    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * The earlier dialog with the same tag is removed with commitAllowingStateLoss, so that
     * removal does not throw after state is saved.
     */
    public static void showRating(Activity act, Context context, FragmentManager fragmentManager){
        String TAG = "fragment_feedback";
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null){
            fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        feedbackFragment.show(fragmentManager, TAG);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        Button sendNow = view.findViewById(R.id.sendNow);
        Button cancel = view.findViewById(R.id.cancel);
        final EditText email = view.findViewById(R.id.email);
        final EditText feedback = view.findViewById(R.id.feedback);
        AppUtil.trackEvent(getContext(), "Feedback", "Displayed", "");
        sendNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before validation, so a rejected attempt still sets the flag.
                preferenceManager.setProfileFilled(true);
                if(validateInput(email, feedback)){
                    AppUtil.trackEvent(getContext(), "Feedback", "Submitted", "");
                    AppServerDataHandler.getInstance(getContext())
                            .sendMail(email.getText().toString(), MyApplication.appLevelSettings.getAppName()+" Feedback",
                                    feedback.getText().toString());
                    // The dialog closes right after the send call returns.
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        return view;
    }

    /**
     * Checks the email first and stops at the first error, so each click marks at most one field.
     * An empty email gets the same invalid-email message as a malformed one. StringUtils.isEmpty
     * checks only for zero length, so feedback made of spaces alone passes.
     */
    private boolean validateInput(EditText email, EditText feedback){
        String emailStr = email.getText().toString();
        String feedbackStr = feedback.getText().toString();
        if(StringUtils.isEmpty(emailStr) || !isEmailValid(emailStr)){
            email.setError(getString(R.string.feedbackInvalidEmail));
            return false;
        }
        if(StringUtils.isEmpty(feedbackStr)){
            feedback.setError(getString(R.string.feedbackInvalidMessage));
            return false;
        }
        return true;
    }





}
