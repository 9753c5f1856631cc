/*
 * Shows each entry of the languageArray resource as a row and marks the row whose language code
 * matches the one stored in PreferenceManager. Each entry is split on "/" into a display name and
 * a code. Tapping a row applies that code to the app resources and persists it through
 * LocaleHelper. It then rebinds every row so the check mark moves to the new choice. The
 * constructor stores a language first, so the comparison made while binding always has a value to
 * read.
 */
package com.solbelio.businesscard.ui.view.Intro;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.Locale;

public class LanguageSelectReyclerAdapter extends RecyclerView.Adapter {
    Context context;
    PreferenceManager preferenceManager;
    public LanguageSelectReyclerAdapter(Context context){
        this.context = context;
        preferenceManager = new PreferenceManager(context);
        // Persists the device's two-letter language when none is stored yet, because the bind step
        // calls equalsIgnoreCase on getLanguage() against the list's two-letter codes.
        if(preferenceManager.getLanguage()==null || preferenceManager.getLanguage().equalsIgnoreCase("")){
            LocaleHelper.persist(context,Locale.getDefault().getLanguage());
        }

    }
    @Override
    public int getItemCount() {
        // Reads the string array again on each call, so the row count always equals the array
        // length.
        return context.getResources().getStringArray(R.array.languageArray).length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Forwards to the typed overload; the cast holds because onCreateViewHolder only ever
        // creates BoardSelectHolder.
        onBindViewHolder((BoardSelectHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull BoardSelectHolder holder, int pos) {
        String lang = context.getResources().getStringArray(R.array.languageArray)[pos];
        String splitLang[] = lang.split("/");
        String languageName =splitLang[0];
        // An entry of the form "Name/xx" gives the name "Name" and the code "xx". An entry without
        // a slash keeps the whole string as the name and falls back to "ar".
        String languageCode =splitLang.length==1?"ar":splitLang[1];
        holder.boardName.setText(languageName);
        // The comparison ignores case, so a stored "EN" still matches a listed "en".
        if(preferenceManager.getLanguage().equalsIgnoreCase(languageCode)){
            holder.boardselected.setVisibility(View.VISIBLE);
        }else {
            holder.boardselected.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the code to the current Resources configuration in place before
                // persisting it.
                Locale myLocale = new Locale(languageCode);
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
                LocaleHelper.persist(context,languageCode);
                // Rebinds all rows so that only the newly stored code shows the check mark.
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public BoardSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.board_select_item, parent, false);
        return new BoardSelectHolder(view);

    }



    class BoardSelectHolder extends  RecyclerView.ViewHolder{
        TextView boardName;

        ImageView boardselected;


        public BoardSelectHolder(@NonNull View itemView) {
            super(itemView);
            boardName = itemView.findViewById(R.id.board_name);
            boardselected = itemView.findViewById(R.id.boardselected);
        }
    }
}
