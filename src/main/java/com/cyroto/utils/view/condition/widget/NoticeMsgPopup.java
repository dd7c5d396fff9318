/*
 * Shows a positioned popup whose message colour is chosen by a type code: black for common, green
 * for success and red for failed. The message and type come from the constructor and are applied
 * in onCreate once the text view is found.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.core.PositionPopupView;

/**
 * 显示通知信息提示弹窗
 */
public class NoticeMsgPopup extends PositionPopupView {
    private Context mContext;
    private String msg;
    private int type;

    /**
     * Type codes for the constructor. Any other value keeps the layout's default text colour but
     * still shows the message.
     */
    public static final int NOTICE_MSG_COMMON = 0;
    public static final int NOTICE_MSG_SUCCESS = 1;
    public static final int NOTICE_MSG_FAILED = 2;

    private TextView mTvMsg;

    public NoticeMsgPopup(Context context, String msg, int type) {
        super(context);
        this.mContext = context;
        this.msg = msg;
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_notice_msg;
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
        // Colour and text are applied only when the message view was found.
        if (mTvMsg != null) {
            // The colour is set before the text. Each case breaks, so exactly one colour is
            // applied per known type.
            switch (type) {
                case NOTICE_MSG_COMMON:
                    mTvMsg.setTextColor(mContext.getResources().getColor(R.color.black));
                    break;
                case NOTICE_MSG_SUCCESS:
                    mTvMsg.setTextColor(mContext.getResources().getColor(R.color.color_green_text));
                    break;
                case NOTICE_MSG_FAILED:
                    mTvMsg.setTextColor(mContext.getResources().getColor(R.color.color_red_text));
                    break;
                default:
                    break;
            }
            mTvMsg.setText(msg);
        }
    }

    private void initData() {
    }


}
