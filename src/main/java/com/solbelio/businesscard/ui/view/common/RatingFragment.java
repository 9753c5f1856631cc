/*
 * Shows a dialog asking the user to rate the app. It tracks when the dialog is displayed and when
 * rating is chosen. Rating now marks the app as rated, opens the rating flow and closes the
 * dialog; rating later only closes it.
 */
package com.solbelio.businesscard.ui.view.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

public class RatingFragment extends DialogFragment {

    /**
     * Any dialog already under the rating tag is removed first, allowing state loss, and any
     * exception during show is logged instead of thrown.
     */
    public static void showRating(FragmentManager fragmentManager){
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_rating");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            RatingFragment newFragment = new RatingFragment();
            newFragment.show(fragmentManager, "fragment_rating");
        } catch (Exception e){
            Log.e("RatingFragment", "Error", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View v = inflater.inflate(R.layout.fragment_rating, container, false);

        // Watch for button clicks.
        Button rateNowBtn = (Button) v.findViewById(R.id.rateNow);
        Button rateLaterBtn = (Button) v.findViewById(R.id.rateLater);
        //Tracking open rate
        AppUtil.trackEvent(getContext(), "Rating", "Displayed", "");
        rateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rated flag is saved before the rating flow opens, so it is set even if the
                // user never completes a rating.
                preferenceManager.setRated(true);
                AppUtil.trackEvent(getContext(), "Rating", "Clicked", "");
                AppUtil.rate(getContext());
                dismiss();
            }
        });

        rateLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is recorded for later.
                dismiss();
            }
        });

        return v;
    }
}
