/*
 * Decides when to prompt for a rating and shows the prompt dialog. The static gates combine three
 * sources: remote flags read through AppUtil, values persisted by PreferenceManager, and the
 * in-memory ratingCancelled flag on MyApplication. The persisted values are the rated flag, the
 * negative-rated flag and a show counter. The counter is advanced by the show methods and by some
 * of the paths that decline. Every show path first removes any fragment tagged
 * "fragment_rating_new", so repeated calls do not stack prompts. Inside the dialog, "like" hands
 * off to RatingFragment, "don't like" opens NewRatingNegativeDialog, and "remind later" sets
 * ratingCancelled, which blocks the gates until the process restarts.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

public class NewRatingDialog extends DialogFragment {

    Context context;
    /**
     * Returns true only when the remote "bcard_show_rating" flag is on, the user has neither rated
     * nor rated negatively, and "remind later" was not chosen in this process. If
     * "bcard_block_rating_weekend" is on, Saturday and Sunday also return false.
     */
    public static boolean canShowRating(Context context) {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        boolean ratingCancelled = ((MyApplication) context.getApplicationContext()).ratingCancelled;
        boolean showRating = AppUtil.getRemoteBooleanValue(context, "bcard_show_rating");
        if (showRating && !preferenceManager.getRated() && !preferenceManager.negativeRated() && !ratingCancelled) {
            if (AppUtil.getRemoteBooleanValue(context, "bcard_block_rating_weekend")) {
                Calendar c = Calendar.getInstance();
                // Calendar.getInstance uses the device's default time zone, so the weekend check
                // follows local time.
                int day = c.get(Calendar.DAY_OF_WEEK);
                if (day != Calendar.SATURDAY && day != Calendar.SUNDAY)
                    return true;
                else
                    return false;
            } else
                return true;
        } else
            return false;
    }

    /**
     * Shows the dialog without checking any gate. It is called by the other gates once they have
     * decided, and it advances the show counter by one.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager myPref = new PreferenceManager(context);
            int count = myPref.getRateNowShowCount();
            myPref.setRateNowShowCount(++count);
            // Removing a previous instance under the same tag keeps a single prompt on screen;
            // this commit is queued ahead of the one made by show.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_rating_new");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            DialogFragment dialogFragment = new NewRatingDialog();
            dialogFragment.show(fragmentManager, "fragment_rating_new");
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
    }

    /**
     * Advances the counter once on every call, whether or not the dialog appears. Returns true
     * only when the dialog was shown.
     */
    public static boolean showDialogBasedOnCount(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager myPref = new PreferenceManager(context);
            int count = myPref.getRateNowShowCount();
            long rateCount = AppUtil.getRemoteLongValue(context, "rating_count");
            boolean ratingCancelled = ((MyApplication) context.getApplicationContext()).ratingCancelled;
            boolean canShowRating = AppUtil.getRemoteBooleanValue(context, "bcard_show_rating");
            // The modulo uses the counter value before this call's increment. For example, with
            // rating_min_check 3 and rating_count 5, the prompt appears on calls where the stored
            // count is 6, 11, 16, and so on.
            if (canShowRating && AppUtil.getRemoteBooleanValue(context, "show_rating_count") && !ratingCancelled && count > AppUtil.getRemoteLongValue(context, "rating_min_check")&& count % rateCount == 1 && !myPref.getRated() && !myPref.negativeRated()) {
                myPref.setRateNowShowCount(++count);
                Fragment prev = fragmentManager.findFragmentByTag("fragment_rating_new");
                if (prev != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(prev);
                    ft.commit();
                }
                DialogFragment dialogFragment = new NewRatingDialog();
                dialogFragment.show(fragmentManager, "fragment_rating_new");
                return true;
            } else
                myPref.setRateNowShowCount(++count);
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
        return false;
    }

    /**
     * Gated only by canShowRating. The counter moves only when the dialog is actually shown.
     */
    public static boolean showDialogForced(FragmentManager fragmentManager, Context context) {
        try {
            if (canShowRating(context)) {
                PreferenceManager myPref = new PreferenceManager(context);
                int count = myPref.getRateNowShowCount();
                myPref.setRateNowShowCount(++count);
                Fragment prev = fragmentManager.findFragmentByTag("fragment_rating_new");
                if (prev != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(prev);
                    ft.commit();
                }
                DialogFragment dialogFragment = new NewRatingDialog();
                dialogFragment.show(fragmentManager, "fragment_rating_new");
                return true;
            }
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
        return false;
    }

    /**
     * Returns false on every path. The counter still advances once per call, either inside
     * showDialog or in the else branch.
     */
    public static boolean showDialogOnDownload(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager myPref = new PreferenceManager(context);
            int count = myPref.getRateNowShowCount();
            if (canShowRating(context) && AppUtil.getRemoteBooleanValue(context, "show_rating_download")) {
                showDialog(fragmentManager, context);
            } else
                myPref.setRateNowShowCount(++count);
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
        return false;
    }

    /**
     * Fires only when the editor was opened more than "home_rating_time" seconds ago. When the
     * gates pass but editorOpenTime is null or too recent, nothing happens and the counter is left
     * unchanged.
     */
    public static boolean showDialogOnEditorBack(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager myPref = new PreferenceManager(context);
            int count = myPref.getRateNowShowCount();
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            boolean ratingCancelled = myApplication.ratingCancelled;
            if (canShowRating(context) && AppUtil.getRemoteBooleanValue(context, "show_rating_editor_back")) {
                if (myApplication.editorOpenTime != null) {
                    // The milliseconds are divided by 1000 with truncation. For example, 60999 ms
                    // gives 60, which does not exceed a limit of 60; 90000 ms gives 90, which
                    // does.
                    long duration = new Date().getTime() - myApplication.editorOpenTime.getTime();
                    if (duration / 1000 > AppUtil.getRemoteLongValue(context, "home_rating_time")) {

                        // Clearing the open time means this path cannot prompt again until
                        // editorOpenTime is set anew.
                        myApplication.editorOpenTime = null;
                        showDialog(fragmentManager, context);
                        return true;
                    }
                }

            } else
                myPref.setRateNowShowCount(++count);
        } catch (IllegalStateException exception) {
            Log.e("IllegalStateException", "Exception", exception);
        }
        return false;
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restore.
     */
    public NewRatingDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final PreferenceManager preferenceManager = new PreferenceManager(getContext());

        View view = inflater.inflate(R.layout.fragment_new_rating_dialog, container, false);
        final MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();

        // Dismisses first, then shows RatingFragment through the parent manager, so the follow-up
        // does not depend on this dialog staying alive.
        View.OnClickListener likeLabelCLickListener = v -> {
            AppUtil.trackEvent(getContext(), "Rating", "Liked", "");
            dismiss();
            RatingFragment.showRating(getParentFragmentManager());
        };

        // The negative flag is saved before any feedback is sent, so canShowRating stays false
        // even if the form is closed. The feedback dialog is attached to this dialog's child
        // manager, and this dialog stays open behind it.
        View.OnClickListener dontLikeLabelClickListener = v -> {
            preferenceManager.setNegativeRated(true);
            AppUtil.trackEvent(getContext(), "Rating", "Dislike", "");
            NewRatingNegativeDialog.showDialogForced(getChildFragmentManager(), getContext());
        };
        // Only the in-memory flag is set, so after a process restart the prompt can appear again.
        View.OnClickListener cancelLabelClickListener = v -> {
            myApplication.ratingCancelled = true;
            AppUtil.trackEvent(getContext(), "Rating", "RemindLater", "");
            dismiss();
        };

        view.findViewById(R.id.likeLabel)
                .setOnClickListener(likeLabelCLickListener);
        view.findViewById(R.id.dontlikelabel)
                .setOnClickListener(dontLikeLabelClickListener);
        view.findViewById(R.id.remindLater)
                .setOnClickListener(cancelLabelClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // getContext is null once the fragment is detached, which can happen by the time dismissal
        // completes.
        if (getContext() != null)
        AppUtil.trackEvent(getContext(), "Rating", "New_Dismiss", "");
    }
}
