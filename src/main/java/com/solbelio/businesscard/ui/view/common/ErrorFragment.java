/*
 * Fragment that shows a fixed error message taken from string resources. newInstance stores the
 * given AppErrors value in the arguments under the key "error".
 */
package com.solbelio.businesscard.ui.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.AppErrors;

public class ErrorFragment extends Fragment {

    public static ErrorFragment newInstance(AppErrors error) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle bundle = new Bundle();
        // putSerializable accepts only Serializable values, so AppErrors must implement
        // Serializable for this call to compile.
        bundle.putSerializable("error",error);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_error, container, false);
        TextView errorMessage = (TextView) rootView.findViewById(R.id.errorMessage);

        errorMessage.setText(getString(R.string.errorOccured));

        return rootView;
    }
}
