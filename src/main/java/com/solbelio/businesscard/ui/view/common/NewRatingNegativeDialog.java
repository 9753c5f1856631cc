/*
 * Full-screen form that sends a message with a reply e-mail address. Two entry points show it
 * under the tag "fragment_negative_rating" after removing an earlier one. showDialogForced is used
 * after a dislike, and showDialogSupport passes a "support" argument. onCreate reads that argument
 * into the support field before onCreateView uses it to hide the title and pick the mail subject.
 * Submitting validates both fields, sends them through AppServerDataHandler, closes the dialog and
 * shows a toast.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import org.apache.commons.lang3.StringUtils;

public class NewRatingNegativeDialog extends DialogFragment {

    Context context;
    /**
     * Stays false unless the "support" argument is true; it is set in onCreate, which runs before
     * onCreateView reads it.
     */
    boolean support;

    public static void showDialogForced(FragmentManager fragmentManager, Context context) {
        try {
            Fragment ratingFragment = fragmentManager.findFragmentByTag("fragment_negative_rating");
            if (ratingFragment != null) {
                fragmentManager.beginTransaction().remove(ratingFragment).commit();
            }
            NewRatingNegativeDialog ratingNewFragment = new NewRatingNegativeDialog();
            ratingNewFragment.show(fragmentManager, "fragment_negative_rating");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    /**
     * Identical to showDialogForced apart from the arguments bundle. Because the flag is stored in
     * the fragment's arguments, it survives when the fragment is recreated.
     */
    public static void showDialogSupport(FragmentManager fragmentManager, Context context) {
        try {
            Fragment ratingFragment = fragmentManager.findFragmentByTag("fragment_negative_rating");
            if (ratingFragment != null) {
                fragmentManager.beginTransaction().remove(ratingFragment).commit();
            }
            NewRatingNegativeDialog ratingNewFragment = new NewRatingNegativeDialog();
            Bundle args = new Bundle();
            args.putBoolean("support", true);
            ratingNewFragment.setArguments(args);
            ratingNewFragment.show(fragmentManager, "fragment_negative_rating");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme without a title bar; onResume also forces the window width to
        // match the parent.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            support = getArguments().getBoolean("support", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new PreferenceManager(getContext());
        View rootView = inflater.inflate(R.layout.fragment_negative_rating_dialog, container, false);

        rootView.findViewById(R.id.title).setVisibility(support ? View.GONE : View.VISIBLE);

        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> {
            AppUtil.trackEvent(getContext(), "Rating", "Close Negative Feeback", "");
            dismiss();
        });
        EditText editText = rootView.findViewById(R.id.editText);
        EditText email = rootView.findViewById(R.id.email);
        rootView.findViewById(R.id.submitButton).setOnClickListener(v -> {
            // On invalid input, validateInput has already set an error on the field, so the dialog
            // stays open and nothing is sent.
            if (validateInput(email, editText)) {
                AppUtil.trackEvent(getContext(), "Rating", "Negative_submit", "");
                // The subject depends on support mode, and the sender address and body are passed
                // as the raw field text.
                AppServerDataHandler.getInstance(getContext()).sendMail(email.getText().toString(), support ? "Poster Maker Support" : "Poster Feedback", editText.getText().toString());
                dismiss();
                Toast.makeText(getContext(), getString(R.string.feedbackSentMessage), Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppUtil.trackEvent(getContext(), "Rating", "Negative_dismiss", "");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Widens the dialog window to the full width each time the fragment resumes.
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getDialog().getWindow().setAttributes(params);
    }

    /**
     * Checks the e-mail first with FeedbackFragment.isEmailValid, then the message. It returns at
     * the first failure, so only one field shows an error at a time. StringUtils.isBlank treats
     * whitespace-only text as empty, so a message of "   " is rejected.
     */
    private boolean validateInput(EditText email, EditText editText) {
        String emailText = email.getText().toString();
        String message = editText.getText().toString();
        if (!FeedbackFragment.isEmailValid(emailText)) {
            email.setError(getString(R.string.feedbackInvalidEmail));
            return false;
        }
        if (StringUtils.isBlank(message)) {
            editText.setError(getString(R.string.feedbackInvalidMessage));
            return false;
        }
        return true;
    }
}
