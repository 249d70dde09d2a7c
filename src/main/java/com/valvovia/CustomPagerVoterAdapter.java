/*
 * Supplies a ViewPager page for each VoterNotesListModel.Data entry, choosing by file type which
 * of three views in pager_item is shown: the Glide-loaded image, a video button that opens
 * PlayVideo, or an audio button that opens PlayMusic, each player getting the file name as its url
 * extra. Pages are added to the container in instantiateItem, returned as the page key that
 * isViewFromObject matches, and removed in destroyItem.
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

import com.valvovia.dto.VoterNotesListModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

class CustomPagerVoterAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<VoterNotesListModel.Data> pathOfImages;

    public CustomPagerVoterAdapter(Context context, List<VoterNotesListModel.Data> pathOfImages) {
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
        // pager_item's root must be a RelativeLayout, or this cast throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        final ImageView imageAudio = itemView.findViewById(R.id.imagePlay);
        final ImageView imageVideo = itemView.findViewById(R.id.imageVideo);

        // Starts visible; the type checks below hide it for types 0 and 1.
        imageAudio.setVisibility(View.VISIBLE);

        RequestOptions requestOptions = new RequestOptions().fitCenter();
        Glide
                .with(mContext)
                .load(pathOfImages.get(position).getFile_name())
                .apply(requestOptions)
                .into(imageView);

        container.addView(itemView);
        // file type 0 = image, 1 = video, 2 = audio
        if (pathOfImages.get(position).getFile_type().equals("0")){
            imageView.setVisibility(View.VISIBLE);
            imageAudio.setVisibility(View.GONE);
            imageVideo.setVisibility(View.GONE);
        }else if(pathOfImages.get(position).getFile_type().equals("1")){
            imageVideo.setVisibility(View.VISIBLE);
            imageAudio.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        // A separate if rather than else-if; the types are exclusive, so the outcome is the same.
        if (pathOfImages.get(position).getFile_type().equals("2")){
            imageAudio.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            imageVideo.setVisibility(View.GONE);
        }

        imageAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button re-checks the type at tap time, so a tap on a button for another
                // type does nothing.
                if(pathOfImages.get(position).getFile_type().equals("2")){
                    Intent intent = new Intent(mContext, PlayMusic.class);
                    intent.putExtra("url",pathOfImages.get(position).getFile_name());
                    mContext.startActivity(intent);
                }
            }
        });

        imageVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pathOfImages.get(position).getFile_type().equals("1")){
                    Intent intent = new Intent(mContext, PlayVideo.class);
                    intent.putExtra("url",pathOfImages.get(position).getFile_name());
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
