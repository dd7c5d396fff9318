/*
 * Banner adapter that shows each LunBoPicInfo as a full-size, center-cropped image loaded by Glide
 * from the entry's file path. It starts with an empty list.
 */
package com.cyroto.homepage.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyroto.model_data_struct.LunBoPicInfo;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;

public class LunBoAdapter extends BannerAdapter<LunBoPicInfo, LunBoItemViewHolder> {

    private static final String TAG = "LunBoAdapter";

    public LunBoAdapter() {
        super(new ArrayList<LunBoPicInfo>());
    }

    @Override
    public LunBoItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // -1 is MATCH_PARENT, so the image fills the banner page in both directions.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new LunBoItemViewHolder(imageView);
    }

    @Override
    public void onBindView(LunBoItemViewHolder holder, LunBoPicInfo data, int position, int size) {
        // dontAnimate turns off Glide's transition, so the picture appears at once when the page
        // is bound.
        Glide.with(holder.imageView.getContext())
                .load(data.getFilePath())
                .dontAnimate()
                .into(holder.imageView);
    }

}
