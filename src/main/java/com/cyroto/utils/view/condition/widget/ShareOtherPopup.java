/*
 * Shows a centered share popup that spreads a six-character code across six text views and offers
 * a copy action. The code comes from the constructor and is written into the views once, at the
 * end of initView, after they are looked up. Clicking the copy area puts a non-empty code on the
 * system clipboard, passes the code to the optional ShareOtherListener and closes the popup; the
 * close icon only closes it.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

public class ShareOtherPopup extends CenterPopupView implements View.OnClickListener {
    private ImageView mIvClose;
    private Context mContext;
    private RelativeLayout mRlCopyShare;
    private TextView mTvCodeOne;
    private TextView mTvCodeTwo;
    private TextView mTvCodeThree;
    private TextView mTvCodeFour;
    private TextView mTvCodeFive;
    private TextView mTvCodeSix;
    private ShareOtherListener mListerer;
    /**
     * The one-argument constructor sets an empty string; the other constructors must not pass
     * null, since isEmpty is called on this value.
     */
    private String mCode;

    public ShareOtherPopup(Context context) {
        super(context);
        mCode = "";
        mContext = context;
    }

    public ShareOtherPopup(Context context, String code) {
        super(context);
        mCode = code;
        mContext = context;
    }

    public ShareOtherPopup(Context context, String code, ShareOtherListener shareAnortherListener) {
        super(context);
        mCode = code;
        mContext = context;
        mListerer = shareAnortherListener;
    }

    /**
     * An empty code leaves all six views unchanged. A non-empty code must have at least six
     * characters, and only the first six are shown. For "AB12CD34" the views read A, B, 1, 2, C,
     * D, and the last two characters are only logged.
     */
    private void setShareCode() {
        if (!mCode.isEmpty()) {
            char[] codeArr = new char[mCode.length()];
            for (int i = 0; i < mCode.length(); i++) {
                codeArr[i] = mCode.charAt(i);
                Log.d("TAG", "setShareCode: "+codeArr[i]);
            }
            mTvCodeOne.setText(String.valueOf(codeArr[0]));
            mTvCodeTwo.setText(String.valueOf(codeArr[1]));
            mTvCodeThree.setText(String.valueOf(codeArr[2]));
            mTvCodeFour.setText(String.valueOf(codeArr[3]));
            mTvCodeFive.setText(String.valueOf(codeArr[4]));
            mTvCodeSix.setText(String.valueOf(codeArr[5]));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_other;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initEvent();
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close_dialog);
        mRlCopyShare = findViewById(R.id.rl_copy_share);
        mTvCodeOne = findViewById(R.id.tv_code_one);
        mTvCodeTwo = findViewById(R.id.tv_code_two);
        mTvCodeThree = findViewById(R.id.tv_code_three);
        mTvCodeFour = findViewById(R.id.tv_code_four);
        mTvCodeFive = findViewById(R.id.tv_code_five);
        mTvCodeSix = findViewById(R.id.tv_code_six);
        // Runs last because it writes into the views found above.
        setShareCode();
    }

    private void initEvent() {
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRlCopyShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);   //获取剪切板服务
                // The clipboard is written only for a non-empty code, but the listener below is
                // still called with the empty code.
                if (!mCode.isEmpty()) {//把要复制的内容放入剪切板
                    ClipData clipData = ClipData.newPlainText("Label", mCode);
                    clipboardManager.setPrimaryClip(clipData);
                }
                if (mListerer != null) {
                    mListerer.onShare(mCode);
                }
                // Dismiss is called after the listener returns, so the listener runs while the
                // popup is still open.
                dismiss();
            }
        });

    }


    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called from the copy click with the popup's code, which may be empty.
     */
    public interface ShareOtherListener {
        void onShare(String code);
    }

}
