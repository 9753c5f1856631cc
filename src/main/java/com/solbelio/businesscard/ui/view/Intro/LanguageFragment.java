/*
 * Inflates the language screen and fills its languageList RecyclerView with a
 * LanguageSelectReyclerAdapter in a vertical linear list. Choosing, marking and persisting the
 * language all happen in the adapter.
 */
package com.solbelio.businesscard.ui.view.Intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;

public class LanguageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.languageList);
        // Building the adapter persists the device's default language when none is stored yet,
        // before any row is shown.
        LanguageSelectReyclerAdapter adapter = new LanguageSelectReyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

}
