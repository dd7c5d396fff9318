/*
 * Shows MarkerTaskt rows in a RecyclerView with each task's name, mark time, share status, check
 * icon and B/L/H coordinates. The checked state lives on the task objects themselves, so whoever
 * holds the same list sees the selection. Tapping a row flips that flag, tells the registered
 * TaskItemCheckListener and rebinds every row. resetListData only swaps the list reference, so the
 * caller must trigger a notify afterwards or the view keeps showing the old rows.
 */
package com.cyroto.gather_model_marker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.table.MarkerTaskt;
import com.cyroto.gather_model_marker.R;
import com.cyroto.utils.coordinate.GpsUtil;
import com.cyroto.utils.listener.TaskItemCheckListener;

import java.util.List;

public class MarkerListAdapter extends RecyclerView.Adapter<MarkerListAdapter.MarkerViewHolder> {
    private List<MarkerTaskt> markerList;
    private static final String TAG = MarkerListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public TaskItemCheckListener mItemCheckListener;

    public void setTaskItemCheckListener(TaskItemCheckListener itemCheckListener) {

        this.mItemCheckListener = itemCheckListener;
    }

    public MarkerListAdapter(Context context, List<MarkerTaskt> markerList) {
        this.context = context;
        this.markerList = markerList;

    }

    /**
     * Replaces the backing list reference but sends no change notification, and getItemCount reads
     * the new list from then on.
     */
    public void resetListData(List<MarkerTaskt> markerList) {
        this.markerList = markerList;
    }

    @Override
    public MarkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "MarkerViewHolder: onCreateViewHolder");
        View v = LayoutInflater.from(context).inflate(R.layout.item_marker, parent, false);
        return new MarkerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MarkerViewHolder holder, final int position) {
        // A null entry ends the bind early, so the holder keeps whatever its views showed from its
        // previous bind.
        final MarkerTaskt task = markerList.get(position);
        Log.d(TAG, "onBindViewHolder");
        if (task == null) {
            return;
        }
        holder.name.setText(task.getName());
        holder.time.setText(task.getMarkTime() + "");
        if (task.isShared()) {
            // The shared and not-shared states use two different opaque ARGB text colours, each
            // paired with its own string resource.
            holder.tvShare.setTextColor(0xff1c86ee);
            holder.tvShare.setText(R.string.shared);
        } else {
            holder.tvShare.setTextColor(0xffff0000);
            holder.tvShare.setText(R.string.not_share);
        }
        Log.d(TAG, "onBindViewHolder isChecked " + task.isChecked() + " position: " + position);
        if (task.isChecked()) {
            holder.ivShare.setImageResource(R.drawable.ic_item_selected);
        } else {
            holder.ivShare.setImageResource(R.drawable.ic_item_not_select);
        }
        // The task captured here is the one bound at this position. Each tap inverts its checked
        // flag and notifies the listener in both branches, then rebinds the whole list so the
        // selected or unselected icon is redrawn.
        holder.llMarkerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.isChecked()) {
                    task.setChecked(false);
                    mItemCheckListener.onItemCheck();
                } else {
                    task.setChecked(true);
                    mItemCheckListener.onItemCheck();
                }
                notifyDataSetChanged();
            }
        });

        if (task != null) {
            // Latitude and longitude are converted to degree-minute-second text by GpsUtil. Height
            // uses three decimals, so 12.34567 is shown as "12.346".
            holder.tvLatitude.setText(GpsUtil.convertToSexagesimal(task.getLatitude()));
            holder.tvLongitude.setText(GpsUtil.convertToSexagesimal(task.getLongitude()));
            holder.tvHeight.setText(String.format("%.3f", task.getH()));
        }

    }

    /**
     * Clears the checked flag on every task in the current list. It does nothing for a null list
     * and sends no notification, so the icons change only after the next rebind.
     */
    private void unSelectLastSelectedItem() {
        if (markerList != null) {
            for (MarkerTaskt markert : markerList) {
                if (markert.isChecked()) {
                    markert.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which resetListData can set, is shown as zero rows rather than failing.
        if (markerList == null) {
            return 0;
        } else {
            Log.d(TAG, "MarkerViewHolder: getItemCount" + markerList.size());
            return markerList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot and not the task.
        return position;
    }

    /**
     * Caches the view lookups from item_marker once per inflated row, so binding does not search
     * the view tree again.
     */
    public class MarkerViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public ImageView ivShare;
        public TextView tvShare;

        public TextView tvLatitude, tvLongitude, tvHeight;
        public LinearLayout llMarkerItem;

        public MarkerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_ab_task_name);
            tvShare = (TextView) itemView.findViewById(R.id.tv_shared_desc);
            time = (TextView) itemView.findViewById(R.id.tv_ab_task_time);

            ivShare = (ImageView) itemView.findViewById(R.id.iv_share_check);

            tvLatitude = (TextView) itemView.findViewById(R.id.tv_marker_b_value);
            tvLongitude = (TextView) itemView.findViewById(R.id.tv_marker_l_value);
            tvHeight = (TextView) itemView.findViewById(R.id.tv_marker_h_value);

            llMarkerItem = (LinearLayout) itemView.findViewById(R.id.ll_marker_item);

        }

    }
}
