/*
 * Shows a centred popup that lists strings in a vertical RecyclerView and passes the tapped string
 * to the caller's callback before closing. The list and callback come in through the constructor.
 * They are only used once onCreate builds the adapter, so the list should hold its items before
 * the popup is created.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyroto.utils.R;
import com.cyroto.utils.adapter.DataSourceAdapter;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class DataSourceListPopupView extends CenterPopupView {

    private Context mContext;
    private List<String> mList;

    private RecyclerView mRvDataSourceList;
    private DataSourceAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private OnButtonClick mOnButtonClick;

    /**
     * The same list object is given to the adapter and indexed on click, so a click position
     * always refers to the row that was displayed.
     */
    public DataSourceListPopupView(Context context, List<String> list, OnButtonClick onButtonClick) {
        super(context);
        this.mContext = context;
        this.mList = list;
        this.mOnButtonClick = onButtonClick;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_data_source_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mRvDataSourceList = findViewById(R.id.rv_list_data_source);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);

        mRvDataSourceList.setLayoutManager(mLinearLayoutManager);
        mAdapter = new DataSourceAdapter(mList);
        mRvDataSourceList.setAdapter(mAdapter);
        // The callback is called with no null check, so a non-null OnButtonClick is a
        // precondition.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The string is delivered before dismiss(), so the callback runs while the popup
                // is still attached.
                mOnButtonClick.onConfirm(mList.get(position));
                dismiss();
            }
        });


    }

    public interface OnButtonClick {
        public void onConfirm(String content);
    }
}
