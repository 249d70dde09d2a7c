/*
 * Builds the "more" menu screen. onCreateView inflates the layout, sets up the host Navigation
 * activity's action bar and then calls bindView, which needs the view and context fields set
 * first. bindView finds eight clickable rows and shows or hides the election-day row from a stored
 * preference. It also takes three row labels from the shared Navigation.rolesList and applies one
 * font to every label. Each row click is sent to onClick, which opens that row's list activity.
 */
package com.valvovia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovia.AssignedEventsAndCompletedEventsListActivity;
import com.valvovia.DocumentList;
import com.valvovia.ElectionDayList;
import com.valvovia.ExpensesListActivity;
import com.valvovia.FollowUpList;
import com.valvovia.NotesList;
import com.valvovia.PollList;
import com.valvovia.R;
import com.valvovia.SurveyList;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.utilitypackage.Utility;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the inflated layout; bindView looks up every row and label in it, so it must be
     * assigned before bindView runs.
     */
    public View view;
    /**
     * The hosting activity, used for font assets, stored preferences and resources in bindView.
     */
    private Context mContext;

    /**
     * Row containers that receive clicks; onClick maps each one's id to exactly one target
     * activity.
     */
    RelativeLayout rlFollowUp, rlNotes, rlExpenses, rlEvents, rlDocumentLib,rlSurvey,rlPoll,rlElectionDay;
    TextView tvFollowUp, tvNotes, tv_Expenses, tvDocumentLib, tvEvents,tvSurvey,tvPoll,tvElectionDay;
    Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_more, container, false);
        // The same activity is cast to Navigation for the action-bar setup below, so this fragment
        // only works inside a Navigation host; any other host throws ClassCastException.
        mContext = getActivity();
        mHandler = new Handler();

        ((Navigation) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

        ((Navigation) getActivity()).getSupportActionBar().setTitle(Utility.actionBarTitle(mContext, getResources().getString(R.string.scoutMore)));
        ((Navigation) getActivity()).getSupportActionBar().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.action_bar_bg));


        // Runs after view and mContext are set, because bindView reads both.
        bindView();
        return view;
    }


    private void bindView() {

        Typeface avenirTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf");
        // Only this Futura typeface is applied to the labels below.
        Typeface futuraTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/futura light bt.ttf");

        rlFollowUp = (RelativeLayout) view.findViewById(R.id.rlFollowUp);
        rlNotes = (RelativeLayout) view.findViewById(R.id.rlNotes);
        rlExpenses = (RelativeLayout) view.findViewById(R.id.rlExpenses);
        rlDocumentLib = (RelativeLayout) view.findViewById(R.id.rlDocumentLib);
        rlEvents = (RelativeLayout) view.findViewById(R.id.rlEvents);
        rlSurvey = (RelativeLayout) view.findViewById(R.id.rlSurvey);
        rlPoll = (RelativeLayout) view.findViewById(R.id.rlPoll);
        rlElectionDay = (RelativeLayout) view.findViewById(R.id.rlElectionDay);


        // A value of "0" (any case) hides the election-day row with GONE, so it takes no space and
        // cannot be clicked. Any other value, for example "1", shows it.
        String allowVoterModule=Utility.getStringPreferences(mContext,"allow_voter_module");
        if(!allowVoterModule.equalsIgnoreCase("0")){
            rlElectionDay.setVisibility(View.VISIBLE);

        }else{

            rlElectionDay.setVisibility(View.GONE);

        }

        tvFollowUp = (TextView) view.findViewById(R.id.tv_followUps);
        tvNotes = (TextView) view.findViewById(R.id.tv_Notes);
        tv_Expenses = (TextView) view.findViewById(R.id.tv_Expenses);
        // Expenses, document library and events get their text from Utility.getRoles, given
        // Navigation.rolesList and a default string resource. The other labels keep the text from
        // the layout.
        tv_Expenses.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.expenses)));
        tvDocumentLib = (TextView) view.findViewById(R.id.tvDocumentLib);
        tvDocumentLib.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.documentlib)));
        tvEvents = (TextView) view.findViewById(R.id.tvEvents);
        tvEvents.setText(Utility.getRoles(Navigation.rolesList, mContext.getResources().getString(R.string.events)));
        tvSurvey = (TextView) view.findViewById(R.id.tvSurvey);
        tvPoll = (TextView) view.findViewById(R.id.tvPoll);
        tvElectionDay = (TextView) view.findViewById(R.id.tvElectionDay);


        tvFollowUp.setTypeface(futuraTypeface);
        tvNotes.setTypeface(futuraTypeface);
        tv_Expenses.setTypeface(futuraTypeface);
        tvDocumentLib.setTypeface(futuraTypeface);
        tvEvents.setTypeface(futuraTypeface);
        tvSurvey.setTypeface(futuraTypeface);
        tvPoll.setTypeface(futuraTypeface);
        tvElectionDay.setTypeface(futuraTypeface);



        // All eight rows share this fragment as their listener, so a new row needs both a listener
        // here and a case in onClick.
        rlFollowUp.setOnClickListener(this);
        rlNotes.setOnClickListener(this);
        rlExpenses.setOnClickListener(this);
        rlDocumentLib.setOnClickListener(this);
        rlEvents.setOnClickListener(this);
        rlSurvey.setOnClickListener(this);
        rlPoll.setOnClickListener(this);
        rlElectionDay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each case calls the fragment's startActivityForResult, so results come back to this
        // fragment. Every row uses request code 1, so a result cannot be traced back to its row by
        // the code alone.
        switch (view.getId()) {
            case R.id.rlFollowUp:

                startActivityForResult(new Intent(getActivity(), FollowUpList.class), 1);
                break;
            case R.id.rlNotes:
                startActivityForResult(new Intent(getActivity(), NotesList.class), 1);
                break;
            case R.id.rlExpenses:
                startActivityForResult(new Intent(getActivity(), ExpensesListActivity.class), 1);
                break;
            case R.id.rlDocumentLib:
                startActivityForResult(new Intent(getActivity(), DocumentList.class), 1);
                break;
            case R.id.rlEvents:
                startActivityForResult(new Intent(getActivity(), AssignedEventsAndCompletedEventsListActivity.class), 1);
                break;
            case R.id.rlSurvey:
                startActivityForResult(new Intent(getActivity(), SurveyList.class), 1);
                break;

            case R.id.rlPoll:
                startActivityForResult(new Intent(getActivity(), PollList.class), 1);
                break;
            case R.id.rlElectionDay:
                startActivityForResult(new Intent(getActivity(), ElectionDayList.class), 1);
                break;
            // Clicks from any view without a matching id are ignored.
            default:
                break;
        }
    }


}
