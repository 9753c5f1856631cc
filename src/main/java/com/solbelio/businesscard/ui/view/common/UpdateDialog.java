/*
 * Shows an app-update prompt as a DialogFragment under the fixed tag "fragment_update". A remote
 * boolean flag picks between an optional prompt and a forced one. The optional prompt can be
 * dismissed and has a "later" button. The forced prompt hides "later" and cannot be cancelled. The
 * update button hands off to AppUtil.update.
 */
package com.solbelio.businesscard.ui.view.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;

public class UpdateDialog extends DialogFragment {

    public interface DeviceBlockedDialogListener {
        void onCloseApp();
        void removedDeviceBlock();
    }

    /**
     * Keeps at most one update dialog on screen by dropping any fragment already under the tag
     * before showing a new one.
     */
    public static void showDialog(FragmentManager fragmentManager) {

        try {
            // Remove any existing dialog with the same tag
            Fragment fragment = fragmentManager.findFragmentByTag("fragment_update");
            // Without this removal, repeated calls would stack several update dialogs on top of
            // each other.
            if(fragment!=null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
            DialogFragment dialog = new UpdateDialog();
            dialog.show(fragmentManager, "fragment_update");
        }
        catch (Exception e){
            Log.e("IllegalStateException","Exception",e);
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        try {
            TextView description = view.findViewById(R.id.updateDesc);
            View laterView = view.findViewById(R.id.updateLater);
            View updateView = view.findViewById(R.id.updateOk);

            // In forced mode the "later" view is GONE and setCancelable(false) blocks dismissal by
            // back press or outside touch. The user is left with only the update action.
            if(AppUtil.getRemoteBooleanValue(getContext(),"bcard_force_latest_version")){
                description.setText(R.string.update_desc_force);
                laterView.setVisibility(View.GONE);
                setCancelable(false);
            }else{
                description.setText(R.string.update_desc);
                laterView.setVisibility(View.VISIBLE);
                setCancelable(true);
            }

            updateView.setOnClickListener(v -> {
                // The click can arrive after the fragment has detached, when getContext() returns
                // null. The update call is skipped in that case.
                if (getContext() != null) {
                    AppUtil.update(getContext());
                }
            });

            laterView.setOnClickListener(v -> AppUtil.dismissDialog(UpdateDialog.this));
        }
        catch (Exception e){
            AppUtil.logException(e);
        }

        return view;
    }

}
