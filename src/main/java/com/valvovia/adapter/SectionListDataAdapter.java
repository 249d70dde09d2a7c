/*
 * Binds reminder and notification cards in a RecyclerView. Each card gets an icon chosen by
 * comparing the item's title, ignoring case, with two string resources. Its message goes through
 * Utility.getRoles together with the role list held statically in Navigation, and its description
 * line is hidden when empty. Two typefaces are loaded once in the constructor and applied by each
 * row holder, which as an inner class reads them from the adapter.
 */
package com.valvovia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.dto.SingleItemModel;
import com.valvovia.utilitypackage.Utility;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    /**
     * These are loaded once per adapter and shared by every holder it creates.
     */
    Typeface  typeface,typefaceNormal;

    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        typeface= Typeface.createFromAsset(context.getAssets(), "fonts/aveir_roman.ttf");
        typefaceNormal=Typeface.createFromAsset(context.getAssets(), "fonts/futura light bt.ttf");


    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so its root layout params are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        SingleItemModel singleItem = itemsList.get(i);

        // A title that matches neither resource leaves the image untouched, so a recycled holder
        // keeps its previous icon or the layout's default.
        if(singleItem.getTitle().equalsIgnoreCase(mContext.getResources().getString(R.string.reminders)))
        {
            holder.itemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alert));
        }
        else if(singleItem.getTitle().equalsIgnoreCase(mContext.getResources().getString(R.string.currentnotification)))
        {
            holder.itemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.newnotification));
        }

        holder.tvMessage.setText(Utility.getRoles(Navigation.rolesList,singleItem.getMessage()));
        // A null or empty description sets the line to GONE so it takes no space; the else branch
        // is needed because a recycled holder may still be visible from an earlier item.
        if(!TextUtils.isEmpty(singleItem.getDescription())) {
            holder.tvDate_Time.setVisibility(View.VISIBLE);
            holder.tvDate_Time.setText(singleItem.getDescription());
        }
        else
            holder.tvDate_Time.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * The holder is non-static so that it can read the adapter's typefaces in its constructor.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage;
        protected TextView tvMessage,tvDate_Time;


        public SingleItemRowHolder(View view) {
            super(view);

            this.itemImage = (ImageView) view.findViewById(R.id.imgLogo);
            this.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            this.tvDate_Time = (TextView) view.findViewById(R.id.tvDescription);
            tvMessage.setTypeface(typefaceNormal);
            tvDate_Time.setTypeface(typefaceNormal);





            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


        }

    }

}
