/*
 * Centred popup that shows and edits the QxKey and QxSecret of a BaseStationInfot. onCreate binds
 * the views, fills them from the station info and then attaches the click handlers, in that order.
 * Confirm writes both fields back into the same object, passes it to OnButtonClick and dismisses
 * the popup. Cancel only dismisses, leaving the object unchanged. The cancel and confirm ids come
 * from the utils library's R, and the two text fields come from this module's R, so pop_qx_info
 * must contain all four.
 */
package com.cyroto.gather_model_stationset.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

public class EditQxInfoPopupView extends CenterPopupView implements View.OnClickListener {

    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private OnButtonClick listener;

    private SuperTextView mTvQxKey;
    private SuperTextView mTvQxSecret;

    private BaseStationInfot mStationInfo;

    public EditQxInfoPopupView(Context context, OnButtonClick listener, BaseStationInfot stationInfo) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.mStationInfo = stationInfo;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_pop_cancel);
        mTvConfirm = findViewById(R.id.tv_pop_confirm);
        mTvQxKey = findViewById(com.cyroto.gather_model_stationset.R.id.tv_qx_key);
        mTvQxSecret = findViewById(com.cyroto.gather_model_stationset.R.id.tv_qx_secret);

    }

    private void initData() {
        // With null station info the fields stay empty, but confirm still needs a non-null object.
        if (mStationInfo != null) {
            // Only non-empty values are copied, so an empty key or secret leaves whatever the
            // layout shows.
            if (!TextUtils.isEmpty(mStationInfo.getQxKey())) {
                mTvQxKey.getEditText().setText(mStationInfo.getQxKey());
            }
            if (!TextUtils.isEmpty(mStationInfo.getQxSecret())) {
                mTvQxSecret.getEditText().setText(mStationInfo.getQxSecret());
            }
        }

    }

    private void initEvent() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_pop_confirm) {
            // The station info is changed in place, so the caller's reference already holds the
            // new values when onConfirm runs.
            mStationInfo.setQxKey(mTvQxKey.getEditText().getText().toString());
            mStationInfo.setQxSecret(mTvQxSecret.getEditText().getText().toString());
            listener.onConfirm(mStationInfo);
            dismiss();
        } else if (i == R.id.tv_pop_cancel) {
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return com.cyroto.gather_model_stationset.R.layout.pop_qx_info;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    /**
     * Invoked only on confirm, with the same object that was passed to the constructor.
     */
    public interface OnButtonClick {
        void onConfirm(BaseStationInfot stationInfo);
    }
}
