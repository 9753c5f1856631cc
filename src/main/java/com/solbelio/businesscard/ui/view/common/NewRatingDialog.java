/*
 * Decides when to ask the user for a rating and shows the prompt. Eligibility combines remote
 * values read through AppUtil, persisted PreferenceManager state (rated, negative rating, a
 * running show count) and MyApplication fields that last only for the process (ratingCancelled,
 * editorOpenTime). Each trigger method checks its own remote switch plus canShowRating, or its own
 * conditions. It then shows the dialog under the tag "fragment_rating_new" after removing any
 * earlier one with that tag. The dialog's three buttons hand off to RatingFragment or
 * NewRatingNegativeDialog, or set ratingCancelled so later checks in the same process fail.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

public class NewRatingDialog extends DialogFragment {

    Context context;

    /**
     * Returns true only when all of these hold: the remote "bcard_show_rating" switch is on, the
     * user has neither rated nor rated negatively, and "remind later" was not chosen in this
     * process. If "bcard_block_rating_weekend" is on, Saturday and Sunday in the device calendar
     * also give false. For example, on a Saturday with every other check passing, the result is
     * false.
     */
    public static boolean canShowRating(Context context) {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        MyApplication application = (MyApplication) context.getApplicationContext();
        boolean ratingCancelled = application.ratingCancelled;

        boolean showRating = AppUtil.getRemoteBooleanValue(context, "bcard_show_rating");

        if (showRating && !preferenceManager.getRated() && !preferenceManager.negativeRated() && !ratingCancelled) {
            if (AppUtil.getRemoteBooleanValue(context, "bcard_block_rating_weekend")) {
                Calendar calendar = Calendar.getInstance();
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the dialog with no eligibility check. The show count is saved before the fragment
     * transactions, so it rises even if show then throws IllegalStateException; that exception is
     * logged and swallowed.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();
            preferenceManager.setRateNowShowCount(count + 1);
            // Removing any dialog still registered under the same tag keeps a single rating prompt
            // in this fragment manager.
            Fragment ratingFragment = fragmentManager.findFragmentByTag("fragment_rating_new");
            if (ratingFragment != null) {
                fragmentManager.beginTransaction().remove(ratingFragment).commit();
            }
            new NewRatingDialog().show(fragmentManager, "fragment_rating_new");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    /**
     * Works like showDialog but is gated by canShowRating. Returns true only when show was reached
     * without an IllegalStateException.
     */
    public static boolean showDialogForced(FragmentManager fragmentManager, Context context) {
        try {
            if (!canShowRating(context)) {
                return false;
            }
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();
            preferenceManager.setRateNowShowCount(count + 1);
            Fragment ratingFragment = fragmentManager.findFragmentByTag("fragment_rating_new");
            if (ratingFragment != null) {
                fragmentManager.beginTransaction().remove(ratingFragment).commit();
            }
            new NewRatingDialog().show(fragmentManager, "fragment_rating_new");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
            return false;
        }
        return true;
    }

    public static boolean showDialogOnEditorBack(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();
            MyApplication application = (MyApplication) context.getApplicationContext();
            boolean ratingCancelled = application.ratingCancelled;

            // If this check passes but the editor has not been open long enough, nothing happens
            // and the count stays the same. If the check fails, the count rises by one.
            if (canShowRating(context) && AppUtil.getRemoteBooleanValue(context, "bcard_show_rating_editor_back")) {
                Date editorOpenTime = application.editorOpenTime;
                // The elapsed seconds since editorOpenTime must exceed the remote
                // "bcard_home_rating_time". For example, an editor opened 90 s ago against a value
                // of 60 gives 90 > 60, so the dialog shows. A null editorOpenTime never shows it.
                if (editorOpenTime != null && (new Date().getTime() - editorOpenTime.getTime()) / 1000 > AppUtil.getRemoteLongValue(context, "bcard_home_rating_time")) {
                    // Cleared before showing, so the next editor exit cannot trigger the prompt
                    // again until editorOpenTime is set anew.
                    application.editorOpenTime = null;
                    // showDialog raises the count itself, so this path adds one, the same as the
                    // else branch.
                    NewRatingDialog.showDialog(fragmentManager, context);
                    return true;
                }
            } else {
                preferenceManager.setRateNowShowCount(count + 1);
            }
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
        return false;
    }

    /**
     * Both paths raise the show count by one, either inside showDialog or directly in the else
     * branch. The method returns false in every path, including when the dialog is shown, and any
     * Exception is logged rather than thrown.
     */
    public static boolean showDialogOnSave(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();

            if (canShowRating(context) && AppUtil.getRemoteBooleanValue(context, "bcard_show_rating_save")) {
                NewRatingDialog.showDialog(fragmentManager, context);
            } else {
                preferenceManager.setRateNowShowCount(count + 1);
            }
        } catch (Exception e) {
            Log.e("IllegalStateException", "Exception", e);
        }
        return false;
    }

    /**
     * Same flow as showDialogOnSave, gated by the remote "bcard_show_rating_download" switch
     * instead.
     */
    public static boolean showDialogOnDownload(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();

            if (canShowRating(context) && AppUtil.getRemoteBooleanValue(context, "bcard_show_rating_download")) {
                NewRatingDialog.showDialog(fragmentManager, context);
            } else {
                preferenceManager.setRateNowShowCount(count + 1);
            }
        } catch (Exception e) {
            Log.e("IllegalStateException", "Exception", e);
        }
        return false;
    }

    /**
     * Does not call canShowRating. It checks the remote switches, ratingCancelled and the saved
     * rating flags itself, so the weekend block does not apply here.
     */
    public static boolean showDialogBasedOnCount(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();

            long rate_every_nth_time = AppUtil.getRemoteLongValue(context, "bcard_rating_count");
            MyApplication application = (MyApplication) context.getApplicationContext();
            boolean ratingCancelled = application.ratingCancelled;

            if (AppUtil.getRemoteBooleanValue(context, "bcard_show_rating")
                    && AppUtil.getRemoteBooleanValue(context, "bcard_show_rating_count") && !ratingCancelled) {
                long notShowFirstTime = AppUtil.getRemoteLongValue(context, "bcard_rating_min_check");
                // Shows the dialog when the count exceeds "bcard_rating_min_check" and leaves a
                // remainder of 1 when divided by "bcard_rating_count". For example, with a minimum
                // of 3 and a divisor of 5, counts 6, 11 and 16 show the dialog, while count 1
                // fails the minimum. A divisor of zero makes the modulo throw ArithmeticException,
                // which the catch below logs, and the count is not raised.
                if (count > notShowFirstTime && (count % rate_every_nth_time) == 1) {
                    if (!preferenceManager.getRated() && !preferenceManager.negativeRated()) {
                        // The count is raised both here and at the fall-through below, so each
                        // call that does not throw moves it up by exactly one.
                        preferenceManager.setRateNowShowCount(count + 1);
                        Fragment ratingFragment = fragmentManager.findFragmentByTag("fragment_rating_new");
                        if (ratingFragment != null) {
                            fragmentManager.beginTransaction().remove(ratingFragment).commit();
                        }
                        new NewRatingDialog().show(fragmentManager, "fragment_rating_new");
                        return true;
                    }
                }
            }
            preferenceManager.setRateNowShowCount(count + 1);

        } catch (Exception e) {
            Log.e("IllegalStateException", "Exception", e);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());

        View rootView = inflater.inflate(R.layout.fragment_new_rating_dialog, container, false);
        MyApplication application = (MyApplication) getActivity().getApplicationContext();


        // Dismisses this dialog first, then shows RatingFragment through the parent fragment
        // manager, the one this dialog was added to.
        rootView.findViewById(R.id.likeLabel).setOnClickListener(v -> {
            AppUtil.trackEvent(getContext(), "Rating", "Liked", "");
            dismiss();
            RatingFragment.showRating(getParentFragmentManager());
        });
        // Saves the negative rating before opening the feedback form, so canShowRating returns
        // false from now on even if the form is closed. This dialog stays open, and the form is
        // added to its child fragment manager.
        rootView.findViewById(R.id.dontlikelabel).setOnClickListener(v -> {
            preferenceManager.setNegativeRated(true);
            AppUtil.trackEvent(getContext(), "Rating", "Dislike", "");
            NewRatingNegativeDialog.showDialogForced(getChildFragmentManager(), getContext());
        });
        // Only the in-memory application flag is set, so the prompt can return after the process
        // restarts.
        rootView.findViewById(R.id.remindLater).setOnClickListener(v -> {
            application.ratingCancelled = true;
            AppUtil.trackEvent(getContext(), "Rating", "RemindLater", "");
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getContext is null once the fragment is detached, so tracking is skipped in that case.
        if (getContext() != null) {
            AppUtil.trackEvent(getContext(), "Rating", "New_Dismiss", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
