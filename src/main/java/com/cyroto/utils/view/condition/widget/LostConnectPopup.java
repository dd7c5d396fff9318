/*
 * Shows a positioned popup with a given message in red text that closes itself after two seconds.
 * onCreate first finds the message view, then initEvent applies the text and colour and schedules
 * the dismiss.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.core.PositionPopupView;

/**
 * 设备断开连接弹窗
 */
public class LostConnectPopup extends PositionPopupView {
    private Context mContext;
    private String popText;


    private TextView mTvMsg;

    /**
     * The message is stored here and only written to the view in initEvent during onCreate.
     */
    public LostConnectPopup(Context context, String popText2) {
        super(context);
        this.mContext = context;
        this.popText = popText2;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_lost_connect;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        iniView();
        initData();
        initEvent();
    }

    private void iniView() {
        mTvMsg = findViewById(R.id.tv_notice_msg);
    }

    private void initEvent() {
        // The text and colour are applied only when the message view was found.
        if (mTvMsg != null) {
            mTvMsg.setText(popText);
            mTvMsg.setTextColor(mContext.getResources().getColor(R.color.color_red_text));
        }
        // dismiss() is posted 2000 ms later on the message view; a popup closed before then stays
        // closed.
        mTvMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    private void initData() {
    }


}
