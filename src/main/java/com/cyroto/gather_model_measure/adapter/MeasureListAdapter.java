/*
 * RecyclerView adapter listing measure tasks, built the same way as the enclose list: each row
 * shows name, creation time as begin time, end time, point count, two-decimal area, a colored
 * share label and a check icon. Tapping a row flips the task's checked flag in place, hands that
 * task to MeasureTaskItemCheckListener and redraws all rows. A null list is tolerated here: the
 * count is zero and binding returns at once.
 */
package com.cyroto.gather_model_measure.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.table.MeasureTaskt;
import com.cyroto.gather_model_measure.R;
import com.cyroto.utils.MathUtils;

import java.util.List;

public class MeasureListAdapter extends RecyclerView.Adapter<MeasureListAdapter.ViewHolder> {
    private static final String TAG = "MeasureListAdapter";

    /**
     * Shared with the caller by reference; checked flags are written straight into these objects.
     */
    private List<MeasureTaskt> itemList;

    /**
     * Receives the tapped task right after its flag has been flipped.
     */
    private MeasureTaskItemCheckListener mItemCheckListener;

    public MeasureListAdapter(List<MeasureTaskt> itemList, MeasureTaskItemCheckListener checkListener) {
        this.itemList = itemList;
        this.mItemCheckListener = checkListener;
    }

    /**
     * Swaps the backing list and redraws; null is accepted and simply shows an empty list.
     */
    public void resetData(List<MeasureTaskt> Taskt){
        this.itemList = Taskt;
        refreshView();
    }

    public void refreshView(){
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_measure,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //根据position将数据在item上做设置

        if (null == itemList) return;
        // Guarded above against a null list; position comes from RecyclerView and stays below
        // getItemCount.
        MeasureTaskt item = itemList.get(position);
        // A null entry leaves the recycled holder showing its previous task.
        if (null == item) return;
        //绑定名字
        holder.tvMeasureName.setText(item.getName());
        //绑定起始时间
        String beginTime = item.getCreateTime();
        // The begin-time column shows the task's creation time.
        holder.tvBeginTime.setText(beginTime);
        //绑定采点数量
        holder.tvPointNum.setText(item.getNum()+"");

        // End time is shown as stored, with no formatting.
        holder.tvEndTime.setText(item.getEndTime());

        // The area becomes text with two digits of precision via MathUtils.
        String areaStrValue = MathUtils.getStrValueWithCeilFormatUp(item.getArea(), 2);
        holder.tvAreaNum.setText(areaStrValue);

        //绑定分享状态
        if (item.isShared()){
            // Color is reset on every bind because recycled holders keep their last color.
            holder.tvShareState.setTextColor(Color.rgb(28,134,238));
            holder.tvShareState.setText(R.string.shared);
        }else {
            holder.tvShareState.setTextColor(Color.rgb(255,0,0));
            holder.tvShareState.setText(R.string.not_shared);
        }
        //绑定checkbox的状态
        if (item.isChecked())
            holder.ivCheckImg.setImageResource(R.drawable.ic_item_selected);
        else
            holder.ivCheckImg.setImageResource(R.drawable.ic_item_not_select);

        // The listener captures this row's task, so a tap acts on the task bound last to this
        // holder.
        holder.llMeasureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isChecked()){
                    item.setChecked(false);
                    // Passing the task lets the listener act on it directly; isChecked() already
                    // reports the new state.
                    mItemCheckListener.onItemCheck(item);
                }else {
                    item.setChecked(true);
                    mItemCheckListener.onItemCheck(item);
                }
                // Rebinds every row so the tapped row's icon changes.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Clears all checked flags without redrawing; the icons change only on the next refresh.
     */
    private void unSelectLastSelectedItem() {
        if (itemList != null){
            for (MeasureTaskt taskt : itemList) {
                if (taskt.isChecked()){
                    taskt.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list keeps RecyclerView from calling onBindViewHolder.
        if (itemList != null){
            return itemList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids do not stay with a task when the list changes.
        return position;
    }

    /**
     * Caches the row's views once per inflation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvMeasureName;
        TextView tvBeginTime;
        TextView tvEndTime;
        TextView tvShareState;
        TextView tvPointNum;
        TextView tvAreaNum;
        ImageView ivCheckImg;
        LinearLayout llMeasureItem;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMeasureName= itemView.findViewById(R.id.tv_measure_name);
            tvBeginTime= itemView.findViewById(R.id.tv_begin_time);
            tvEndTime= itemView.findViewById(R.id.tv_end_time);
            tvShareState= itemView.findViewById(R.id.tv_share_state);
            tvPointNum= itemView.findViewById(R.id.tv_point_num_value);
            tvAreaNum= itemView.findViewById(R.id.tv_area_num);
            ivCheckImg= itemView.findViewById(R.id.check_share);
            llMeasureItem = itemView.findViewById(R.id.ll_measure_item);
        }
    }

    /**
     * Callback fired after a row's checked flag flips, carrying the task whose flag changed.
     */
    public interface MeasureTaskItemCheckListener{
        void onItemCheck(MeasureTaskt item);
    }
}
