/*
 * Shows strings in BaseQuickAdapter rows: each row inflates item_data_source and convert writes
 * the string into its name view.
 */
package com.cyroto.utils.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyroto.utils.R;

import java.util.List;

/**
 * 基站数据源（挂载点）列表，每行一个名称
 */
public class DataSourceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DataSourceAdapter(List<String> data) {
        super(R.layout.item_data_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_data_source_name, item);
    }
}
