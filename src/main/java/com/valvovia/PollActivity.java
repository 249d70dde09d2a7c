/*
 * Shows one poll handed over in the intent, lists its options as tappable rows and submits the
 * chosen answer to the server. Tapping a row highlights it and sets is_selected on the matching
 * entry of pollData's option list, clearing the previously highlighted one, so at most one row is
 * highlighted at a time. The bottom bar acts as the submit button: it requires a selection,
 * switches the screen to a submitted look, sends the whole option list with the stored company id,
 * employee id and token, and on a successful result closes the screen after a short delay.
 * onCreate must load preferences and pollData before bindView and addOption, which read them.
 */
package com.valvovia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.modlepackage.PollResponseModel;
import com.valvovia.modlepackage.SubmitPollRequestModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * The poll passed in under the "poll" extra; the is_selected flags on its option list are
     * changed in place as rows are tapped, and that list is what gets submitted.
     */
    private PollResponseModel.Data pollData;
    private TextView tvQuestion, tvSubmitVote, option;
    private LinearLayout optionContainer, bottomLayout, llLayout;
    LayoutInflater layoutInflater;
    private CardView cv_optionRow;
    private View row_view;
    /**
     * Becomes true on the first row tap and never goes back to false; the submit handler checks it
     * to require a choice.
     */
    boolean selectedFlag = false;
    /**
     * Row currently shown bold with its marker visible; null until the first tap.
     */
    public View currentSelectedView;
    private ImageView mProgressBar;
    private LinearLayout llTemp;
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken, getPreferenceProspectId;
    Typeface typeface;
    /**
     * Set by addOption on each row it inflates, so after the loop it holds the last row.
     */
    private View viewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);

        mContext = PollActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.poll)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Loads the company id, employee id and token that the submit request uses.
        getPreferenceData();

        // Assumes the launching intent carries extras with a serializable "poll" entry; bindView
        // and addOption both read pollData, so this must come first.
        pollData = (PollResponseModel.Data) getIntent().getExtras().getSerializable("poll");
        layoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // bindView creates the typeface that addOption applies to each row, so these two calls
        // must stay in this order.
        bindView();
        addOption();
    }

    public void bindView() {

        typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvSubmitVote = (TextView) findViewById(R.id.tvSubmitVote);
        optionContainer = (LinearLayout) findViewById(R.id.optionContainer);
        llLayout = (LinearLayout) findViewById(R.id.llLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        tvQuestion.setTypeface(typeface);
        tvSubmitVote.setTypeface(typeface);

        tvQuestion.setText(pollData.getPoll_name());

        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        llTemp = (LinearLayout) findViewById(R.id.llTemp);
        // Giving llTemp a listener makes it clickable, so once it is shown at submit time it takes
        // taps without doing anything.
        llTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Glide plays the animated drawable in mProgressBar; updatePollAnswer only toggles its
        // visibility.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(mContext)
                        .load(R.drawable.scoutgif)
                        .into(mProgressBar);
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true DemoUser preference only shows the demo alert; nothing is submitted.
                if (Utility.getBooleanPreferences(mContext, "DemoUser")) {
                    Utility.showDemoAlert(mContext);
                } else {
                    if (selectedFlag) {
                        // The screen switches to its submitted look and the bar is made
                        // unclickable before the request goes out, so a second tap on the bar
                        // cannot send it again.
                        tvSubmitVote.setText(getResources().getString(R.string.submit_vote_next));
                        tvQuestion.setTextColor(getResources().getColor(R.color.white));
                        llLayout.setBackgroundResource(R.drawable.green_bg);
                        bottomLayout.setBackgroundResource(0);
                        bottomLayout.setClickable(false);
                        // viewLayout holds the last row inflated by addOption, so this disables
                        // that row.
                        viewLayout.setEnabled(false);
                        viewLayout.setClickable(false);
                        llTemp.setVisibility(View.VISIBLE);

                        SubmitPollRequestModel submitPollRequestModel = new SubmitPollRequestModel();
                        submitPollRequestModel.setCompany_id(preferenceCompanyId);
                        submitPollRequestModel.setEmployee_id(getPreferenceUserId);
                        submitPollRequestModel.setId(pollData.getId());
                        // The full option list is sent, with is_selected true on the highlighted
                        // row, false on rows that were unhighlighted, and unchanged on rows never
                        // tapped.
                        submitPollRequestModel.setOption_list(pollData.getOption_list());
                        updatePollAnswer(submitPollRequestModel);
                    } else {
                        Toast.makeText(mContext, "Please select at least one option", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void addOption() {

        // One row is inflated per option; with an empty list no rows exist, selectedFlag stays
        // false and submit always shows the select prompt.
        int lastIndex = pollData.getOption_list().size();
        for (int i = 0; i < lastIndex; i++) {
            // Inflating with attachToRoot false gives the row the container's layout params while
            // addView below does the attaching.
            viewLayout = layoutInflater.inflate(R.layout.poll_option_row, optionContainer, false);
            option = (TextView) viewLayout.findViewById(R.id.option);
            option.setTypeface(typeface);
            option.setText(pollData.getOption_list().get(i).getOption_name());
            row_view = (View) viewLayout.findViewById(R.id.view);
            cv_optionRow = (CardView) viewLayout.findViewById(R.id.cv_optionRow);

            // The row's id is its index in the option list, which the highlight helpers use to
            // find the option to flag; for example the third row gets id 2 and maps to
            // option_list.get(2).
            viewLayout.setId(i);
            viewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The first tap, or a repeat tap on the already selected row, just highlights
                    // it; a tap on any other row first clears the previous one. Tapping the
                    // selected row again does not deselect it.
                    if (currentSelectedView == null || currentSelectedView == view) {
                        //no row highlighted yet, or the same row clicked again
                        currentSelectedView = view;
                        highlightCurrentRow(currentSelectedView);
                        selectedFlag = true;
                    } else {
                        //unhighlight previous highlighted row
                        unhighlightCurrentRow(currentSelectedView);
                        // highlight the clicked one and make it the current one
                        currentSelectedView = view;
                        highlightCurrentRow(currentSelectedView);
                    }
                }
            });
            optionContainer.addView(viewLayout);
        }
    }

    /**
     * Reverses highlightCurrentRow: normal weight, marker hidden but still taking its space, and
     * is_selected cleared on the option at index view.getId().
     */
    private void unhighlightCurrentRow(View view) {
        option = (TextView) view.findViewById(R.id.option);
        option.setTypeface(typeface, Typeface.NORMAL);
        row_view = view.findViewById(R.id.view);
        row_view.setVisibility(View.INVISIBLE);
        pollData.getOption_list().get(view.getId()).setIs_selected(false);
    }

    /**
     * Bolds the text, shows the marker view and marks the option at index view.getId() as
     * selected; view must be a row built by addOption so its id is a valid index.
     */
    private void highlightCurrentRow(View view) {
        option = (TextView) view.findViewById(R.id.option);
        row_view = (View) view.findViewById(R.id.view);
        option.setTypeface(typeface, Typeface.BOLD);
        row_view.setVisibility(View.VISIBLE);
        pollData.getOption_list().get(view.getId()).setIs_selected(true);
    }

    private void updatePollAnswer(SubmitPollRequestModel submitPollRequestModel) {
        // Shown while the request runs; hidden again on failure or on a successful result.
        mProgressBar.setVisibility(View.VISIBLE);
        // The stored token goes as its own argument, separate from the request body.
        Call<AddExpensesResponseModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().updatePollAnswer(getPreferenceToken, submitPollRequestModel);
        call.enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                // Only a 200 whose body reports a true result shows the server's message and
                // closes the screen; any other response leaves the screen in its submitted state.
                if (response.code() == 200) {
                    if (response.body().isResult()) {
                        AddExpensesResponseModel addExpensesResponseModel = response.body();
                        Toast.makeText(mContext, addExpensesResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                        mProgressBar.setVisibility(View.GONE);
                        // finish is delayed by 2500 ms, so the toast appears over this screen
                        // before it closes and returns to the previous one.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish(); // close this activity and return to the previous one (if there is any)
                            }
                        }, 2500);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the stored ids and token, replacing any missing value with a single space, so the
     * request fields and token argument are never null.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(mContext, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(mContext, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceToken = Utility.getStringPreferences(mContext, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        getPreferenceProspectId = Utility.getStringPreferences(mContext, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = " ";
        }
    }
}
