/*
 * Backs a ListView of expense rows with two lists: expensesList, which is shown and counted and is
 * the same object the caller passed in, and arraylist, a private copy taken once in the
 * constructor. filter rebuilds expensesList from that copy by a case-insensitive substring match
 * on title, category and amount. It then switches the static listView and tvNoData of
 * ExpensesListActivity between the results and a no-result message. getView inflates or recycles a
 * row, loads its image with Glide and fills the text fields, picking the status color by comparing
 * the status with string resources.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvovia.modlepackage.ExpensesModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExpensesListAdapter extends BaseAdapter
{
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound at that
     * moment; no other method can rely on it.
     */
    ViewHolder viewHolder;
    /**
     * Snapshot of the items given to the constructor; filter always searches this copy, and
     * setData never changes it.
     */
    private List<ExpensesModel.Data> arraylist;
    /**
     * The list the ListView shows. It starts as the caller's own list object, so the clear and add
     * calls in filter change the caller's list too.
     */
    private List<ExpensesModel.Data> expensesList = null;
    public ExpensesListAdapter(Context context, List<ExpensesModel.Data> expensesList)
    {
        this.ctx = context;
        this.expensesList = expensesList;
        this.arraylist = new ArrayList<ExpensesModel.Data>();
        this.arraylist.addAll(expensesList);
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The query and each field are lowered with the default locale, so matching ignores case: the
     * query Fuel becomes fuel and keeps an item whose title is Fuel bill or whose category
     * contains fuel. An empty query puts every snapshot item back.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so results from this query are never appended to the output of a previous
        // filter.
        expensesList.clear();
        if (charText.length() == 0)
        {
            expensesList.addAll(arraylist);
        } else
        {
            for (ExpensesModel.Data vendorData : arraylist)
            {
                // Each field that gets evaluated is lower-cased; a null title, category or amount
                // simply does not match.
                if ((vendorData.getTitle() != null && vendorData.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) || (vendorData.getCategory() != null && vendorData.getCategory().toLowerCase(Locale.getDefault()).contains(charText)) || (vendorData.getAmount() != null && vendorData.getAmount().toLowerCase(Locale.getDefault()).contains(charText)))
                {
                    expensesList.add(vendorData);
                }
            }
        }
        // notifyDataSetChanged runs only when something matched. With no match the list view is
        // hidden and tvNoData shows the no-result text instead, and its text is set back to the
        // no-expenses message whenever matches exist.
        if (expensesList.size()>0)
        {
            ExpensesListActivity.listView.setVisibility(View.VISIBLE);
            ExpensesListActivity.tvNoData.setText(ctx.getResources().getString(R.string.scoutNoExpenses));
            ExpensesListActivity.tvNoData.setVisibility(View.GONE);
            notifyDataSetChanged();
        } else
        {
            ExpensesListActivity.listView.setVisibility(View.GONE);
            ExpensesListActivity.tvNoData.setText(ctx.getResources().getString(R.string.scoutNoResultFound));
            ExpensesListActivity.tvNoData.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Swaps only the shown list reference. It neither notifies the ListView nor refreshes the
     * arraylist snapshot, so a later filter still searches the items given to the constructor.
     */
    public void setData(List<ExpensesModel.Data> expensesList)
    {
        this.expensesList = expensesList;
    }
    @Override
    public int getCount()
    {
        return expensesList.size();
    }
    @Override
    public Object getItem(int i)
    {
        return expensesList.get(i);
    }
    @Override
    public long getItemId(int i)
    {
        // The row position doubles as the id, so an item's id changes when filtering moves it.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A fresh holder is built on each call but is replaced by the tagged one when a row is
        // recycled; only newly inflated rows look up their views and set the font.
        viewHolder = new ViewHolder();
        if (view == null)
        {
            view = lInflater.inflate(R.layout.expenses_list_row, viewGroup, false);
            // The font is loaded from assets once per inflated row, not on every bind.
            Typeface type = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            viewHolder.image_id = (CircleImageView) view.findViewById(R.id.image_id);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvTitle.setTypeface(type);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            viewHolder.tvDate.setTypeface(type);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolder.tvTime.setTypeface(type);
            viewHolder.tvAmout = (TextView) view.findViewById(R.id.tvAmout);
            viewHolder.tvAmout.setTypeface(type);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            viewHolder.tvStatus.setTypeface(type);
            viewHolder.tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            viewHolder.tvCategory.setTypeface(type);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null or empty image leaves imageUrl as an empty string. Placeholder and error are both
        // defaultbill, so that drawable shows while loading and whenever the load fails.
        String imageUrl="";
        if (!TextUtils.isEmpty(expensesList.get(i).getImage()))
        {
            imageUrl = expensesList.get(i).getImage();
        }
        RequestOptions myOptions = new RequestOptions();
        myOptions.placeholder(R.drawable.defaultbill);
        myOptions.error(R.drawable.defaultbill);
        Glide.with(ctx)
                .setDefaultRequestOptions(myOptions)
                .load(imageUrl)
                .apply(RequestOptions.fitCenterTransform())
                .into(viewHolder.image_id);

        // Every text field is set on each bind, to an empty string when the value is missing,
        // because a recycled row would otherwise still show the previous item's values.
        if (!TextUtils.isEmpty(expensesList.get(i).getTitle()))
        {
            viewHolder.tvTitle.setText(expensesList.get(i).getTitle());
        } else
        {
            viewHolder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(expensesList.get(i).getCategory()))
        {
            viewHolder.tvCategory.setText(expensesList.get(i).getCategory());
        } else
        {
            viewHolder.tvCategory.setText("");
        }
        if (!TextUtils.isEmpty(expensesList.get(i).getDate()))
        {
            viewHolder.tvDate.setText(expensesList.get(i).getDate());
        } else
        {
            viewHolder.tvDate.setText("");
        }
        if (!TextUtils.isEmpty(expensesList.get(i).getTime()))
        {
            viewHolder.tvTime.setText(expensesList.get(i).getTime());
        } else
        {
            viewHolder.tvTime.setText("");
        }
        //Submitted, Approved, Rejected, In Progress and Need Discussion.
        if (!TextUtils.isEmpty(expensesList.get(i).getStatus()))
        {
            // Status is matched against the string resources ignoring case, so a value differing
            // only in letter case from the approved text still gets scoutgreen. The raw status
            // text is shown in every branch; only the color changes.
            if (expensesList.get(i).getStatus().equalsIgnoreCase(ctx.getResources().getString(R.string.submitted)))
            {
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.ColorPrimaryDark));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
            else if (expensesList.get(i).getStatus().equalsIgnoreCase(ctx.getResources().getString(R.string.approved)))
            {
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.scoutgreen));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
            else if(expensesList.get(i).getStatus().equalsIgnoreCase(ctx.getResources().getString(R.string.rejected)))
            {
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.color_dark_red));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
            else if(expensesList.get(i).getStatus().equalsIgnoreCase(ctx.getResources().getString(R.string.need_Discussion)))
            {
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.yellowColor));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
            else if(expensesList.get(i).getStatus().equalsIgnoreCase(ctx.getResources().getString(R.string.in_progress)))
            {
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.orange));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
            else
            {
                // A status matching none of the five resources falls back to ColorPrimaryDark, the
                // same color as submitted.
                viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.ColorPrimaryDark));
                viewHolder.tvStatus.setText(expensesList.get(i).status);
            }
        } else
        {
            // A missing status is shown as the literal text Submitted in the submitted color.
            viewHolder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.ColorPrimaryDark));
            viewHolder.tvStatus.setText("Submitted");
        }
        if (!TextUtils.isEmpty(expensesList.get(i).getAmount()))
        {
            viewHolder.tvAmout.setText("\u20b9"+expensesList.get(i).getAmount());
        } else
        {
            viewHolder.tvAmout.setText("\u20b90");
        }
        return view;
    }
    /**
     * Caches the row's looked-up views so a recycled row needs no findViewById calls; it is stored
     * as the row view's tag.
     */
    public static class ViewHolder
    {
        public TextView tvTitle, tvDate, tvTime, tvAmout, tvStatus, tvCategory;
        private CircleImageView image_id;
    }
}
