package com.valvovia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.StackView;

import com.valvovia.adapter.SwipeStackAdapter;
import com.valvovia.fragment.HomeFragment;

/**
 * Home tab with tomorrow's meetings: a swipeable stack of SwipeStackAdapter cards over the list that
 * HomeFragment loaded (get-dashboard-summary) and padded to five.
 */
public class TomorrowMeetingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_stack, container, false);
        // The pager is built only after the summary has arrived; a fragment restored without it
        // stays empty.
        if (HomeFragment.dashBoardSummaryModel != null) {
            ((StackView) view.findViewById(R.id.swipeStack)).setAdapter(
                    new SwipeStackAdapter(HomeFragment.dashBoardSummaryModel.getTomorrow_meeting(), getActivity()));
        }
        return view;
    }
}
