/*
 * Shows a full-screen page with the stored prospect name as its title and a stored reason in a
 * custom font. The up arrow simply closes the page.
 */
package com.valvovia.mappackage;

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
 * Read-only counterpart of CompletedInterested for a visit recorded as not interested. It shows
 * the reason that CompletedProspectCheckIn stored from get-meeting-details, titled with the
 * prospect name stored next to it (the screen is started without extras).
 */
public class CompletedNotIntrested extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window is
        // laid out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_not_interested);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // A missing preference comes back null and is turned into an empty title instead of being
        // passed on.
        String prospectName = Utility.getStringPreferences(this, "prospect_name");
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, prospectName == null ? "" : prospectName));

        String reason = Utility.getStringPreferences(this, "reason");
        TextView txtReason = (TextView) findViewById(R.id.completedNotIntrestedReasonId);
        // createFromAsset throws if the font file is not in assets, which would stop the screen
        // from opening.
        txtReason.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf"));
        // A missing reason shows as empty text rather than the string "null".
        txtReason.setText(reason == null ? "" : reason);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls finish(), which returns to whichever screen opened this one instead of
        // navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
