/*
 * Shows a full-screen help screen under a toolbar with up navigation, titled through
 * Utility.actionBarTitle with the scoutHelp string. The setup runs in this order: look up the
 * views, attach the click listener, then apply the custom font. Tapping the back image goes
 * through onBackPressed, which lets the superclass handle back and then finishes the activity.
 */
package com.valvovia.helppackage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.utilitypackage.Utility;

public class Help extends AppCompatActivity implements View.OnClickListener {
    private TextView helpTitle;
    private ImageView helpbackimg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate and setContentView, so the window is
        // full screen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutHelp)));
        getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.action_bar_bg));
        // initialization must run before clickListenerSetUp and customFontSetup, because both use
        // the helpTitle and helpbackimg fields that it fills.
        initialization();
        clickListenerSetUp();
        customFontSetup();
    }
    private void initialization() {
        helpTitle = findViewById(R.id.helpTitle);
        helpbackimg = findViewById(R.id.helpbackimg);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back image is registered with this listener, so any other id is ignored.
        if (id == R.id.helpbackimg) goBackActivity();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void customFontSetup() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        helpTitle.setTypeface(typeface);
    }
    private void clickListenerSetUp() {
        helpbackimg.setOnClickListener(this);
    }
    private void goBackActivity() {
        onBackPressed();
    }
}
