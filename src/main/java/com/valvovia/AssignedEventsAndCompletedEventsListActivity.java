package com.valvovia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The events screen: the "assigned" and "completed" tabs of the custom action-bar view swap
 * AssignedEventsListFragment and CompletedEventsListFragment into R.id.fragment_container, like
 * the prospects tab does for routes. The fragments start EventsMeetingActivity through this
 * activity.
 */
public class AssignedEventsAndCompletedEventsListActivity extends AppCompatActivity {

    private TextView assinged, completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        View cView = getLayoutInflater().inflate(R.layout.toggellayout, null);
        getSupportActionBar().setCustomView(cView);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        assinged = (TextView) cView.findViewById(R.id.notificationBtn);
        assinged.setText(getString(R.string.assigned));
        assinged.setTypeface(typeface);
        completed = (TextView) cView.findViewById(R.id.messageBtn);
        completed.setText(getString(R.string.completed));
        completed.setTypeface(typeface);

        assinged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(true);
            }
        });
        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(false);
            }
        });
        if (savedInstanceState == null) {
            showTab(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A meeting finished from an event sets summit; show where it went, once.
        if (ConstantApi.summit) {
            ConstantApi.summit = false;
            showTab(false);
        }
    }

    private void showTab(boolean assigned) {
        Fragment fragment = assigned ? new AssignedEventsListFragment() : new CompletedEventsListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, assigned ? "assigned" : "completed")
                .commitAllowingStateLoss();
        TextView on = assigned ? assinged : completed;
        TextView off = assigned ? completed : assinged;
        on.setBackgroundResource(assigned ? R.drawable.whiteroundleft : R.drawable.whiteroundright);
        on.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        off.setBackgroundColor(getResources().getColor(R.color.trans));
        off.setTextColor(getResources().getColor(R.color.whitecolor));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
