/*
 * Shows enclosure tasks in a RecyclerView, one row per task with its name, begin and end time,
 * point count, area rounded to 2 places, share state and a check icon. Tapping a row flips that
 * task's checked flag on the task object itself, notifies the TaskItemCheckListener and redraws
 * every row, so the selection lives in the task list rather than the adapter. resetData swaps in a
 * new list and redraws.
 */
package com.cyroto.gather_model_enclose.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.gather_model_enclose.R;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.listener.TaskItemCheckListener;

import java.util.List;

public class EncloseListAdapter extends RecyclerView.Adapter<EncloseListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount calls size on it, so it must not be null once
     * the RecyclerView is attached.
     */
    private List<BorderEncloseTaskt> mTaskt;
    private TaskItemCheckListener mItemCheckListener;

    public EncloseListAdapter(List<BorderEncloseTaskt> list, TaskItemCheckListener itemCheckListener) {
        mTaskt = list;
        mItemCheckListener = itemCheckListener;
    }

    /**
     * Replaces the reference and rebinds every row; a later change to the passed list shows only
     * after another refresh.
     */
    public void resetData(List<BorderEncloseTaskt> list) {
        mTaskt = list;
        refreshView();
    }

    public void refreshView() {
        this.notifyDataSetChanged();
    }


    @Override
    public EncloseListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_enclose, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //绑定任务数据
        BorderEncloseTaskt item = mTaskt.get(position);
        if (item != null) {
            holder.tvParcelName.setText(item.getName());
            holder.tvBeginTime.setText(item.getBeginTime());
            holder.tvEndTime.setText(item.getEndTime());
            holder.tvPointNum.setText(String.valueOf(item.getNum()));
            String strValueWithCeilFormatUp = MathUtils.getStrValueWithCeilFormatUp(item.getArea(), 2);
            holder.tvAreaNum.setText(strValueWithCeilFormatUp);
            if (item.isShared()) {
                holder.tvShareState.setText(R.string.shared);
                holder.tvShareState.setTextColor(0xff1c86ee);
            } else {
                holder.tvShareState.setText(R.string.not_share);
                holder.tvShareState.setTextColor(Color.RED);
            }

            if (item.isChecked()) {
                holder.ivCheckState.setImageResource(R.drawable.ic_item_selected);
            } else {
                holder.ivCheckState.setImageResource(R.drawable.ic_item_not_select);
            }
            /**
             * 点击修改选中状态
             */
            holder.llEncloseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        mItemCheckListener.onItemCheck();
                    } else {
                        item.setChecked(true);
                        mItemCheckListener.onItemCheck();
                    }
                    // Rebinding every row is what switches the check icon to match the new flag.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Clears the checked flag on every task and does nothing when the list is null.
     */
    private void unSelectLastSelectedItem() {
        if (mTaskt != null) {
            for (BorderEncloseTaskt taskt : mTaskt) {
                if (taskt.isChecked()) {
                    taskt.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTaskt.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when the list is reordered or replaced.
        return position;
    }

    /**
     * Caches the row's child views so binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvParcelName, tvBeginTime, tvEndTime, tvShareState, tvPointNum, tvAreaNum;
        ImageView ivCheckState;
        LinearLayout llEncloseItem;

        public ViewHolder(View v) {
            super(v);
            tvParcelName = v.findViewById(R.id.tv_parcel_name);
            tvBeginTime = v.findViewById(R.id.tv_begin_time);
            tvEndTime = v.findViewById(R.id.tv_end_time);
            tvShareState = v.findViewById(R.id.tv_share_state);
            tvPointNum = v.findViewById(R.id.tvedit_point_num);
            tvAreaNum = v.findViewById(R.id.tv_area_num);
            ivCheckState = v.findViewById(R.id.iv_share);
            llEncloseItem = v.findViewById(R.id.ll_enclose_item);
        }

    }
}
