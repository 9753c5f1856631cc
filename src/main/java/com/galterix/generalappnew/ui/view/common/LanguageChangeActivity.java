/*
 * Shows the language picker (LanguageFragment) under a toolbar, with the activity's base context
 * passed through LocaleHelper so its text uses the stored locale. Callers open it with one of two
 * static starters; only the result-style starter sets the WITH_RESULT extra. The floating button
 * reads that extra. When it is set, the button clears the first-time preference and opens
 * StartupActivity. Otherwise it simply finishes the activity.
 */
package com.galterix.generalappnew.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.ui.view.Intro.LanguageFragment;
import com.galterix.generalappnew.ui.view.Startup.StartupActivity;
import com.galterix.generalappnew.util.LocaleHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LanguageChangeActivity extends AppCompatActivity {

    /**
     * Intent extra key; when true, the floating button continues to StartupActivity instead of
     * closing the screen.
     */
    public static final String WITH_RESULT = "withResult";

    public static void startLanguageChangeActivity(Context context) {
        Intent intent = new Intent(context, LanguageChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The resultcode argument is passed as the request code of startActivityForResult.
     */
    public static void startLanguageChangeActivityWithResult(Activity context, int resultcode) {
        Intent intent = new Intent(context, LanguageChangeActivity.class);
        intent.putExtra(WITH_RESULT, true);
        context.startActivityForResult(intent, resultcode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the layout inflated there already resolves
        // resources in the locale chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing extra reads as false, so a plain start only finishes.
                if (getIntent().getBooleanExtra(WITH_RESULT, false)) {
                    ((MyApplication)getApplication()).getPreferenceManager().setFirstTime(false);
                    startActivity(new Intent(LanguageChangeActivity.this, StartupActivity.class));
                } else
                    finish();
            }
        });
        // getSupportActionBar is non-null only because setSupportActionBar ran above; reordering
        // these calls would cause a NullPointerException here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LanguageFragment fragment = new LanguageFragment();
        // Using replace rather than add means that when the activity is recreated, the holder ends
        // up with one fresh fragment and not a stacked copy.
        transaction.replace(R.id.languageFragmentHolder, fragment);
        transaction.commit();
    }

    public static final int RESULT_CODE = 1;
}
