/*
 * Shows each entry of the languageArray string resource as a row, marks the row whose language
 * code matches the stored language, and on tap switches the locale and persists the chosen code.
 * Before any row is bound, the constructor persists the device's default language through
 * LocaleHelper when the stored language is null or empty. Each entry is read as "name/code". Every
 * tap rebinds the whole list so the mark follows the new choice.
 */
package com.galterix.generalappnew.ui.view.Intro;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.PreferenceManager;

import java.util.Locale;

public class LanguageSelectReyclerAdapter extends RecyclerView.Adapter<LanguageSelectReyclerAdapter.BoardSelectHolder> {

    Context context;
    PreferenceManager preferenceManager;

    public LanguageSelectReyclerAdapter(Context context) {

        this.context = context;
        preferenceManager = new PreferenceManager(context);
        // Null and empty both count as no stored language, so the device default fills the gap
        // once, at construction.
        if (preferenceManager.getLanguage() == null || preferenceManager.getLanguage().equalsIgnoreCase("")) {
            LocaleHelper.persist(context, Locale.getDefault().getLanguage());
        }

    }

    @Override
    public void onBindViewHolder(BoardSelectHolder holder, int position) {
        String data = context.getResources().getStringArray(R.array.languageArray)[position];
        // For example, "English/en" gives the name "English" and the code "en". An entry with no
        // slash keeps the whole text as its name and gets the code "ar".
        String[] dataArray = data.split("/");
        String languageName = dataArray[0];
        String  languageCode = dataArray.length==1?"ar":dataArray[1];
        holder.boardName.setText(languageName);
        // The comparison ignores case, so a stored "EN" still marks the "en" row.
        if (preferenceManager.getLanguage().equalsIgnoreCase(languageCode)) {
            holder.boardselected.setVisibility(View.VISIBLE);
        } else {
            holder.boardselected.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale myLocale = new Locale(languageCode);
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Changes the locale of this context's own Resources in place, so strings loaded
                // from it afterwards use the chosen language.
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
                LocaleHelper.persist(context, languageCode);
                // Rebinds every row, so the mark leaves the old row and shows only on the tapped
                // one.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public BoardSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.board_select_item, parent, false);
        return new BoardSelectHolder(v);
    }

    @Override
    public int getItemCount() {
        // The array is read again on each call, so the count always equals the resource array's
        // length.
        return context.getResources().getStringArray(R.array.languageArray).length;
    }


    class BoardSelectHolder extends RecyclerView.ViewHolder {
        TextView boardName;
        ImageView boardselected;

        public BoardSelectHolder(View v) {
            super(v);
            boardName = v.findViewById(R.id.board_name);
            boardselected = v.findViewById(R.id.boardselected);
        }
    }
}
