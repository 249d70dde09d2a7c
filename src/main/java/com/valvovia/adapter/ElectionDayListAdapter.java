/*
 * Shows a list of voters, filters it by typed text and lets the user mark each voter as voted or
 * not voted through a server call. voterList is the caller's list, shown as is and changed in
 * place, while actualList is a snapshot used as the filter's source. A tap on a vote button stores
 * the row's position in index and its holder in viewHolder, shows the progress bar owned by
 * ElectionDayList, and posts the status together with the location and stored preferences. On
 * success the local ElectionDayDatabase is updated and the voter is moved to the end of the shown
 * list. On any other outcome the button icons are restored. The adapter also drives
 * ElectionDayList's static list view and no-data text.
 */
package com.valvovia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.ElectionDayList;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.StarAnimation.LikeButtonView;
import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.ElectionDayDatabase;
import com.valvovia.utilitypackage.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectionDayListAdapter extends BaseAdapter {

    /**
     * This is the caller's own list: filter clears and refills it and updateList reorders it, so
     * the caller sees those changes.
     */
    private List<VoterListModel> voterList = null;
    /**
     * Holds the same model objects as voterList at construction, so a status set on a voter is
     * seen here too. Voters given later through setData are not in it, and filter always rebuilds
     * from this snapshot.
     */
    private List<VoterListModel> actualList = null;
    private Context ctx;
    /**
     * This is the position of the row whose vote button was tapped last. When the server reply
     * arrives it is set to that voter's current position, and updateList uses it.
     */
    public int index;
    private LayoutInflater lInflater;
    /**
     * Shared across the adapter: getView overwrites it for every row it binds, so the click
     * handlers set it back to the tapped row's holder just before updateVoterList reads it.
     */
    ViewHolder viewHolder;
    private String getPreferenceUserId, getPreferenceToken, preferenceCompanyId;
    /**
     * Stays 0.0 until a location fix is obtained, and afterwards keeps the last fix.
     */
    private Double latitude = 0.0, longitude = 0.0;

    public ElectionDayListAdapter(Context context, List<VoterListModel> voterList) {
        this.ctx = context;
        this.voterList = voterList;
        actualList = new ArrayList<VoterListModel>();
        actualList.addAll(voterList);
        lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds voterList from actualList. Empty text restores every voter. Otherwise a voter is
     * kept if any of nine fields contains the text, ignoring case; the else-if chain stops at the
     * first match, so no voter is added twice. For example, "ram" keeps a voter named "Ramesh" or
     * one whose relative is "Sitaram". The text must be non-null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        voterList.clear();
        if (charText.length() == 0) {
            voterList.addAll(actualList);
        } else {
            for (VoterListModel wp : actualList) {
                if (!TextUtils.isEmpty(wp.getName_en()) && wp.getName_en().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getName_hi()) && wp.getName_hi().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getR_name_hi()) && wp.getR_name_hi().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getR_name_en()) && wp.getR_name_en().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getId_card_number()) && wp.getId_card_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getAddress()) && wp.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getHouse_no()) && wp.getHouse_no().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getAge()) && wp.getAge().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                } else if (!TextUtils.isEmpty(wp.getCaste()) && wp.getCaste().toLowerCase(Locale.getDefault()).contains(charText)) {
                    voterList.add(wp);
                }
            }
        }
        // With no match the list view is hidden and the no-result message is shown in its place.
        // The adapter is notified only when rows remain.
        if (voterList.size() > 0) {
            ElectionDayList.mListView.setVisibility(View.VISIBLE);
            ElectionDayList.tvNoData.setVisibility(View.GONE);
            notifyDataSetChanged();
        } else {
            ElectionDayList.mListView.setVisibility(View.GONE);
            ElectionDayList.tvNoData.setText(ctx.getResources().getString(R.string.scoutNoResultFound));
            ElectionDayList.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces only the shown list. actualList is unchanged, so the next filter call works from
     * the original snapshot again.
     */
    public void setData(List<VoterListModel> voterList) {
        this.voterList = voterList;
    }

    @Override
    public int getCount() {
        return voterList.size();
    }

    @Override
    public Object getItem(int position) {
        return voterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is created on every call, but for a recycled view it is replaced by the
        // one stored in the tag.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.election_day_list_row, parent, false);
            // The font is loaded and applied only when a row is inflated; recycled rows keep it.
            Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvHindiName = (TextView) convertView.findViewById(R.id.tvHindiName);
            viewHolder.tvCardNumber = (TextView) convertView.findViewById(R.id.tvCardNumber);
            viewHolder.tvGender = (TextView) convertView.findViewById(R.id.tvGender);
            viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.tvVerified1 = (TextView) convertView.findViewById(R.id.tvVerified1);
            viewHolder.llCorrection = (LinearLayout) convertView.findViewById(R.id.llCorrection);
            viewHolder.llVoted = (LinearLayout) convertView.findViewById(R.id.llVoted);
            viewHolder.llNotVoted = (LinearLayout) convertView.findViewById(R.id.llNotVoted);
            viewHolder.ivVerified = (ImageView) convertView.findViewById(R.id.ivVerified);
            viewHolder.ivNotVerified = (ImageView) convertView.findViewById(R.id.ivNotVerified);
            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
            viewHolder.tvVerified = (TextView) convertView.findViewById(R.id.tvVerified);
            viewHolder.tvNotVerified = (TextView) convertView.findViewById(R.id.tvNotVerified);
            viewHolder.tvHouse = (TextView) convertView.findViewById(R.id.tvHouse);
            viewHolder.tvCaste = (TextView) convertView.findViewById(R.id.tvCaste);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.likeButtonView = (LikeButtonView) convertView.findViewById(R.id.likeButtonView);
            viewHolder.starView = (ImageView) convertView.findViewById(R.id.ivStar);

            viewHolder.tvVerified.setTypeface(tf);
            viewHolder.tvNotVerified.setTypeface(tf);
            viewHolder.tvVerified1.setTypeface(tf);
            viewHolder.tvName.setTypeface(tf);
            viewHolder.tvHindiName.setTypeface(tf);
            viewHolder.tvCardNumber.setTypeface(tf);
            viewHolder.tvGender.setTypeface(tf);
            viewHolder.tvAge.setTypeface(tf);
            viewHolder.tvAddress.setTypeface(tf);
            viewHolder.tvCaste.setTypeface(tf);
            viewHolder.tvHouse.setTypeface(tf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field gets a Hindi label. An empty field still shows its label, followed by an
        // empty value. The relative line uses the relative's English-name field.
        viewHolder.tvName.setText("नाम : " + (!TextUtils.isEmpty(voterList.get(position).getName_en()) ? voterList.get(position).getName_en() : ""));
        viewHolder.tvHindiName.setText("रिश्तेदार : " + (!TextUtils.isEmpty(voterList.get(position).getR_name_en()) ? voterList.get(position).getR_name_en() : ""));
        viewHolder.tvCardNumber.setText("मतदाता आईडी संख्या : " + (!TextUtils.isEmpty(voterList.get(position).getId_card_number()) ? voterList.get(position).getId_card_number() : ""));
        viewHolder.tvGender.setText("लिंग : " + (!TextUtils.isEmpty(voterList.get(position).getGender()) ? voterList.get(position).getGender() : ""));
        viewHolder.tvAge.setText("आयु : " + (!TextUtils.isEmpty(voterList.get(position).getAge()) ? voterList.get(position).getAge() : ""));
        viewHolder.tvHouse.setText("घर क्रमांक : " + (!TextUtils.isEmpty(voterList.get(position).getHouse_no()) ? voterList.get(position).getHouse_no() : ""));
        viewHolder.tvAddress.setText("पता : " + (!TextUtils.isEmpty(voterList.get(position).getAddress()) ? voterList.get(position).getAddress() : ""));
        viewHolder.tvCaste.setText("जाति : " + (!TextUtils.isEmpty(voterList.get(position).getCaste()) ? voterList.get(position).getCaste() : ""));

        // These defaults are reset on every bind because a recycled row keeps the icons, colours
        // and enabled state of the voter it last showed. The status blocks below then override
        // them.
        viewHolder.tvCardNumber.setVisibility(View.VISIBLE);
        viewHolder.ivVerified.setBackgroundResource(R.drawable.vote_w);
        viewHolder.ivNotVerified.setBackgroundResource(R.drawable.not_voted_w);
        viewHolder.llVoted.setBackgroundColor(ctx.getResources().getColor(R.color.lightgreen));
        viewHolder.llNotVoted.setBackgroundColor(ctx.getResources().getColor(R.color.lightred));
        viewHolder.llCorrection.setVisibility(View.GONE);
        viewHolder.llVoted.setClickable(true);
        viewHolder.llVoted.setEnabled(true);
        viewHolder.llNotVoted.setClickable(true);
        viewHolder.llNotVoted.setEnabled(true);
        viewHolder.starView.setVisibility(View.GONE);

        // Status "1" shows the vote icon and "2" shows the not-voted icon. Both show the
        // correction line with the name of whoever last set the status. Any other value leaves
        // that line hidden.
        if (!TextUtils.isEmpty(voterList.get(position).getVote_status())) {
            if (voterList.get(position).getVote_status().equalsIgnoreCase("1")) {
                viewHolder.llCorrection.setVisibility(View.VISIBLE);
                viewHolder.tvVerified1.setText(voterList.get(position).getModify_by());
                viewHolder.ivStatus.setBackgroundResource(R.drawable.vote);
            } else if (voterList.get(position).getVote_status().equalsIgnoreCase("2")) {
                viewHolder.llCorrection.setVisibility(View.VISIBLE);
                viewHolder.tvVerified1.setText(voterList.get(position).getModify_by());
                viewHolder.ivStatus.setBackgroundResource(R.drawable.not_voted);
            }
        }

        // Once a voter has status "1" or "2", both buttons are greyed and disabled, so each voter
        // can be marked only once from this list. Any other non-empty status restores the same
        // enabled state as the defaults.
        if (!TextUtils.isEmpty(voterList.get(position).getVote_status())) {
            if (voterList.get(position).getVote_status().equalsIgnoreCase("1") || voterList.get(position).getVote_status().equalsIgnoreCase("2")) {
                viewHolder.llVoted.setBackgroundColor(ctx.getResources().getColor(R.color.darkGrey));
                viewHolder.llNotVoted.setBackgroundColor(ctx.getResources().getColor(R.color.darkGrey));
                viewHolder.llVoted.setClickable(false);
                viewHolder.llVoted.setEnabled(false);
                viewHolder.llNotVoted.setClickable(false);
                viewHolder.llNotVoted.setEnabled(false);
            } else {
                viewHolder.llVoted.setBackgroundColor(ctx.getResources().getColor(R.color.lightgreen));
                viewHolder.llNotVoted.setBackgroundColor(ctx.getResources().getColor(R.color.lightred));
                viewHolder.llVoted.setClickable(true);
                viewHolder.llVoted.setEnabled(true);
                viewHolder.llNotVoted.setClickable(true);
                viewHolder.llNotVoted.setEnabled(true);
            }
        }

        // Shows the star only when head_of_family is "1". An empty value leaves it hidden, as the
        // defaults set.
        if (!TextUtils.isEmpty(voterList.get(position).head_of_family)) {
            if (voterList.get(position).head_of_family.equalsIgnoreCase("1")) {
                viewHolder.starView.setVisibility(View.VISIBLE);
                viewHolder.starView.setImageResource(R.drawable.ic_star_rate_on);
            } else {
                viewHolder.starView.setVisibility(View.GONE);
                viewHolder.starView.setImageResource(R.drawable.ic_star_rate_off);
            }
        }

        // Captured as final so each click handler keeps this row's holder, even after later binds
        // overwrite the shared viewHolder field.
        final ViewHolder holder = viewHolder;
        viewHolder.llVoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are switched to their white versions while the request runs; the
                // failure paths put the coloured ones back.
                holder.ivVerified.setImageResource(R.drawable.vote_w);
                holder.ivNotVerified.setImageResource(R.drawable.not_voted_w);
                holder.ivVerified.setClickable(false);
                holder.ivNotVerified.setClickable(false);
                String voterId = voterList.get(position).getId();
                showPrograssBar();
                // updateVoterList reads the target row from index and viewHolder rather than from
                // parameters, so both fields must be set before the call.
                index = position;
                viewHolder = holder;
                // "1" marks the voter as voted.
                updateVoterList("1", voterId);
            }
        });

        viewHolder.llNotVoted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivVerified.setImageResource(R.drawable.vote_w);
                holder.ivNotVerified.setImageResource(R.drawable.not_voted_w);
                holder.ivVerified.setClickable(false);
                holder.ivNotVerified.setClickable(false);
                String voterId = voterList.get(position).getId();
                showPrograssBar();
                index = position;
                viewHolder = holder;
                // "2" marks the voter as not voted.
                updateVoterList("2", voterId);
            }
        });

        return convertView;
    }

    /**
     * Posts the change to the UI thread so it can be called from any thread. ctx must be an
     * Activity for the cast to succeed, and nothing happens while ElectionDayList has no progress
     * bar.
     */
    public void showPrograssBar() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ElectionDayList.mProgressBar != null) {
                    ElectionDayList.mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same thread and Activity rules as showPrograssBar; it hides the shared progress bar.
     */
    public void hideProgressBar() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ElectionDayList.mProgressBar != null) {
                    ElectionDayList.mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Updates the coordinates only when MyLocation reports that it can get a location; otherwise
     * the previous values, initially 0.0, are sent.
     */
    private void getLocation() {
        MyLocation gps = new MyLocation(ctx);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }

    /**
     * This method used to update voter List.
     */

    private void updateVoterList(final String status, final String id) {
        // Location and preferences are fetched first because the request parameters are built from
        // the fields they fill.
        getLocation();
        getPreferenceData();
        // Captures the holder and the voter object now, because later taps or binds can change
        // index and viewHolder before the reply arrives.
        final ViewHolder holder = viewHolder;
        final VoterListModel voter = voterList.get(index);
        HashMap<String, String> mUpdateVoterParams = new HashMap<>();
        mUpdateVoterParams.put("company_id", preferenceCompanyId);
        mUpdateVoterParams.put("employee_id", getPreferenceUserId);
        mUpdateVoterParams.put("vote_status", status);
        mUpdateVoterParams.put("id", id);
        // The coordinates are sent as text, for example "0.0" when no fix has been obtained.
        mUpdateVoterParams.put("lat", "" + latitude);
        mUpdateVoterParams.put("lng", "" + longitude);
        RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, mUpdateVoterParams).enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                // The local database and the list change only for HTTP 200 with result true. Any
                // other reply hides the progress bar and restores the icons.
                if (response.code() == 200 && response.body().isResult()) {
                    AddExpensesResponseModel mResponseModel = response.body();
                    ElectionDayDatabase db = new ElectionDayDatabase(ctx);
                    // The modifier name joins the stored first and last names with a space, for
                    // example "A B". A missing preference turns into the text "null" in the
                    // concatenation.
                    String modifyBy = Utility.getStringPreferences(ctx, "first_name") + " " + Utility.getStringPreferences(ctx, "last_name");
                    // The local record is updated before the list, so the stored status matches
                    // what the server accepted.
                    db.updateRecordStatus(status, id, modifyBy);
                    // A toast with the server's message appears only for the not-voted status.
                    if (status.equalsIgnoreCase("2")) {
                        Toast.makeText(ctx, "" + mResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The voter's position is looked up again because a filter may have moved it
                    // or removed it since the tap. At -1 it is not shown, so only the model object
                    // is updated; actualList shares that object, so a later filter shows the new
                    // status.
                    index = voterList.indexOf(voter);
                    if (index >= 0) {
                        updateList(status, modifyBy);
                    } else {
                        voter.setVote_status(status);
                        voter.setModify_by(modifyBy);
                        hideProgressBar();
                    }
                } else {
                    // Restores the coloured icons that were replaced with white ones when the
                    // button was tapped.
                    hideProgressBar();
                    holder.ivVerified.setImageResource(R.drawable.vote);
                    holder.ivNotVerified.setImageResource(R.drawable.not_voted);
                }
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable e) {
                hideProgressBar();
                holder.ivVerified.setImageResource(R.drawable.vote);
                holder.ivNotVerified.setImageResource(R.drawable.not_voted);
            }
        });
    }

    /**
     * This method used to get preferences.
     */
    private void getPreferenceData() {
        // A missing preference is replaced by a single space, so no request parameter is null.
        preferenceCompanyId = Utility.getStringPreferences(ctx, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(ctx, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(ctx, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }

    /**
     * Moves the updated voter to the end of the shown list. For example, with five voters and
     * index 1, that voter becomes position 4 and the three after it each move up one place. index
     * must be a valid position in voterList. Redrawing the list greys out the voter's buttons,
     * because its status is now set.
     */
    public void updateList(String status, String modifyBy) {
        VoterListModel model = voterList.get(index);
        model.setVote_status(status);
        model.setModify_by(modifyBy);
        voterList.remove(index);
        voterList.add(model);
        setData(voterList);
        notifyDataSetChanged();
        hideProgressBar();
    }

    /**
     * Caches every view of a row. Both the shared viewHolder field and the click handlers hold
     * references to it.
     */
    public static class ViewHolder {
        public TextView tvName, tvHindiName, tvAge, tvGender, tvCardNumber, tvAddress, tvHouse, tvCaste, tvVerified, tvVerified1, tvNotVerified, tvCorrection;
        LinearLayout llVoted, llNotVoted, llCorrection;
        ImageView ivVerified, ivNotVerified, ivStatus, starView;
        LikeButtonView likeButtonView;
    }

}
