/*
 * Backs the voter list screen: it binds each VoterListModel into a recycled row, filters rows by
 * search text, and handles four row actions: mark verified ("1"), mark not verified ("2"), open a
 * read-only detail screen, and set head of family. A verify click shows the progress bar, reads
 * location and preferences into fields, then either posts the change through updateVoterList or,
 * offline, writes the record into two local databases; both paths end in updateList, which moves
 * the row to the end and opens a like/dislike dialog after a "1". The fields index, viewHolder,
 * latitude, longitude and the three preference strings carry data from a click into asynchronous
 * callbacks, so getLocation and getPreferenceData must run before a request or insert is built.
 * The adapter drives static views on VoterList (list, empty text, progress bar) and casts its
 * Context to Activity.
 */
package com.valvovia.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.CheckNet;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.StarAnimation.CircleView;
import com.valvovia.StarAnimation.DotsView;
import com.valvovia.StarAnimation.LikeButtonView;
import com.valvovia.VoterDetailListNonEditable;
import com.valvovia.VoterList;
import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.sqlitepackage.VoterInterestDatabase;
import com.valvovia.utilitypackage.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Context passed in must be an Activity, because the progress-bar helpers, the detail launch
 * and runOnUiThread all cast ctx to Activity.
 */
public class VoterListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * The rows the ListView shows. The constructor stores the caller's own list object, so filter,
     * updateList and the head-of-family loop change the caller's list in place.
     */
    private List<VoterListModel> voterList = null;
    /**
     * Copy of the rows taken at construction, used only by filter to rebuild voterList. Both lists
     * hold the same row objects, so status or head-of-family changes made through one are visible
     * through the other.
     */
    private List<VoterListModel> actualList = null;
    /**
     * Holder of the row bound most recently. getView overwrites it on every call, so click
     * handlers keep their own final copy and put it back here just before updateVoterList reads
     * it.
     */
    ViewHolder viewHolder;
    /**
     * Set by getPreferenceData from stored preferences, with a single space in place of a missing
     * value. They fill request parameters and the offline database rows.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    /**
     * Last position read by getLocation. The value is 0.0 until a location is read, and keeps its
     * previous value when none is available.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;


    /**
     * Keeps the caller's list as the displayed list and a separate copy for searching. The
     * inflater is resolved once here and reused for every row.
     */
    public VoterListAdapter(Context context, List<VoterListModel> voterList) {
        ctx = context;
        this.voterList = voterList;
        this.actualList = new ArrayList<VoterListModel>();
        this.actualList.addAll(voterList);
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Filters the shown list by matching the text against the voter fields
    public void filter(String charText) {
        // Lower-cases the query with the device locale so it compares against lower-cased fields.
        // For example, "RAM" becomes "ram" and matches an English name "Ramesh".
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first leaves only matches in the displayed list after this call. The full set
        // is kept only in actualList.
        voterList.clear();
        // An empty query restores every row from the snapshot, in its original order.
        if (charText.length() == 0) {
            voterList.addAll(actualList);
        } else {
            // Each row is added at most once, because the else-if chain stops at the first field
            // that contains the query. Fields are checked in this order: English name, Hindi name,
            // the two relative names, card number, address, house number, age, caste.
            // TextUtils.isEmpty skips null or empty fields before toLowerCase is called on them.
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
        // Switches between the screen's static list and its empty-text view. notifyDataSetChanged
        // runs only when there are matches; with zero matches the list is simply hidden.
        if (voterList.size() > 0) {
            VoterList.mListView.setVisibility(View.VISIBLE);
            VoterList.tvNoData.setVisibility(View.GONE);
            notifyDataSetChanged();
        } else {
            VoterList.mListView.setVisibility(View.GONE);
            VoterList.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    // Replaces the backing list
    public void setData(List<VoterListModel> item) {
        // Only swaps the reference, so callers must call notifyDataSetChanged afterwards, as
        // updateList and the head-of-family callback do. actualList is not touched, so a later
        // filter still starts from the construction-time snapshot.
        this.voterList = item;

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
        // The position doubles as the id, so an id follows the position, not the voter, after
        // filter or updateList reorders rows.
        return position;
    }

    /**
     * Position of the row last acted on. Click handlers set it; updateVoterList, updateList and
     * updateVoterListHeadOfFamily read it later. updateVoterList captures the row object at once
     * and recomputes the index from that object in its callback.
     */
    public int index;

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new holder is built on every call but is used only when a row is inflated; for a
        // recycled view it is replaced by the holder stored in the tag.
        viewHolder = new ViewHolder();

        if (view == null) {
            // Passing the parent with attachToRoot false applies the row layout's parameters
            // without adding the view to the list, which the ListView does itself.
            view = lInflater.inflate(R.layout.voter_list_row, parent, false);

            // The font is loaded from assets once per inflated row, not on every rebind of a
            // recycled row.
            Typeface typefaceFont = Typeface.createFromAsset(ctx.getAssets(),
                    "fonts/aveir_roman.ttf");

            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.tvHindiName = (TextView) view.findViewById(R.id.tvHindiName);
            viewHolder.tvCardNumber = (TextView) view.findViewById(R.id.tvCardNumber);
            viewHolder.tvGender = (TextView) view.findViewById(R.id.tvGender);
            viewHolder.tvAge = (TextView) view.findViewById(R.id.tvAge);
            viewHolder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            viewHolder.tvVerified1 = (TextView) view.findViewById(R.id.tvVerified1);

            viewHolder.llCorrection = (LinearLayout) view.findViewById(R.id.llCorrection);
            viewHolder.llVerified = (LinearLayout) view.findViewById(R.id.llVerified);
            viewHolder.llNotVerified = (LinearLayout) view.findViewById(R.id.llNotVerified);
            viewHolder.llMore = (LinearLayout) view.findViewById(R.id.llMore);

            viewHolder.ivVerified = (ImageView) view.findViewById(R.id.ivVerified);
            viewHolder.ivNotVerified = (ImageView) view.findViewById(R.id.ivNotVerified);
            viewHolder.ivMore = (ImageView) view.findViewById(R.id.ivMore);
            viewHolder.ivStatus = (ImageView) view.findViewById(R.id.ivStatus);

            viewHolder.tvVerified = (TextView) view.findViewById(R.id.tvVerified);
            viewHolder.tvNotVerified = (TextView) view.findViewById(R.id.tvNotVerified);
            viewHolder.tvMore = (TextView) view.findViewById(R.id.tvMore);
            viewHolder.tvHouse = (TextView) view.findViewById(R.id.tvHouse);
            viewHolder.tvCaste = (TextView) view.findViewById(R.id.tvCaste);
            viewHolder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            viewHolder.likeButtonView = (LikeButtonView) view.findViewById(R.id.likeButtonView);
            viewHolder.starView = (ImageView) view.findViewById(R.id.ivStar);
            viewHolder.tvVerified.setTypeface(typefaceFont);
            viewHolder.tvNotVerified.setTypeface(typefaceFont);
            viewHolder.tvMore.setTypeface(typefaceFont);
            viewHolder.tvVerified1.setTypeface(typefaceFont);
            viewHolder.tvName.setTypeface(typefaceFont);
            viewHolder.tvHindiName.setTypeface(typefaceFont);
            viewHolder.tvCardNumber.setTypeface(typefaceFont);
            viewHolder.tvGender.setTypeface(typefaceFont);
            viewHolder.tvAge.setTypeface(typefaceFont);
            viewHolder.tvAddress.setTypeface(typefaceFont);
            viewHolder.tvCaste.setTypeface(typefaceFont);
            viewHolder.tvHouse.setTypeface(typefaceFont);

            // Storing the holder as the tag lets recycled rows skip every findViewById call above.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each text is a fixed label plus the field value. An empty string stands in for a null or
        // empty value, so the label still shows and "null" is never printed.
        viewHolder.tvName.setText("नाम : " + (TextUtils.isEmpty(voterList.get(
                position).getName_en()) ? "" : voterList.get(
                position).getName_en()));
        viewHolder.tvHindiName.setText("रिश्तेदार : " + (TextUtils.isEmpty(voterList.get(
                position).getR_name_en()) ? "" : voterList.get(position).getR_name_en()));
        viewHolder.tvCardNumber.setText("मतदाता आईडी संख्या : " + (TextUtils.isEmpty(voterList.get(
                position).getId_card_number()) ? "" : voterList.get(
                position).getId_card_number()));
        viewHolder.tvGender.setText("लिंग : " + (TextUtils.isEmpty(voterList.get(
                position).getGender()) ? "" : voterList.get(
                position).getGender()));
        viewHolder.tvAge.setText("आयु : " + (TextUtils.isEmpty(voterList.get(
                position).getAge()) ? "" : voterList.get(position).getAge()));
        viewHolder.tvHouse.setText("घर क्रमांक : " + (TextUtils.isEmpty(voterList.get(
                position).getHouse_no()) ? "" : voterList.get(
                position).getHouse_no()));
        viewHolder.tvAddress.setText("पता : " + (TextUtils.isEmpty(voterList.get(
                position).getAddress()) ? "" : voterList.get(
                position).getAddress()));
        viewHolder.tvCaste.setText("जाति : " + (TextUtils.isEmpty(voterList.get(
                position).getCaste()) ? "" : voterList.get(
                position).getCaste()));

        // Every visual state is reset to its default first, because a recycled view may come from
        // a row with another status. The verify_status checks below then override these defaults.
        viewHolder.tvCardNumber.setVisibility(View.VISIBLE);

        viewHolder.ivVerified.setBackgroundResource(R.drawable.ver_w);
        viewHolder.ivNotVerified.setBackgroundResource(R.drawable.not_ver_w);
        viewHolder.ivMore.setBackgroundResource(R.drawable.more_w);

        viewHolder.llVerified.setBackgroundColor(ctx.getResources().getColor(R.color.lightgreen));
        viewHolder.llNotVerified.setBackgroundColor(ctx.getResources().getColor(R.color.lightred));
        viewHolder.llMore.setBackgroundColor(ctx.getResources().getColor(R.color.lightblue));
        viewHolder.llCorrection.setVisibility(View.GONE);
        viewHolder.llVerified.setClickable(true);
        viewHolder.llVerified.setEnabled(true);
        viewHolder.llNotVerified.setClickable(true);
        viewHolder.llNotVerified.setEnabled(true);

        // Status "1" and "2" both show the correction strip with the modifier's name and differ
        // only in the status icon. Any other value, and an empty or null status, leaves the strip
        // hidden by the reset above.
        if (!TextUtils.isEmpty(voterList.get(
                position).getVerify_status())) {
            if (voterList.get(
                    position).getVerify_status().equalsIgnoreCase("1")) {
                viewHolder.llCorrection.setVisibility(View.VISIBLE);
                viewHolder.tvVerified1.setText(voterList.get(
                        position).getModify_by());
                viewHolder.ivStatus.setBackgroundResource(R.drawable.ver);

            } else if (voterList.get(
                    position).getVerify_status().equalsIgnoreCase("2")) {
                viewHolder.llCorrection.setVisibility(View.VISIBLE);
                viewHolder.tvVerified1.setText(voterList.get(
                        position).getModify_by());
                viewHolder.ivStatus.setBackgroundResource(R.drawable.not_ver);
            }
        }

        // Once a row has status "1" or "2", both verify buttons turn dark grey and are disabled,
        // so the row cannot be verified again from this list. Any other non-empty value re-applies
        // the enabled defaults; an empty status keeps the reset state.
        if (!TextUtils.isEmpty(voterList.get(
                position).getVerify_status())) {
            if (voterList.get(
                    position).getVerify_status().equalsIgnoreCase("1") || voterList.get(
                    position).getVerify_status().equalsIgnoreCase("2")) {

                viewHolder.llVerified.setBackgroundColor(ctx.getResources().getColor(R.color.darkGrey));
                viewHolder.llNotVerified.setBackgroundColor(ctx.getResources().getColor(R.color.darkGrey));
                viewHolder.llVerified.setClickable(false);
                viewHolder.llVerified.setEnabled(false);
                viewHolder.llNotVerified.setClickable(false);
                viewHolder.llNotVerified.setEnabled(false);

            } else {

                viewHolder.llVerified.setBackgroundColor(ctx.getResources().getColor(R.color.lightgreen));
                viewHolder.llNotVerified.setBackgroundColor(ctx.getResources().getColor(R.color.lightred));
                viewHolder.llVerified.setClickable(true);
                viewHolder.llVerified.setEnabled(true);
                viewHolder.llNotVerified.setClickable(true);
                viewHolder.llNotVerified.setEnabled(true);

            }
        }

        // Only "1" lights the star; "0", any other value, null or empty shows it off. Every branch
        // sets an image because a recycled view keeps the previous row's star.
        if (!TextUtils.isEmpty(voterList.get(position).head_of_family)) {
            if (voterList.get(position).head_of_family.equalsIgnoreCase("1")) {
                viewHolder.starView.setImageResource(R.drawable.ic_star_rate_on);
            } else {
                viewHolder.starView.setImageResource(R.drawable.ic_star_rate_off);
            }
        } else {
            viewHolder.starView.setImageResource(R.drawable.ic_star_rate_off);
        }

        // Final copy of this row's holder for the listeners. By the time a click arrives, the
        // viewHolder field may point at another row.
        final ViewHolder holder = viewHolder;
        viewHolder.llVerified.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switches the icons to their white images while the request runs. The failure
                // paths of updateVoterList set them back to the coloured images.
                holder.ivVerified.setImageResource(R.drawable.ver_w);
                holder.ivNotVerified.setImageResource(R.drawable.not_ver_w);
                holder.ivVerified.setClickable(false);
                holder.ivNotVerified.setClickable(false);
                String id = voterList.get(position).getId();
                // Order matters: the progress bar, index, location and preferences are all set
                // before updateVoterList or the offline inserts, which read those fields.
                showPrograssBar();
                index = position;
                getLocation();
                getPreferenceData();

                // Putting this row's holder back in the field lets updateVoterList capture the
                // right holder for its failure paths.
                if (CheckNet.IsInternet(ctx)) {
                    viewHolder = holder;
                    updateVoterList("1", id);
                } else {
                    // Offline: store the change locally for a later sync
                    String modifiedBy = Utility.getStringPreferences(ctx, "first_name")
                            + " "
                            + Utility
                            .getStringPreferences(ctx, "last_name");

                    // Offline path: the full record is queued in the sync table with status "1".
                    // Both trailing arguments are passed as "1", and location is stored as text
                    // such as "0.0".
                    SyncAddUpdateVoterDatabase database = new SyncAddUpdateVoterDatabase(ctx);
                    database.insertVoterDetails(id,
                            voterList.get(position).getId_card_number(),
                            voterList.get(position).getHouse_no(),
                            voterList.get(position).getName_hi(),
                            voterList.get(position).getName_en(),
                            voterList.get(position).getDob(),
                            voterList.get(position).getGender(),
                            voterList.get(position).getAge(),
                            voterList.get(position).getAc_number(),
                            voterList.get(position).getPart_number(),
                            voterList.get(position).getSection_number(),
                            voterList.get(position).getSection_name(),
                            voterList.get(position).getFamily_size(),
                            voterList.get(position).getR_type(),
                            voterList.get(position).getR_name_en(),
                            voterList.get(position).getR_name_hi(),
                            voterList.get(position).getStatus_type(),
                            voterList.get(position).getMobile(),
                            voterList.get(position).getEmail(),
                            voterList.get(position).getAddress(),
                            voterList.get(position).getCity(),
                            voterList.get(position).getState(),
                            preferenceCompanyId,
                            voterList.get(position).
                                    getCreated_at(),
                            voterList.get(position).
                                    getUpdated_at(),
                            voterList.get(position).
                                    getCountry(),
                            voterList.get(position).
                                    getAdded_by(),
                            voterList.get(position).getConstituency(),
                            voterList.get(position).
                                    getVillage(),
                            voterList.get(position).
                                    getWard(),
                            modifiedBy,
                            "" + String.valueOf(latitude),
                            "" + String.valueOf(longitude),
                            voterList.get(position).
                                    getCaste(),
                            voterList.get(position)
                                    .getBooth_number(),
                            voterList.get(position)
                                    .getBooth_name(), "1", "1");



                    // The same record also goes into the main voter table with status "1" and the
                    // row's current head-of-family value, so later local reads see the change.
                    VoterDatabase database1 = new VoterDatabase(ctx);
                    database1.insertVoterDetails(id,
                            voterList.get(position).getId_card_number(),
                            voterList.get(position).getHouse_no(),
                            voterList.get(position).getName_hi(),
                            voterList.get(position).getName_en(),
                            voterList.get(position).getDob(),
                            voterList.get(position).getGender(),
                            voterList.get(position).getAge(),
                            voterList.get(position).getAc_number(),
                            voterList.get(position).getPart_number(),
                            voterList.get(position).getSection_number(),
                            voterList.get(position).getSection_name(),
                            voterList.get(position).getFamily_size(),
                            voterList.get(position).getR_type(),
                            voterList.get(position).getR_name_en(),
                            voterList.get(position).getR_name_hi(),
                            voterList.get(position).getStatus_type(),
                            voterList.get(position).getMobile(),
                            voterList.get(position).getEmail(),
                            voterList.get(position).getAddress(),
                            voterList.get(position).getCity(),
                            voterList.get(position).getState(),
                            preferenceCompanyId,
                            voterList.get(position).
                                    getCreated_at(),
                            voterList.get(position).
                                    getUpdated_at(),
                            voterList.get(position).
                                    getCountry(),
                            voterList.get(position).
                                    getAdded_by(),
                            voterList.get(position).getConstituency(),
                            voterList.get(position).
                                    getVillage(),
                            voterList.get(position).
                                    getWard(),
                            modifiedBy,
                            "" + String.valueOf(latitude),
                            "" + String.valueOf(longitude),
                            voterList.get(position).
                                    getCaste(),
                            voterList.get(position)
                                    .getBooth_number(),
                            voterList.get(position)
                                    .getBooth_name(), "1",
                            voterList.get(position).getHead_of_family());

                    // updateList sets the status, moves the row to the end, hides the progress bar
                    // and, for "1", opens the like/dislike dialog. Offline verification therefore
                    // ends the same way as an accepted request.
                    updateList("1", modifiedBy);
                }


            }
        });

        // Same steps as the verified handler, but with status "2". Because updateList opens the
        // dialog only for "1", this path never shows the like/dislike choice.
        viewHolder.llNotVerified.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                holder.ivVerified.setImageResource(R.drawable.ver_w);
                holder.ivNotVerified.setImageResource(R.drawable.not_ver_w);
                holder.ivVerified.setClickable(false);
                holder.ivNotVerified.setClickable(false);
                String id = voterList.get(position).getId();
                showPrograssBar();
                index = position;
                getLocation();
                getPreferenceData();
                if (CheckNet.IsInternet(ctx)) {
                    viewHolder = holder;
                    updateVoterList("2", id);
                } else {

                    String modifiedBy = Utility.getStringPreferences(ctx, "first_name")
                            + " "
                            + Utility
                            .getStringPreferences(ctx, "last_name");

                    // Queues the offline record in the sync table with status "2" and "1" as the
                    // final argument.
                    SyncAddUpdateVoterDatabase database = new SyncAddUpdateVoterDatabase(ctx);
                    database.insertVoterDetails(id,
                            voterList.get(position).getId_card_number(),
                            voterList.get(position).getHouse_no(),
                            voterList.get(position).getName_hi(),
                            voterList.get(position).getName_en(),
                            voterList.get(position).getDob(),
                            voterList.get(position).getGender(),
                            voterList.get(position).getAge(),
                            voterList.get(position).getAc_number(),
                            voterList.get(position).getPart_number(),
                            voterList.get(position).getSection_number(),
                            voterList.get(position).getSection_name(),
                            voterList.get(position).getFamily_size(),
                            voterList.get(position).getR_type(),
                            voterList.get(position).getR_name_en(),
                            voterList.get(position).getR_name_hi(),
                            voterList.get(position).getStatus_type(),
                            voterList.get(position).getMobile(),
                            voterList.get(position).getEmail(),
                            voterList.get(position).getAddress(),
                            voterList.get(position).getCity(),
                            voterList.get(position).getState(),
                            preferenceCompanyId,
                            voterList.get(position).
                                    getCreated_at(),
                            voterList.get(position).
                                    getUpdated_at(),
                            voterList.get(position).
                                    getCountry(),
                            voterList.get(position).
                                    getAdded_by(),
                            voterList.get(position).getConstituency(),
                            voterList.get(position).
                                    getVillage(),
                            voterList.get(position).
                                    getWard(),
                            modifiedBy,
                            "" + String.valueOf(latitude),
                            "" + String.valueOf(longitude),
                            voterList.get(position).
                                    getCaste(),
                            voterList.get(position)
                                    .getBooth_number(),
                            voterList.get(position)
                                    .getBooth_name(), "2", "1");



                    // Writes the record with status "2" and the current head-of-family value into
                    // the main voter table.
                    VoterDatabase database1 = new VoterDatabase(ctx);
                    database1.insertVoterDetails(id,
                            voterList.get(position).getId_card_number(),
                            voterList.get(position).getHouse_no(),
                            voterList.get(position).getName_hi(),
                            voterList.get(position).getName_en(),
                            voterList.get(position).getDob(),
                            voterList.get(position).getGender(),
                            voterList.get(position).getAge(),
                            voterList.get(position).getAc_number(),
                            voterList.get(position).getPart_number(),
                            voterList.get(position).getSection_number(),
                            voterList.get(position).getSection_name(),
                            voterList.get(position).getFamily_size(),
                            voterList.get(position).getR_type(),
                            voterList.get(position).getR_name_en(),
                            voterList.get(position).getR_name_hi(),
                            voterList.get(position).getStatus_type(),
                            voterList.get(position).getMobile(),
                            voterList.get(position).getEmail(),
                            voterList.get(position).getAddress(),
                            voterList.get(position).getCity(),
                            voterList.get(position).getState(),
                            preferenceCompanyId,
                            voterList.get(position).
                                    getCreated_at(),
                            voterList.get(position).
                                    getUpdated_at(),
                            voterList.get(position).
                                    getCountry(),
                            voterList.get(position).
                                    getAdded_by(),
                            voterList.get(position).getConstituency(),
                            voterList.get(position).
                                    getVillage(),
                            voterList.get(position).
                                    getWard(),
                            modifiedBy,
                            "" + String.valueOf(latitude),
                            "" + String.valueOf(longitude),
                            voterList.get(position).
                                    getCaste(),
                            voterList.get(position)
                                    .getBooth_number(),
                            voterList.get(position)
                                    .getBooth_name(), "2",
                            voterList.get(position).getHead_of_family());
                    // Moves the row to the end with status "2" and hides the progress bar; no
                    // dialog follows.
                    updateList("2", modifiedBy);

                }


            }
        });

        // Opens the read-only detail screen, passing the row as a Serializable extra. Request code
        // 1 lets the hosting Activity handle the result in onActivityResult.
        viewHolder.llMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                VoterListModel voterData = voterList.get(position);
                final Intent intent = new Intent(ctx, VoterDetailListNonEditable.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("VoterData", voterData);
                intent.putExtras(bundle);
                ((Activity) ctx).startActivityForResult(intent, 1);

            }
        });

        // Sends the head-of-family request and plays the star animation in the same click, before
        // the server answers; the row data itself changes only when the request succeeds.
        viewHolder.likeButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                VoterListModel voterData = voterList.get(position);
                index = position;
                String house = voterData.getHouse_no();
                // Null fields become empty strings here, so the equalsIgnoreCase calls on them in
                // the head-of-family callback never run on null.
                String houseNo = TextUtils.isEmpty(house) ? "" : house;

                String add = voterData.getAddress();
                String address = TextUtils.isEmpty(add) ? "" : add;

                String cont = voterData.getConstituency();
                String constituency = TextUtils.isEmpty(cont) ? "" : cont;

                String boothNo = voterData.getBooth_number();
                String booth_number = TextUtils.isEmpty(boothNo) ? "" : boothNo;

                String id = voterData.getId();
                updateVoterListHeadOfFamily(id, houseNo, address, constituency, booth_number);


                // These views are looked up inside the clicked LikeButtonView, not in the whole
                // row.
                ImageView starView = (ImageView) view.findViewById(R.id.ivStar);
                CircleView vCircle = (CircleView) view.findViewById(R.id.vCircle);
                DotsView vDotsView = (DotsView) view.findViewById(R.id.vDotsView);
                // The animation plays only when the row's value is "0". A row already at "1", or
                // with an empty or null value, still sends the request but shows no animation.
                if (!TextUtils.isEmpty(voterData.head_of_family)) {
                    if (voterData.head_of_family.equalsIgnoreCase("0")) {
                        starView.setImageResource(R.drawable.ic_star_rate_on);
                        // Any running animation is cancelled and scale and progress are set to
                        // zero, so each run starts from an empty state.
                        starView.animate().cancel();
                        starView.setScaleX(0);
                        starView.setScaleY(0);
                        vCircle.setInnerCircleRadiusProgress(0);
                        vCircle.setOuterCircleRadiusProgress(0);
                        vDotsView.setCurrentProgress(0);

                        // Timeline in milliseconds, all started together: outer circle 0 to 250,
                        // inner circle 200 to 400, star scale 250 to 600 with overshoot, dots 50
                        // to 950. The whole set ends at 950.
                        AnimatorSet animatorSet = new AnimatorSet();

                        ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(vCircle, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                        outerCircleAnimator.setDuration(250);
                        outerCircleAnimator.setInterpolator(LikeButtonView.DECCELERATE_INTERPOLATOR);

                        ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(vCircle, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                        innerCircleAnimator.setDuration(200);
                        innerCircleAnimator.setStartDelay(200);
                        innerCircleAnimator.setInterpolator(LikeButtonView.DECCELERATE_INTERPOLATOR);

                        ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(starView, ImageView.SCALE_Y, 0.2f, 1f);
                        starScaleYAnimator.setDuration(350);
                        starScaleYAnimator.setStartDelay(250);
                        starScaleYAnimator.setInterpolator(LikeButtonView.OVERSHOOT_INTERPOLATOR);

                        ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(starView, ImageView.SCALE_X, 0.2f, 1f);
                        starScaleXAnimator.setDuration(350);
                        starScaleXAnimator.setStartDelay(250);
                        starScaleXAnimator.setInterpolator(LikeButtonView.OVERSHOOT_INTERPOLATOR);

                        ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(vDotsView, DotsView.DOTS_PROGRESS, 0, 1f);
                        dotsAnimator.setDuration(900);
                        dotsAnimator.setStartDelay(50);
                        dotsAnimator.setInterpolator(LikeButtonView.ACCELERATE_DECELERATE_INTERPOLATOR);

                        animatorSet.playTogether(
                                outerCircleAnimator,
                                innerCircleAnimator,
                                starScaleYAnimator,
                                starScaleXAnimator,
                                dotsAnimator
                        );

                        // If the animation is cancelled, the circles and dots are cleared and the
                        // star is left at full size instead of part-way through its scale.
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                vCircle.setInnerCircleRadiusProgress(0);
                                vCircle.setOuterCircleRadiusProgress(0);
                                vDotsView.setCurrentProgress(0);
                                starView.setScaleX(1);
                                starView.setScaleY(1);
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Posting through runOnUiThread lets callbacks and click handlers toggle VoterList's shared
     * progress bar whichever thread they run on.
     */
    public void showPrograssBar() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                VoterList.mProgressBar.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hides the shared progress bar on the UI thread. Every outcome of the verify and
     * head-of-family requests reaches this method.
     */
    public void hideProgressBar() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                VoterList.mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A new MyLocation is created on each call. When no location can be read, latitude and
     * longitude keep their previous values, which start at 0.0.
     */
    private void getLocation() {
        MyLocation myLocation = new MyLocation(ctx);
        if (myLocation.canGetLocation()) {
            latitude = myLocation.getLatitude();
            longitude = myLocation.getLongitude();
        }
    }

    /**
     * Posts a verification change for one row. The holder and the row object are captured now,
     * because the index and viewHolder fields can change before the response arrives.
     */
    private void updateVoterList(final String verify_status, final String id) {
        final ViewHolder holder = viewHolder;
        final VoterListModel voter = voterList.get(index);
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("company_id", preferenceCompanyId);
        paramsHashMap.put("employee_id", getPreferenceUserId);
        paramsHashMap.put("verify_status", verify_status);
        paramsHashMap.put("id", id);
        // Coordinates are sent as text; when no location has been read they go as "0.0".
        paramsHashMap.put("lat", "" + latitude);
        paramsHashMap.put("lng", "" + longitude);
        // The token is sent as its own argument and the other values as a parameter map. The
        // callback then handles the result for the captured row.
        RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, paramsHashMap).enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                // Only an HTTP 200 whose body reports success updates the local table and the
                // list. Every other response hides the progress bar and restores the icons.
                if (response.code() == 200) {
                    if (response.body().isResult()) {
                        AddExpensesResponseModel apiResponse = response.body();
                        VoterDatabase database = new VoterDatabase(ctx);


                        String modifiedBy = Utility.getStringPreferences(ctx, "first_name")
                                + " "
                                + Utility
                                .getStringPreferences(ctx, "last_name");

                        // The local table is updated only after the server has accepted the
                        // change, using the signed-in user's first and last name as the modifier.
                        database.updateRecordStatus(verify_status, id, modifiedBy);

                        // Only status "2" shows the server's message; a "1" leads to the
                        // like/dislike dialog instead.
                        if (verify_status.equalsIgnoreCase("2")) {
                            Toast.makeText(ctx, "" + apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // The row is found again by object because filtering or another update may
                        // have moved it. Example: the row was clicked at position 3 and a later
                        // filter put it at 1; indexOf returns 1 and updateList moves that entry.
                        // At -1 the row is not shown, so the object is updated directly, and
                        // actualList sees the change through the shared object.
                        int pos = voterList.indexOf(voter);
                        if (pos >= 0) {
                            index = pos;
                            updateList(verify_status, modifiedBy);
                        } else {
                            voter.setVerify_status(verify_status);
                            voter.setModify_by(modifiedBy);
                            hideProgressBar();
                            if (verify_status.equalsIgnoreCase("1")) {
                                showLikeDislikeDialog(voter.getBooth_number(), voter.getConstituency(), voter.getId());
                            }
                        }
                    } else {

                        // The server refused the change: the list and local table are left as they
                        // were, and the coloured icons return.
                        hideProgressBar();
                        holder.ivVerified.setImageResource(R.drawable.ver);
                        holder.ivNotVerified.setImageResource(R.drawable.not_ver);
                    }
                } else {
                    hideProgressBar();
                    holder.ivVerified.setImageResource(R.drawable.ver);
                    holder.ivNotVerified.setImageResource(R.drawable.not_ver);
                }

            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                hideProgressBar();
                holder.ivVerified.setImageResource(R.drawable.ver);
                holder.ivNotVerified.setImageResource(R.drawable.not_ver);
            }
        });
    }

    /**
     * Called before each request, not once, and stores a single space for any missing value. The
     * parameter maps and database inserts therefore never receive null from these fields.
     */
    private void getPreferenceData() {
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
     * Sets the status and modifier on the row at index, then moves it to the end of the displayed
     * list. Example: with five rows and index 1, that row is removed and added back at position 4,
     * and the rows from 2 to 4 move up one place. index must be a valid position, or get throws
     * IndexOutOfBoundsException.
     */
    public void updateList(String int1, String name) {
        VoterListModel voterData = voterList.get(index);
        voterData.setVerify_status(int1);
        voterData.setModify_by(name);
        voterList.remove(index);
        voterList.add(voterData);
        // setData receives the same list, so this only reassigns the field; notifyDataSetChanged
        // is what redraws the moved row.
        setData(voterList);
        notifyDataSetChanged();
        hideProgressBar();
        if (int1.equalsIgnoreCase("1")) {
            showLikeDislikeDialog(voterData.getBooth_number(), voterData.getConstituency(), voterData.getId());
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must pick one of the three options. Each option
     * sends its value for this voter and then dismisses the dialog.
     */
    private void showLikeDislikeDialog(final String booth_number, final String constituency,
                                       final String id) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.like_dislike);
        LinearLayout llLike = (LinearLayout) dialog.findViewById(R.id.llLike);
        LinearLayout llDislike = (LinearLayout) dialog.findViewById(R.id.llDislike);
        LinearLayout llNota = (LinearLayout) dialog.findViewById(R.id.llNota);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like sends "1", dislike sends "0", and the third option sends "2".
                addVoterInterest(booth_number, "1", constituency, id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        llDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoterInterest(booth_number, "0", constituency, id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        llNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoterInterest(booth_number, "2", constituency, id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the choice when a connection is available. Offline, or when the request fails, the
     * choice is stored in the local interest table instead. A non-200 or unsuccessful response is
     * neither shown nor stored.
     */
    private void addVoterInterest(final String booth_number, final String like, final String constituency,
                                  final String id) {
        if (CheckNet.IsInternet(ctx)) {
            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            // Uses the preference values set by getPreferenceData during the verify click that
            // opened the dialog.
            paramsHashMap.put("company_id", preferenceCompanyId);
            paramsHashMap.put("employee_id", getPreferenceUserId);
            paramsHashMap.put("constituency", constituency);
            paramsHashMap.put("booth_number", booth_number);
            paramsHashMap.put("like", like);
            paramsHashMap.put("id", id);
            RetrofitApiInterface.callApiInterfaceAssignlist().addVoterInterest(getPreferenceToken, paramsHashMap).enqueue(new Callback<AddExpensesResponseModel>() {
                @Override
                public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                    if (response.code() == 200) {
                        if (response.body().isResult()) {
                            AddExpensesResponseModel apiResponse = response.body();
                            Toast.makeText(ctx, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                    VoterInterestDatabase interestDatabase = new VoterInterestDatabase(ctx);
                    interestDatabase.insertContact(id, like, booth_number, constituency, getPreferenceUserId, preferenceCompanyId);
                }
            });
        } else {
            VoterInterestDatabase interestDatabase = new VoterInterestDatabase(ctx);
            interestDatabase.insertContact(id, like, booth_number, constituency, getPreferenceUserId, preferenceCompanyId);
        }

    }


    /**
     * Marks this voter as head of family by sending head_of_family "1" through the same update
     * endpoint as verification. Location and preferences are refreshed here because this path does
     * not pass through the verify handlers.
     */
    private void updateVoterListHeadOfFamily(final String id, final String house, final String address,
                                             final String constituency, final String boothNo) {
        // Captured now so the callback updates this row even if index changes before the response
        // arrives.
        final VoterListModel voter = voterList.get(index);
        getLocation();
        getPreferenceData();
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("company_id", preferenceCompanyId);
        paramsHashMap.put("employee_id", getPreferenceUserId);
        paramsHashMap.put("head_of_family", "1");
        paramsHashMap.put("id", id);
        paramsHashMap.put("lat", "" + latitude);
        paramsHashMap.put("lng", "" + longitude);
        RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, paramsHashMap).enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                if (response.code() == 200) {
                    if (response.body().isResult()) {
                        VoterDatabase database = new VoterDatabase(ctx);
                        // The local table is changed only after the server accepts, using the
                        // household fields that identify the family.
                        database.updateHeadOfFamily(id, house, address, constituency, boothNo);

                        voter.setHead_of_family("1");
                        // Clear the head-of-family mark on the other members of the same household
                        for (int i = 0; i < voterList.size(); i++) {
                            // A row counts as part of the same household only when house number,
                            // address, constituency and booth number all match, ignoring case. For
                            // example, house "12A" matches "12a", but the same house number with a
                            // different booth does not.
                            if ((id != voterList.get(i).getId()) &&
                                    (house.equalsIgnoreCase(voterList.get(i).getHouse_no())) &&
                                    (address.equalsIgnoreCase(voterList.get(i).getAddress())) &&
                                    (constituency.equalsIgnoreCase(voterList.get(i).getConstituency()))
                                    && (boothNo.equalsIgnoreCase(voterList.get(i).getBooth_number()))) {
                                voterList.get(i).setHead_of_family("0");
                            }
                        }
                        // Redraws the list so the new star state shows on the chosen row and on
                        // its household members.
                        setData(voterList);
                        notifyDataSetChanged();
                        hideProgressBar();
                    } else {
                        hideProgressBar();
                    }
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                // Hides the progress bar; no head-of-family change is made locally.
                hideProgressBar();
                viewHolder.ivVerified.setImageResource(R.drawable.ver);
                viewHolder.ivNotVerified.setImageResource(R.drawable.not_ver);
            }
        });
    }

    /**
     * Keeps a row's views so rebinding a recycled row needs no lookups. getView stores it as the
     * row view's tag.
     */
    public static class ViewHolder {
        public TextView tvName, tvHindiName, tvCardNumber, tvGender, tvAge, tvVerified1,
                tvAddress, tvVerified, tvNotVerified, tvMore, tvHouse, tvCaste, tvCorrection;
        LinearLayout llVerified, llNotVerified, llMore, llCorrection;
        ImageView ivVerified, ivNotVerified, ivMore, ivStatus, starView;
        LikeButtonView likeButtonView;
    }


}
