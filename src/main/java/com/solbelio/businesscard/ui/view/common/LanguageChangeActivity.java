/*
 * Shows a language picker screen that hosts LanguageFragment in its layout and wraps its base
 * context through LocaleHelper.onAttach. Callers choose one of two start helpers, and only the
 * result variant sets the WITH_RESULT extra. That extra alone decides what the floating button
 * does. With it, the button clears the first-time flag in the application's preference manager and
 * opens HomeActivity; without it, the button just closes this screen.
 */
package com.solbelio.businesscard.ui.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.ui.view.Intro.LanguageFragment;
import com.solbelio.businesscard.util.LocaleHelper;

public class LanguageChangeActivity extends AppCompatActivity {

    public static final String WITH_RESULT = "withResult";
    public static final int RESULT_CODE = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping happens here, before onCreate inflates any layout, so every resource lookup
        // in this activity goes through the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public static void startLanguageChangeActivity(Context context) {
        Intent intent = new Intent(context, LanguageChangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with the caller's requestCode and marks the intent with WITH_RESULT, so
     * the button in onCreate takes the path that opens HomeActivity.
     */
    public static void startLanguageChangeActivityWithResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LanguageChangeActivity.class);
        intent.putExtra(WITH_RESULT, true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing extra reads as false, so screens opened through
                // startLanguageChangeActivity only finish.
                if (getIntent().getBooleanExtra(WITH_RESULT, false)) {
                    MyApplication application = (MyApplication) getApplication();
                    // The first-time flag is cleared before HomeActivity starts, so it is already
                    // saved when the home screen reads preferences.
                    application.getPreferenceManager().setFirstTime(false);
                    Intent homeIntent = new Intent(LanguageChangeActivity.this, HomeActivity.class);
                    startActivity(homeIntent);
                } else {
                    finish();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs on every onCreate, including recreation, and uses replace, so the holder ends up
        // with a single fresh LanguageFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.languageFragmentHolder, new LanguageFragment()).commit();
    }

}
