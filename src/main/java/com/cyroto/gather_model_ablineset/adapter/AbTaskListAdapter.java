/*
 * Binds a list of AbTaskt records to RecyclerView rows that show name, shared state, a check icon,
 * creation time, distance, and the A and B point coordinates. The adapter keeps a reference to the
 * caller's list and does not copy it. Checked state is stored on the task objects themselves.
 * Tapping a row flips that task's flag, tells the TaskItemCheckListener, and redraws every row, so
 * the caller reads the selection straight from the same list. resetData swaps in a new list and
 * redraws everything.
 */
package com.cyroto.gather_model_ablineset.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroto.db.table.AbTaskt;
import com.cyroto.db.table.MyPointt;
import com.cyroto.gather_model_ablineset.R;
import com.cyroto.utils.listener.TaskItemCheckListener;

import java.util.List;

public class AbTaskListAdapter extends RecyclerView.Adapter<AbTaskListAdapter.AbListViewHolder> {

    private static final String TAG = AbTaskListAdapter.class.getSimpleName();

    private Context context;

    /**
     * Held by reference and may be null; getItemCount treats null as an empty list, and resetData
     * replaces it.
     */
    private List<AbTaskt> abList;

    /**
     * Called with no arguments after every row tap, so the receiver has to read which tasks are
     * checked from the shared task objects.
     */
    private TaskItemCheckListener mItemCheckListener;

    public AbTaskListAdapter(Context context, List<AbTaskt> abList, TaskItemCheckListener listener) {
        this.context = context;
        this.abList = abList;
        this.mItemCheckListener = listener;
    }

    /**
     * Swaps the list reference and redraws every row through notifyDataSetChanged; no per-item
     * diff is computed.
     */
    public void resetData(List<AbTaskt> abTaskList) {
        this.abList = abTaskList;
        refreshView();
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AbListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ab_task, parent, false);
        return new AbListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AbListViewHolder holder, int position) {
        AbTaskt task = abList.get(position);
        Log.d(TAG, "onBindViewHolder");
        if (task != null) {
            holder.name.setText(task.getName());
            // Colours are opaque ARGB ints: blue text for shared tasks and red for tasks that are
            // not shared.
            if (task.isShared()) {
                holder.tvShare.setTextColor(0xFF1C86EE);
                holder.tvShare.setText(R.string.shared);
            } else {
                holder.tvShare.setTextColor(0xffff0000);
                holder.tvShare.setText(R.string.not_share);
            }
            // The icon is set from the model on each bind, so after any refresh it matches
            // task.isChecked().
            if (task.isChecked()) {
                holder.ivShare.setImageResource(R.drawable.ic_item_selected);
                Log.d(TAG, "checkAbStatus: isSelected");
            } else {
                Log.d(TAG, "checkAbStatus: notSelect");
                holder.ivShare.setImageResource(R.drawable.ic_item_not_select);
            }
            holder.time.setText(task.getmCreateTime());
            // A new listener is built on every bind and captures this row's task. Several rows can
            // be checked at once because nothing clears the other tasks. The full
            // notifyDataSetChanged afterwards rebinds every row so that each icon is redrawn.
            holder.llAbTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (task.isChecked()) {
                        task.setChecked(false);
                        mItemCheckListener.onItemCheck();
                    } else {
                        //设置该选项被选中
                        task.setChecked(true);
                        mItemCheckListener.onItemCheck();
                    }
                    notifyDataSetChanged();    // 要求adapter刷新页面
                }
            });
            // Distance gets two decimals plus the metre suffix, for example 12.345 becomes
            // "12.35米". String.format uses the default locale, so some locales print a comma as
            // the decimal separator.
            String strDis = String.format("%.2f", task.getDis()) + "米";
            holder.distance.setText(strDis);
            //点a坐标
            MyPointt mP1 = new MyPointt(task.getaX(), task.getaY(), task.getaH());
            holder.aB.setText(String.format("%.8f", mP1.getY()));//纬
            holder.aL.setText(String.format("%.8f", mP1.getX()));//经
            holder.aH.setText(String.format("%.3f", mP1.getH()));//高
            //点b坐标
            MyPointt mP2 = new MyPointt(task.getbX(), task.getbY(), task.getbH());
            holder.bB.setText(String.format("%.8f", mP2.getY()));//纬
            holder.bL.setText(String.format("%.8f", mP2.getX()));//经
            holder.bH.setText(String.format("%.3f", mP2.getH()));//高
        }

    }


    /**
     * Clears the checked flag on every task and does nothing for a null list. It does not refresh
     * any views itself.
     */
    private void unSelectLastSelectedItem() {
        if (abList != null) {
            for (AbTaskt task : abList) {
                if (task.isChecked()) {
                    task.setChecked(false);
                }
            }
        }
    }
    /**
     * The id is just the position, so ids are not stable when the list is reordered or replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return abList == null ? 0 : abList.size();
    }

    /**
     * Caches the row's child views once, when the holder is created, so binding does not repeat
     * the findViewById lookups.
     */
    public class AbListViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView tvShare;
        public TextView distance;
        public TextView time;
        public TextView aB;
        public TextView aL;
        public TextView aH;
        public TextView bB;
        public TextView bL;
        public TextView bH;
        public ImageView ivShare;
        public LinearLayout llAbTask;

        public AbListViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_ab_task_name);
            tvShare = (TextView) view.findViewById(R.id.tv_shared_desc);
            distance = (TextView) view.findViewById(R.id.tv_ab_task_dis);
            time = (TextView) view.findViewById(R.id.tv_ab_task_time);
            ivShare = view.findViewById(R.id.iv_share_check);
            aB = view.findViewById(R.id.tv_a_b_value);
            aL = view.findViewById(R.id.tv_a_l_value);
            aH = view.findViewById(R.id.tv_a_h_value);
            bB = view.findViewById(R.id.tv_b_b_value);
            bL = view.findViewById(R.id.tv_b_l_value);
            bH = view.findViewById(R.id.tv_b_h_value);
            llAbTask = view.findViewById(R.id.ll_ab_task);
        }


    }


}
