/*
 * Adapts document category entries for a ListView; each row shows the document name plus either
 * its category name or an icon chosen by the entry's type code. Rows are recycled through a
 * ViewHolder kept in the view's tag, and setData swaps the backing list without notifying the
 * view.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.modlepackage.DocumentCategoryResponseModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DocumentListAdapter extends BaseAdapter
{
    ViewHolder viewHolder;
    private List<DocumentCategoryResponseModel.Data> notesList = null;
    private LayoutInflater lInflater;
    private Context ctx;

    public DocumentListAdapter(Context ctx, List<DocumentCategoryResponseModel.Data> notesList) {
        this.ctx = ctx;
        this.notesList = notesList;
        // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
        this.lInflater = ((LayoutInflater)this.ctx.getSystemService("layout_inflater"));
    }

    public void setData(List<DocumentCategoryResponseModel.Data> getArrayList) {
        this.notesList = getArrayList;
    }

    public int getCount() {
        return this.notesList.size();
    }

    public Object getItem(int position) {
        return this.notesList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Same holder pattern as the other adapter: a new holder on each call, replaced by the
        // tagged one for recycled rows.
        this.viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = this.lInflater.inflate(R.layout.notes_list_row, parent, false);
            // Created only for newly inflated rows.
            Typeface mediumTF = Typeface.createFromAsset(ctx.getAssets(), "fonts/aveir_roman.ttf");
            this.viewHolder.tvFollowUp = ((TextView) convertView.findViewById(R.id.tvFollowup));
            this.viewHolder.tvFollowUp.setTypeface(mediumTF);
            this.viewHolder.tvTitle = ((TextView) convertView.findViewById(R.id.tvTitle));
            this.viewHolder.tvTitle.setTypeface(mediumTF);
            this.viewHolder.rnoteImageViewId = ((ImageView) convertView.findViewById(R.id.rnoteImageViewId));
            convertView.setTag(this.viewHolder);
        }
        else {
            this.viewHolder = ((ViewHolder)convertView.getTag());   }

        this.viewHolder.tvFollowUp.setText(this.notesList.get(position).getCategory_name());
        this.viewHolder.tvTitle.setText(this.notesList.get(position).getDocument_name());
        // Both views are reset to the default state first, because a recycled row may still carry
        // the visibility set for a different type.
        this.viewHolder.tvFollowUp.setVisibility(View.VISIBLE);
        this.viewHolder.rnoteImageViewId.setVisibility(View.GONE);
        // getType is called with no null check, so every item needs a non-null type; the
        // comparisons ignore case.
        if (notesList.get(position).getType().equalsIgnoreCase("1"))
        {
            // Type "1": Glide loads the image at doc_url, resized to 100x100, in place of the
            // category text.
            Glide.with(ctx).load(notesList.get(position).getDoc_url()).apply(new RequestOptions().override(100, 100)).into(this.viewHolder.rnoteImageViewId);
            this.viewHolder.rnoteImageViewId.setVisibility(View.VISIBLE);
            this.viewHolder.tvFollowUp.setVisibility(View.GONE);
        }
        else if (notesList.get(position).getType().equalsIgnoreCase("2"))
        {
            this.viewHolder.rnoteImageViewId.setVisibility(View.VISIBLE);
            this.viewHolder.tvFollowUp.setVisibility(View.GONE);

            // Pick an icon by file extension
            int drawableName = R.drawable.norecord;
            // The match ignores case, so "XLSX" gives the excel icon; an unknown value such as
            // "txt" gives norecord, and a null or empty one gives alldocument.
            String extension = notesList.get(position).getExtension();
            if (!TextUtils.isEmpty(extension))
            {
                if ((extension.equalsIgnoreCase("doc")) || (extension.equalsIgnoreCase("docx")) || (extension.equalsIgnoreCase("docm")) || (extension.equalsIgnoreCase("dotx")) || (extension.equalsIgnoreCase("dotm")) || (extension.equalsIgnoreCase("docb"))) {
                    drawableName = R.drawable.docx;
                }
                else if ((extension.equalsIgnoreCase("xls")) || (extension.equalsIgnoreCase("xlsx")) || (extension.equalsIgnoreCase("xlsm")) || (extension.equalsIgnoreCase("xltx")) || (extension.equalsIgnoreCase("xltm"))) {
                    drawableName = R.drawable.excel;
                }
                else if (extension.equalsIgnoreCase("pdf")) {
                    drawableName = R.drawable.pdf;
                }
                else {
                    drawableName = R.drawable.norecord;
                }
            }
            else {
                drawableName = R.drawable.alldocument;
            }

            Glide.with(ctx).load(drawableName).apply(new RequestOptions().override(100, 100)).into(this.viewHolder.rnoteImageViewId);
        }
        else if ((notesList.get(position).getType().equalsIgnoreCase("3")) || (notesList.get(position).getType().equalsIgnoreCase("4")))
        {
            this.viewHolder.rnoteImageViewId.setVisibility(View.VISIBLE);
            this.viewHolder.tvFollowUp.setVisibility(View.GONE);
            Glide.with(ctx).load(R.drawable.audio).apply(new RequestOptions().override(100, 100)).into(this.viewHolder.rnoteImageViewId);
        }
        else
        {
            // Any other type keeps the category text visible; the image is already hidden by the
            // reset above, so this only repeats that state.
            this.viewHolder.rnoteImageViewId.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvTitle;
        public TextView tvFollowUp;
        private ImageView rnoteImageViewId;
    }

}
