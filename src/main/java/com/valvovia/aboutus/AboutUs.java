/*
 * Shows a fixed about text in a full-screen window under the app toolbar. The toolbar title goes
 * through Utility.actionBarTitle and its up arrow closes the screen. The text view is set in the
 * aveir_roman font from the app's assets.
 */
package com.valvovia.aboutus;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.utilitypackage.Utility;

/**
 * The drawer's "About" screen: a static text about the app.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made full screen before the layout is set, so the status bar is hidden
        // from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutAboutUs)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        ((TextView) findViewById(R.id.tvAboutUs)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home, and finish returns to whichever screen opened
        // this one; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
