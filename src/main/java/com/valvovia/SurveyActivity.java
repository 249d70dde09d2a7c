/*
 * Builds the survey form at runtime: for each question it adds a text view and then a radio group
 * to one container, and each group writes the chosen answer straight into that question's option
 * objects. Submit checks that every group has a checked button, then sends the same question list,
 * now carrying is_selected flags, with the company, employee and survey ids and the stored token.
 * On success the screen closes after a delay; on an unsuccessful response or a failed call the
 * submit button is enabled again. Demo users only see an alert.
 */
package com.valvovia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.modlepackage.PollResponseModel;
import com.valvovia.modlepackage.SubmitSurveyRequestModel;
import com.valvovia.modlepackage.SurveyResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the survey of the "survey" extra, one question with its answers after another, and sends
 * the picked answer of every question with update-survey-answer (is_selected marks it, as in a
 * poll).
 */
public class SurveyActivity extends AppCompatActivity {
    /**
     * Deserialized from the intent; the radio listeners write into its options, so its question
     * list is what submit sends.
     */
    private SurveyResponseModel.Data survey;
    private LinearLayout questionContainer;
    private TextView tvSubmit;
    private ImageView mProgressBar;
    /**
     * Read once in onCreate; a missing value becomes a single space rather than null.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // Preferences are loaded before bindView, so the ids and token are set before the submit
        // listener can run.
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.survey)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        survey = (SurveyResponseModel.Data) getIntent().getSerializableExtra("survey");
        bindView();
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typeface, Typeface.BOLD);
        tvTitle.setText(survey.getSurvey_name());
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        // Glide loads the animated drawable used as the loading indicator, made visible in submit
        // and hidden again in both callbacks.
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        questionContainer = (LinearLayout) findViewById(R.id.questionContainer);
        // A survey without a question list gets no questions; submit then finds no groups to check
        // and sends at once.
        if (survey.getQuestion_list() != null) {
            for (SurveyResponseModel.Question question : survey.getQuestion_list()) {
                addQuestion(question, typeface);
            }
        }
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setTypeface(typeface);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * A question and a radio button per answer; checking one sets is_selected on it and clears it
     * on the others.
     */
    private void addQuestion(SurveyResponseModel.Question question, Typeface typeface) {
        TextView tvQuestion = new TextView(this);
        tvQuestion.setTypeface(typeface, Typeface.BOLD);
        tvQuestion.setText(question.getQuestion());
        questionContainer.addView(tvQuestion);
        // The listener writes into these same option objects, which belong to the survey's
        // question list.
        final List<PollResponseModel.Option> options = question.getOption_list();
        RadioGroup radioGroup = new RadioGroup(this);
        for (int i = 0; i < options.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            // Button id i + 1 maps back to option index i in the listener; the ids are unique only
            // within this group.
            radioButton.setId(i + 1);
            radioButton.setTypeface(typeface);
            radioButton.setText(options.get(i).getOption_name());
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < options.size(); i++) {
                    // Example: checking the second button (id 2) sets is_selected true on option
                    // index 1 and false on every other option, so at most one option per question
                    // is selected.
                    options.get(i).setIs_selected(i + 1 == checkedId);
                }
            }
        });
        questionContainer.addView(radioGroup);
    }

    private void submit() {
        // Demo accounts stop here, before validation, so they never reach the server.
        if (Utility.getBooleanPreferences(this, "DemoUser")) {
            Utility.showDemoAlert(this);
            return;
        }
        // Children alternate between question text and radio group, so the odd indexes 1, 3, 5 are
        // the groups; this relies on addQuestion adding exactly those two views per question in
        // that order.
        for (int i = 1; i < questionContainer.getChildCount(); i += 2) {
            if (((RadioGroup) questionContainer.getChildAt(i)).getCheckedRadioButtonId() == -1) {
                Toast.makeText(this, getResources().getString(R.string.voters_answer_every_question), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Disabling submit while the request runs prevents a second submission; the failure
        // callback and an unsuccessful response enable it again.
        tvSubmit.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        SubmitSurveyRequestModel request = new SubmitSurveyRequestModel();
        request.setCompany_id(preferenceCompanyId);
        request.setEmployee_id(getPreferenceUserId);
        request.setId(survey.getId());
        request.setQuestion_list(survey.getQuestion_list());
        // Retrofit delivers these callbacks on the main thread, so they can touch views directly.
        RetrofitApiInterface.callApiInterfaceAssignlist().updateSurveyAnswer(getPreferenceToken, request).enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                mProgressBar.setVisibility(View.GONE);
                AddExpensesResponseModel model = response.body();
                // An invalid-token reply logs the user out and returns before any toast is shown.
                if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(SurveyActivity.this);
                    return;
                }
                if (model != null) {
                    Toast.makeText(SurveyActivity.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Success needs HTTP 200, a parsed body and its result flag; anything else,
                // including an error status whose body is null, re-enables submit.
                if (response.code() == 200 && model != null && model.isResult()) {
                    // The toast stays visible for 2.5 s before the screen closes, as after a poll.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2500);
                } else {
                    tvSubmit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                tvSubmit.setEnabled(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }
}
