/*
 * RecyclerView adapter that lists border-enclose tasks, one row each, showing name, begin and end
 * time, point count, area as two-decimal text, a colored shared or not-shared label and a check
 * icon. Tapping a row flips that task's checked flag on the list object itself, notifies the
 * listener with no arguments and redraws every row, so the caller learns the selection by reading
 * the flags in its own list. resetData swaps in a new list and redraws. The list must be non-null,
 * since getItemCount calls size() on it directly.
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

import com.cyroto.db.table.BorderEncloseTaskt;
import com.cyroto.gather_model_measure.R;
import com.cyroto.utils.MathUtils;
import com.cyroto.utils.listener.TaskItemCheckListener;

import java.util.List;

public class EncloseListAdapter extends RecyclerView.Adapter<EncloseListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: checked flags are changed on these same objects, so the owner
     * of the list sees each toggle.
     */
    private List<BorderEncloseTaskt> mTaskt;

    /**
     * Told only that some flag changed; it has to scan the list itself to find which tasks are
     * checked.
     */
    private TaskItemCheckListener mItemCheckListener;

    public EncloseListAdapter(List<BorderEncloseTaskt> Taskt, TaskItemCheckListener checkListener) {
        mTaskt = Taskt;
        mItemCheckListener = checkListener;
    }

    /**
     * Replaces the backing list and redraws every row; passing null makes the next getItemCount
     * throw.
     */
    public void resetData(List<BorderEncloseTaskt> Taskt){
        mTaskt = Taskt;
        refreshView();
    }

    public void refreshView(){
        // Full-data notification: RecyclerView rebinds all visible rows rather than animating
        // single changes.
        notifyDataSetChanged();
    }

    @Override
    public EncloseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_enclose,parent,false);
        return new EncloseListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EncloseListAdapter.ViewHolder holder, int position) {
        //根据position将数据在item上做设置

        BorderEncloseTaskt item = mTaskt.get(position);
        // A null entry returns early, so a recycled holder keeps the text and icon of whatever
        // task it showed before.
        if (null == item) return;
        //绑定名字
        holder.tvParcelName.setText(item.getName());
        holder.tvBeginTime.setText(item.getBeginTime());
        holder.tvEndTime.setText(item.getEndTime());
        holder.tvPointNum.setText(String.valueOf(item.getNum()));

        // The area is turned into text with two digits of precision by MathUtils before display.
        String areaStrValue = MathUtils.getStrValueWithCeilFormatUp(item.getArea(), 2);
        holder.tvAreaNum.setText(areaStrValue);
        // Text and color are set in both branches because a recycled holder keeps the color from
        // its previous binding.
        if (item.isShared()){
            holder.tvShareState.setText(R.string.shared);
            holder.tvShareState.setTextColor(Color.rgb(28,134,238));
        }else {
            holder.tvShareState.setText(R.string.not_shared);
            holder.tvShareState.setTextColor(Color.rgb(255,0,0));
        }
        //绑定选中状态
        if (item.isChecked()){
            holder.ivCheckState.setImageResource(R.drawable.ic_item_selected);
        }else {
            holder.ivCheckState.setImageResource(R.drawable.ic_item_not_select);
        }

        // A new listener is attached on each bind and captures this row's task, so a tap always
        // acts on the task last bound here.
        holder.llEncloseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isChecked()){
                    item.setChecked(false);
                    mItemCheckListener.onItemCheck();
                }else {
                    item.setChecked(true);
                    mItemCheckListener.onItemCheck();
                }
                // Redraws the whole list so the tapped row's check icon follows the new flag.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Clears the checked flag on every task but sends no notification, so rows show the old icons
     * until a refresh.
     */
    private void unSelectLastSelectedItem() {
        if (mTaskt != null){
            for (BorderEncloseTaskt taskt : mTaskt) {
                if (taskt.isChecked()){
                    taskt.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list size; an empty list shows no rows.
        return mTaskt.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when resetData changes the order.
        return position;
    }

    /**
     * Looks up the row's views once per inflation so that binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvParcelName;
        TextView tvBeginTime;
        TextView tvEndTime;
        TextView tvShareState;
        TextView tvPointNum;
        TextView tvAreaNum;
        ImageView ivCheckState;
        LinearLayout llEncloseItem;

        public ViewHolder(View itemView) {
            super(itemView);

            tvParcelName= itemView.findViewById(R.id.tv_parcel_name);
            tvBeginTime= itemView.findViewById(R.id.tv_begin_time);
            tvEndTime= itemView.findViewById(R.id.tv_end_time);
            tvShareState= itemView.findViewById(R.id.tv_share_state);
            tvPointNum= itemView.findViewById(R.id.tvedit_point_num);
            tvAreaNum= itemView.findViewById(R.id.tv_area_num);
            ivCheckState= itemView.findViewById(R.id.iv_share);
            llEncloseItem = itemView.findViewById(R.id.ll_enclose_item);
        }
    }
}
