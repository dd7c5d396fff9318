/*
 * Shows a centered message popup whose text color follows a type constant and whose confirm area
 * notifies a listener. onCreate looks up the views, then applies the color and message and wires
 * the click.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.core.CenterPopupView;

public class SimpleConfirmPopup extends CenterPopupView {
    private String msg;
    private TextView mTvMsg;
    private LinearLayout mLlConfirm;
    public static final int NOTICE_MSG_COMMON = 0;
    public static final int NOTICE_MSG_SUCCESS = 1;
    public static final int NOTICE_MSG_FAILED = 2;
    /**
     * One of the NOTICE_MSG constants; any other value keeps the layout's own text color.
     */
    private int type;
    private Context mContext;
    private SimplePopConfirmListener mListener;

    public SimpleConfirmPopup(Context context, String msg, int type, SimplePopConfirmListener listener) {
        super(context);
        this.mContext = context;
        this.msg = msg;
        this.type = type;
        this.mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_simple_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        iniView();
        initData();
        initEvent();
    }

    private void iniView() {
        mTvMsg = findViewById(R.id.et_simple_input_content);
        mLlConfirm = findViewById(R.id.ll_simple_pop_confirm);
    }

    private void initEvent() {
        // Color and message are applied only when the message view exists in the layout; the
        // confirm area is used without such a check.
        if (mTvMsg != null) {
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
            }
            mTvMsg.setText(msg);
        }
        // The click only calls the listener, which may be null; the popup does not call dismiss
        // here.
        mLlConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onConfirmed();
                }
            }
        });
    }

    private void initData() {

    }
    /**
     * Called on every click of the confirm area, so repeated clicks call it repeatedly.
     */
    public interface SimplePopConfirmListener{
        void onConfirmed();
    }
}
