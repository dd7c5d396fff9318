/*
 * Backs an AdapterView of function cells built from a list of FunctionItem entries, setting each
 * cell's icon and label from the item's resource ids. Views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.cyroto.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroto.homepage.R;
import com.cyroto.homepage.bean.FunctionItem;

import java.util.List;

public class FunctionItemAdapter extends BaseAdapter {

    private Context context;
    private List<FunctionItem> itemList;

    public FunctionItemAdapter(Context context,List<FunctionItem> list){
        this.context = context;
        this.itemList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since it is read directly.
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FunctionItemAdapter.ViewHolder holder = null;
        if(convertView == null){
            // Layout setup runs only for new views; recycled views reuse the holder stored in
            // their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function,null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.image_icon);
            holder.desc = convertView.findViewById(R.id.tv_desc);
            holder.root = convertView.findViewById(R.id.home_cell_rl);

            //init root
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The context must be an Activity, because it is cast to reach the window manager.
            WindowManager wm = ((Activity)context).getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Each cell is a quarter of the display height, for example 480 pixels on a display
            // 1920 pixels high.
            params.height = metrics.heightPixels/4;
            holder.root.setLayoutParams(params);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        //init
        FunctionItem item = itemList.get(i);
        // A null item leaves whatever icon and text the recycled view last held.
        if(item != null){
            //init icon
            holder.icon.setImageResource(item.getIconId());
            holder.desc.setText(item.getNameId());
        }
        return convertView;
    }


    class ViewHolder{
        LinearLayout root;
        ImageView icon;
        TextView desc;
    }

}
