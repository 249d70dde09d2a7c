/*
 * Turns typed text into place suggestions for a RecyclerView. The Filter from getFilter runs
 * getAutocomplete on the filter's background thread. There it blocks on the Places autocomplete
 * call, limited to mBounds and mPlaceFilter, and copies each prediction's id and full text into a
 * PlaceAutocomplete. publishResults then swaps in the whole result list on the main thread and
 * redraws, and the view holders show each description in the aveir_roman font.
 */
package com.valvovia.adapterpackage;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valvovia.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions for CreateArea's search box. Filtering asks the Places autocomplete for the
 * typed text within the given bounds and filter, on the filter's worker thread, then shows the
 * (place id, description) rows. Row taps are handled by CreateArea.
 */
public class PlacesAutoCompleteAdapter extends RecyclerView.Adapter<PlacesAutoCompleteAdapter.PredictionHolder> implements Filterable {

    private final Context mContext;
    private final int mLayout;
    private final GoogleApiClient mGoogleApiClient;
    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;
    /**
     * Replaced as a whole by publishResults and never edited in place; it starts empty, so nothing
     * shows before the first search.
     */
    private List<PlaceAutocomplete> mResultList = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
                                     LatLngBounds bounds, AutocompleteFilter filter) {
        mContext = context;
        mLayout = resource;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * One suggestion; its text is what CreateArea puts into the search box.
     */
    public class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        /**
         * Holds the values read from a prediction so they stay usable after its buffer is
         * released.
         */
        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

    static class PredictionHolder extends RecyclerView.ViewHolder {
        private final TextView mPrediction;

        PredictionHolder(View itemView) {
            super(itemView);
            mPrediction = (TextView) itemView.findViewById(R.id.searchAddress);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves values null, so publishResults keeps the rows already
                // shown.
                if (constraint != null) {
                    List<PlaceAutocomplete> found = getAutocomplete(constraint);
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result list is not null, so it clears the rows; this happens when
                // nothing matched or the client was not connected.
                if (results != null && results.values != null) {
                    mResultList = (List<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    private List<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
        List<PlaceAutocomplete> list = new ArrayList<>();
        // Without a connected client no request is made, and an empty list comes back.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // await blocks until the answer arrives, which is workable here only because
            // performFiltering runs off the main thread.
            AutocompletePredictionBuffer predictions = Places.GeoDataApi
                    .getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter).await();
            for (int i = 0; i < predictions.getCount(); i++) {
                list.add(new PlaceAutocomplete(predictions.get(i).getPlaceId(), predictions.get(i).getFullText()));
            }
            // The buffer is released after its entries are copied into PlaceAutocomplete objects,
            // so the rows never read from it.
            predictions.release();
        }
        return list;
    }

    @Override
    public PredictionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        PredictionHolder holder = new PredictionHolder(view);
        holder.mPrediction.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/aveir_roman.ttf"));
        return holder;
    }

    @Override
    public void onBindViewHolder(PredictionHolder holder, int position) {
        // Rows show the full suggestion text; the place id stays in the item for getItem callers.
        holder.mPrediction.setText(mResultList.get(position).description);
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the place id's string hash, so it follows the place, not its position
        // in the list.
        return mResultList.get(position).placeId.toString().hashCode();
    }

    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }
}
