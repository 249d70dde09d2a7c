/*
 * Shows two text entries under a toolbar with an up arrow, each opening its own screen: visit
 * history or the attendance report. The activity is its own click listener and tells the entries
 * apart by view id. The up arrow finishes the activity, returning to the screen that started it.
 */
package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvovia.utilitypackage.Utility;

/**
 * The reports hub of the arc menu: visit history (ViewHistory) and the attendance report
 * (ReportsActivity).
 */
public class ReportsAndHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the content view is attached, so the
        // layout is shown without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_and_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutReports)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        // One Typeface is created from assets and shared by both entries, so the font file is read
        // only once.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        TextView tvVisitHistory = (TextView) findViewById(R.id.tvVisitHistory);
        TextView tvAttendanceReport = (TextView) findViewById(R.id.tvAttendanceReport);
        tvVisitHistory.setTypeface(typeface);
        tvAttendanceReport.setTypeface(typeface);
        tvVisitHistory.setOnClickListener(this);
        tvAttendanceReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tvVisitHistory:
                startActivity(new Intent(this, ViewHistory.class));
                break;
            case R.id.tvAttendanceReport:
                startActivity(new Intent(this, ReportsActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here and returns true to consume the event; every other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
