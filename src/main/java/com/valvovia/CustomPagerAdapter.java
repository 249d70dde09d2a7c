/*
 * Supplies a ViewPager page for each NotesListModel.Data entry: the attachment URL is loaded into
 * an image with Glide, and for media type "2" the image is hidden and a play button opens
 * PlayMusic with that URL. instantiateItem inflates pager_item, adds it to the container and
 * returns it as the page key, which isViewFromObject matches and destroyItem removes; the list is
 * held by reference, so getCount reflects its current size.
 */
package com.valvovia;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvovia.dto.NotesListModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<NotesListModel.Data> pathOfImages;

    public CustomPagerAdapter(Context context, List<NotesListModel.Data> pathOfImages) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pathOfImages = pathOfImages;
    }

    @Override
    public int getCount() {
        return pathOfImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casts to RelativeLayout, so pager_item's root must be one, or this throws
        // ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        final ImageView imagePlay = itemView.findViewById(R.id.imagePlay);

        // Overridden by the media-type branch below for every item.
        imagePlay.setVisibility(View.VISIBLE);

        RequestOptions requestOptions = new RequestOptions().fitCenter();
        // Glide loads the URL even for audio items, whose image view is then hidden.
        Glide
                .with(mContext)
                .load(pathOfImages.get(position).getAttachment_url())
                .apply(requestOptions)
                .into(imageView);

        container.addView(itemView);
        // audio items show the play button instead of the image
        if (pathOfImages.get(position).getMedia_type().equals("2")){
            imageView.setVisibility(View.GONE);
            imagePlay.setVisibility(View.VISIBLE);
        }else {
            imagePlay.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the list at tap time, so the entry at that position then decides.
                if(pathOfImages.get(position).getMedia_type().equals("2")){
                    Intent intent = new Intent(mContext, PlayMusic.class);
                    intent.putExtra("url",pathOfImages.get(position).getAttachment_url());
                    mContext.startActivity(intent);
                }
            }
        });
        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
