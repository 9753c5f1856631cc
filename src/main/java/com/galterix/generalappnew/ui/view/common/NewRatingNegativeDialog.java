/*
 * Full-screen feedback form used after a negative rating or for support requests. Both static show
 * methods replace any fragment under the shared tag "fragment_negative_rating". Only
 * showDialogSupport passes the "support" argument, which onCreate copies into the support field.
 * That field hides the title and chooses the mail subject. Submit checks the email first and then
 * the message; when both are valid, it sends them through AppServerDataHandler, dismisses and
 * shows a toast.
 */
package com.galterix.generalappnew.ui.view.common;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import org.apache.commons.lang3.StringUtils;

public class NewRatingNegativeDialog extends DialogFragment {

    Context context;

    /**
     * Both show methods use the same tag, so either one replaces a form opened by the other.
     */
    public static void showDialogForced(FragmentManager fragmentManager, Context context) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_negative_rating");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            DialogFragment dialogFragment = new NewRatingNegativeDialog();
            dialogFragment.show(fragmentManager, "fragment_negative_rating");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    public static void showDialogSupport(FragmentManager fragmentManager, Context context) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_negative_rating");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            DialogFragment dialogFragment = new NewRatingNegativeDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("support", true);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, "fragment_negative_rating");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog window is created, which happens after
        // onCreate, so the full-screen theme takes effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // With no arguments, which is the showDialogForced path, support stays false.
        if (getArguments() != null)
            support = getArguments().getBoolean("support", false);
    }


    /**
     * The email is checked first; on failure only its field shows an error and the message is not
     * checked. StringUtils.isEmpty rejects null and "", but a message of only spaces passes.
     */
    private boolean validateInput(EditText emailEditText, EditText feedbackEditText) {

        String email = emailEditText.getText().toString();
        String message = feedbackEditText.getText().toString();
        if (!FeedbackFragment.isEmailValid(email)) {
            emailEditText.setError(getString(R.string.feedbackInvalidEmail));
            return false;
        }
        if (StringUtils.isEmpty(message)) {
            feedbackEditText.setError(getString(R.string.feedbackInvalidMessage));
            return false;
        }
        return true;
    }

    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    boolean support;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.fragment_negative_rating_dialog, container, false);
        view.findViewById(R.id.title).setVisibility(support ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.closeButton).setOnClickListener(view1 -> {
            AppUtil.trackEvent(getContext(), "Rating", "Close Negative Feeback", "");
            dismiss();
        });
        final EditText feedbackEditText = view.findViewById(R.id.editText);
        final EditText emailEditText = view.findViewById(R.id.email);
        view.findViewById(R.id.submitButton)
                .setOnClickListener(view1 -> {
                    if (validateInput(emailEditText, feedbackEditText)) {
                        AppUtil.trackEvent(getContext(), "Rating", "Negative_submit", "");
                        // The subject is chosen by the support flag; the typed email and message
                        // are sent as entered.
                        AppServerDataHandler.getInstance(getContext()).sendMail(emailEditText.getText().toString(),
                                support ? "Poster Maker Support"  : "Poster Feedback", feedbackEditText.getText().toString());
                        dismiss();
                        Toast.makeText(getContext(), getString(R.string.feedbackSentMessage), Toast.LENGTH_LONG).show();
                    }
                });
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The dialog window exists by onResume, so its width is widened to MATCH_PARENT here on
        // every resume.
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow()
                .setAttributes((android.view.WindowManager.LayoutParams) params);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including after close and submit, so those actions log both
        // their own event and this one.
        AppUtil.trackEvent(getContext(), "Rating", "Negative_dismiss", "");
    }
}
