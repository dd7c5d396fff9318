/*
 * mData is the caller's source list, and mShown is the separate filtered list read by getCount,
 * getItem and getView. ContainsFilter copies mData under the adapter lock on the filter's worker
 * thread and matches lowercase substrings. publishResults then swaps mShown on the UI thread.
 * resetData replaces both lists under the same lock and notifies.
 */
package com.cyroto.androidbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AutoCompleteTextView 的提示列表：输入内容出现在条目文字中任意位置即匹配（忽略大小写），
 * 而不是 ArrayAdapter 的前缀匹配。数据列表按引用保存，过滤时读取其当前内容。
 * 布局的根视图须是 TextView，或含 id 为 android.R.id.text1 的 TextView。
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {

    private final LayoutInflater mInflater;
    private final int mResource;
    private List<T> mData;
    /**
     * Never the caller's list itself: it is either a copy of mData or a filter result built from a
     * copy.
     */
    private List<T> mShown;
    private Filter mFilter;

    public FilterAdapter(Context context, int resource, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mData = data == null ? new ArrayList<>() : data;
        // Copied so that filtering never mutates the caller's list; at first every item is shown.
        mShown = new ArrayList<>(mData);
    }

    public void resetData(List<T> data) {
        // Uses the same monitor as the copy in performFiltering, so that copy never reads mData
        // while it is being replaced.
        synchronized (this) {
            mData = data == null ? new ArrayList<>() : data;
            mShown = new ArrayList<>(mData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public T getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so they change after each filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        // The layout root may itself be the TextView. Otherwise text1 is looked up, and a row
        // without one is returned untouched.
        TextView text = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (text != null) {
            T item = getItem(position);
            // A null item renders as empty text rather than the word null.
            text.setText(item == null ? "" : item.toString());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContainsFilter();
        }
        return mFilter;
    }

    private class ContainsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> source;
            synchronized (FilterAdapter.this) {
                // Copied under the lock because this runs on the filter worker thread while
                // resetData may run on the UI thread.
                source = new ArrayList<>(mData);
            }
            List<T> matched;
            // Empty input shows the whole copied list.
            if (constraint == null || constraint.length() == 0) {
                matched = source;
            } else {
                // Both sides are lowercased with the default locale; e.g. key "an" matches
                // "Banana" and "ANT". Null items never match.
                String key = constraint.toString().toLowerCase(Locale.getDefault());
                matched = new ArrayList<>();
                for (T item : source) {
                    if (item != null && item.toString().toLowerCase(Locale.getDefault()).contains(key)) {
                        matched.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list itself becomes mShown.
            mShown = results.values == null ? new ArrayList<>() : (List<T>) results.values;
            // A zero count invalidates, so the dropdown treats the data as gone rather than merely
            // changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
