/*
 * A fragment that shows a generic error message. newInstance stores the given AppErrors value as
 * an argument, and the view puts the errorOccured string resource into the errorMessage text view.
 */
package com.galterix.generalappnew.ui.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.AppErrors;

public class ErrorFragment extends Fragment {

    public static ErrorFragment newInstance(AppErrors error) {

        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        // putSerializable requires AppErrors to be Serializable, and keeping the value in the
        // arguments bundle lets it survive fragment recreation.
        args.putSerializable("error", error);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_error, container, false);
        TextView messageView = view.findViewById(R.id.errorMessage);
        messageView.setText(getString(R.string.errorOccured));
        return view;
    }





}
