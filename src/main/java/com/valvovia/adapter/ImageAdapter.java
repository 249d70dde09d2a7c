/*
 * Backs a grid of announcement images: each cell loads its image URL through Glide with a circular
 * crop, and tapping a cell opens a title-less dialog that loads the same URL at full size. The URL
 * reaches the click handler through a keyed tag on the cell's ImageView, set on every bind and
 * read back at click time. Because of this, the handler attached once when a cell is first
 * inflated still opens the right image after the cell is recycled for another position.
 */
package com.valvovia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvovia.R;
import com.valvovia.dto.AnnoucementResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is held by reference, so the count and items follow any change made to it
     * elsewhere.
     */
    private ArrayList<AnnoucementResponse.Images> mThumbIds;

    public ImageAdapter(Context c, ArrayList<AnnoucementResponse.Images> mThumbIds) {
        mContext = c;
        this.mThumbIds = mThumbIds;
    }

    public int getCount() {
        return mThumbIds.size();
    }

    public Object getItem(int position) {
        return mThumbIds.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }




    // inflate a grid cell showing the image; tapping it opens a zoom dialog
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The click listener is attached only to freshly inflated cells, and recycled cells keep
        // theirs, so the listener must not capture position.
        if (convertView == null) {

            convertView = new View(mContext) ;
            convertView = vi.inflate(R.layout.gridview_layout, null);
            final ImageView image= (ImageView) convertView.findViewById(R.id.grid_image);


            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The URL is read when the tap happens, from the tag keyed by the image's own
                    // id, so a recycled cell opens the image it shows now rather than the one it
                    // was created for.
                    String  path= (String) view.getTag(image.getId());
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogimagezoom);
                    ImageView imageViewZoom = (ImageView)dialog.findViewById(R.id.rnoteImageViewId);
                     /* @Code for Cancel button*/
                    ImageView ImgBtnCancel = (ImageView)dialog.findViewById(R.id.imgCancel);
                    // The cancel image dismisses the dialog, and setCancelable below also lets
                    // back presses close it.
                    ImgBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(dialog!=null)
                                dialog.dismiss();
                        }
                    });

                    /* @Code for image set*/
                    Glide.with(mContext).load(path).into(imageViewZoom);
                    dialog.setCancelable(true);
                    dialog.show();

                }
            });


        }
        ImageView cellImage = (ImageView) convertView.findViewById(R.id.grid_image);
        // The tag has to be refreshed on every bind, not only at inflation, because the click
        // handler depends on it.
        cellImage.setTag(cellImage.getId(),mThumbIds.get(position).getImage_url());
        // The bordered placeholder shows until Glide finishes loading, and the circle crop is
        // applied to the loaded image.
        Glide.with(mContext).load(mThumbIds.get(position).getImage_url())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.imageview_border))
                .into(cellImage);
        return convertView;
    }


}
