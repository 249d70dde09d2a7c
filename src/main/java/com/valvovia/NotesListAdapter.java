/*
 * Binds each note to a recycled row view. Every row shows its place name, plus either the note
 * text, an image thumbnail or an audio icon, depending on the note's media_type. The owning
 * activity replaces the rows through setData and must then call notifyDataSetChanged.
 */
package com.valvovia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovia.dto.NotesListModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class NotesListAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    /**
     * Holds the caller's list by reference, so the adapter always reads whatever list was last
     * passed in.
     */
    private List<NotesListModel.Data> notesList = null;
    ViewHolder viewHolder;

    public NotesListAdapter(Context context, List<NotesListModel.Data> list) {
        ctx = context;
        notesList = list;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<NotesListModel.Data> list) {
        notesList = list;
    }

    @Override
    public int getCount() {
        return notesList.size();
    }

    @Override
    public Object getItem(int position) {
        return notesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so the same note can get a different id after setData.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but it is replaced by the one stored in the tag
        // whenever a view is reused.
        viewHolder = new ViewHolder();
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.notes_list_row, parent, false);
            // The font is loaded from assets only when a row view is first inflated; reused rows
            // keep it.
            Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/aveir_roman.ttf");

            viewHolder.tvFollowUp = (TextView) view.findViewById(R.id.tvFollowup);
            viewHolder.tvFollowUp.setTypeface(typeFace);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            viewHolder.tvTitle.setTypeface(typeFace);
            viewHolder.rnoteImageViewId=(ImageView)view.findViewById(R.id.rnoteImageViewId);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvFollowUp.setText(notesList.get(position).getNote_text());
        viewHolder.tvTitle.setText(notesList.get(position).getPlace_name());

        // Visibility is reset before each bind because a recycled view may still be in the image
        // state of an earlier row.
        viewHolder.tvFollowUp.setVisibility(View.VISIBLE);
        viewHolder.rnoteImageViewId.setVisibility(View.GONE);
        // Type "1" loads the attachment URL as a 100×100 thumbnail in place of the text, "2" shows
        // a fixed audio-file icon instead, and any other value keeps the text only.
        if(notesList.get(position).getMedia_type().equalsIgnoreCase("1")){



            Glide.with(ctx).load(notesList.get(position).getAttachment_url()).apply(new RequestOptions().override(100, 100)).into(viewHolder.rnoteImageViewId);
            viewHolder.rnoteImageViewId.setVisibility(View.VISIBLE);
            viewHolder.tvFollowUp.setVisibility(View.GONE);
        }else if(notesList.get(position).getMedia_type().equalsIgnoreCase("2")){

            viewHolder.tvFollowUp.setVisibility(View.GONE);
            viewHolder.rnoteImageViewId.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(R.drawable.ic_mp3_file).apply(new RequestOptions().override(100, 100)).into(viewHolder.rnoteImageViewId);

        }else{
            viewHolder.rnoteImageViewId.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder {
        public TextView tvFollowUp;
        public TextView tvTitle;
        private ImageView rnoteImageViewId;

    }
}
