/*
 * Displays the feedback screen's photo list in a RecyclerView. Each entry is drawn either as a
 * thumbnail with a delete icon or, for the placeholder entry named
 * FeedbackActivity.FAKE_PHOTO_NAME, as an add-photo button. The adapter keeps the list reference
 * it is given, so the owner edits that list and then notifies the adapter. Taps go to the
 * PhotoItemClickListener with the bound position: item clicks on the placeholder, delete-icon
 * clicks on real photos.
 */
package com.cyroto.gather_model_feedback.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyroto.gather_model_feedback.R;
import com.cyroto.gather_model_feedback.interfaces.PhotoItemClickListener;
import com.cyroto.gather_model_feedback.view.activity.FeedbackActivity;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {

    private static final String TAG = SelectedPhotoAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<Photo> mPhotos;
    private PhotoItemClickListener mItemClickListener;

    /**
     * The list is stored by reference, not copied, so the owner's later changes show up once it
     * calls a notify method. A null listener makes every tap do nothing.
     */
    public SelectedPhotoAdapter(Context context, ArrayList<Photo> array, PhotoItemClickListener listener) {
        mContext = context;
        mPhotos = array;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Photo photo = mPhotos.get(position);
        int selectSize = mPhotos.size();
        Log.d(TAG, "onBindViewHolder:" + selectSize);

        if (photo != null) {
            // The placeholder is drawn as the add button only while the list holds at most
            // MAX_PHOTO_SIZE + 1 entries (10 with the default 9). Otherwise it falls through and
            // is drawn like a real photo.
            if (photo.name.equals(FeedbackActivity.FAKE_PHOTO_NAME)
                    && selectSize < FeedbackActivity.MAX_PHOTO_SIZE + 1) {

                Log.d(TAG, "onBindViewHolder:fakePic: " + photo.name + "  position:" + position);

                holder.ivSelected.setVisibility(View.GONE);
                holder.rlSelectButton.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);

                // Holders are recycled, so each branch sets every visibility and listener it
                // relies on. The position captured here is the one at bind time, so a full rebind
                // is needed after the list changes.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });

            } else {
                // With the default limit of 9, a list of exactly 10 entries hides the delete icon;
                // any other size shows it.
                if (selectSize == FeedbackActivity.MAX_PHOTO_SIZE + 1) {
                    holder.ivDelete.setVisibility(View.GONE);
                } else {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }

                Log.d(TAG, "onBindViewHolder:normal: " + photo.name + "  position:" + position);
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.rlSelectButton.setVisibility(View.GONE);
                // Cleared so that a recycled holder which last showed the placeholder stops
                // opening the picker.
                holder.itemView.setOnClickListener(null);
                // Glide loads the photo's URI asynchronously into the thumbnail, scoped to
                // mContext.
                Glide.with(mContext).load(photo.uri).into(holder.ivSelected);

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemDelete(holder.itemView, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    /**
     * Delegates to the default, which returns RecyclerView.NO_ID because stable ids are not
     * enabled.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up the thumbnail, delete icon and add-button container once per inflated item, so
     * binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelected;
        ImageView ivDelete;
        RelativeLayout rlSelectButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected_img);
            rlSelectButton = (RelativeLayout) itemView.findViewById(R.id.rl_pre_select_pic);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_current_pic);
        }
    }
}
