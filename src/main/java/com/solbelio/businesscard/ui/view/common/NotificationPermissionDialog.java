/*
 * Asks the user whether to go ahead with a notification permission request. The host activity must
 * implement NotificationPermissionDialogListener: onCreate casts the activity to it, and the
 * "next" button calls it after dismissing. "No" saves a lasting rejection in PreferenceManager,
 * and "later" sets an in-memory flag on MyApplication. showDialogForced checks both before showing
 * the dialog under the tag "fragment_notification_permission".
 */
package com.solbelio.businesscard.ui.view.common;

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

public class NotificationPermissionDialog extends DialogFragment {

    NotificationPermissionDialogListener listener;


    public static void showDialogForced(FragmentManager fragmentManager, MyApplication application) {
        try {
            PreferenceManager preferenceManager = application.getPreferenceManager();
            // The saved rejection blocks the dialog across restarts; notifDialogCancelled blocks
            // it only until the process ends.
            if (preferenceManager.notifDialogRejected() || application.notifDialogCancelled) {
                return;
            }
            Fragment prev = fragmentManager.findFragmentByTag("fragment_notification_permission");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            NotificationPermissionDialog dialog = new NotificationPermissionDialog();
            dialog.show(fragmentManager, "fragment_notification_permission");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host activity does not implement the interface, this cast throws
        // ClassCastException. A null activity yields null, which the "next" handler checks.
        listener = (NotificationPermissionDialogListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_permission_dialog, container, false);
        MyApplication application = (MyApplication) getContext().getApplicationContext();
        PreferenceManager preferenceManager = application.getPreferenceManager();

        rootView.findViewById(R.id.likeLabel).setOnClickListener(v -> {

            AppUtil.trackEvent(getContext(), "NotifRequest", "NotifRequestNext", "");
            // Dismisses before the callback, so the dialog is already closing when the activity's
            // handler runs.
            dismiss();
            if(listener!=null)  listener.onNotifPermissionNextSelected();
        });
        rootView.findViewById(R.id.dontlikelabel).setOnClickListener(v -> {

            preferenceManager.setNotifDialogRejected(true);
            AppUtil.trackEvent(getContext(), "NotifRequest", "NotifRequestNo", "");
            dismiss();
        });

        rootView.findViewById(R.id.remindLater).setOnClickListener(v -> {

            // Stored only on the application object, so the dialog can be shown again in a later
            // process.
            application.notifDialogCancelled = true;
            AppUtil.trackEvent(getContext(), "NotifRequest", "NotifRequestLater", "");
            dismiss();
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getContext is null after detachment, so tracking is skipped in that case.
        if (getContext() != null) {
            AppUtil.trackEvent(getContext(), "NotifRequest", "NotifRequestDismiss", "");
        }
    }

    /**
     * Implemented by the host activity and called once for each tap on the "next" button.
     */
    public interface NotificationPermissionDialogListener {
        void onNotifPermissionNextSelected();
    }
}
