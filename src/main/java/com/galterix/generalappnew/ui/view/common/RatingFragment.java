/*
 * Dialog asking the user to rate the app, logging each display. "Rate now" stores the rated flag
 * in preferences, logs the click, opens the rating flow via AppUtil.rate and closes. "Later" only
 * closes and leaves the preference unchanged.
 */
package com.galterix.generalappnew.ui.view.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

public class RatingFragment extends DialogFragment {

    /**
     * Any dialog already tagged "fragment_rating" is removed first. commitAllowingStateLoss lets
     * that removal proceed even after state is saved, and any exception from showing is logged
     * rather than thrown.
     */
    public static void showRating(FragmentManager fragmentManager) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_rating");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            RatingFragment fragment = new RatingFragment();
            fragment.show(fragmentManager, "fragment_rating");
        } catch (Exception e) {
            Log.e("RatingFragment", "Error", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());

        View inflatedView = inflater.inflate(R.layout.fragment_rating, container, false);

        Button rateNow = inflatedView.findViewById(R.id.rateNow);
        Button rateLater = inflatedView.findViewById(R.id.rateLater);
        AppUtil.trackEvent(getContext(),"Rating", "Displayed", "");

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the rating flow opens, so it is set even if the user
                // leaves that flow without rating.
                preferenceManager.setRated(true);
                AppUtil.trackEvent(getContext(), "Rating", "Clicked", "");
                AppUtil.rate(getContext());
                dismiss();
            }
        });

        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return inflatedView;
    }

}
