/*
 * Shows a centred popup for toggling the visibility of five marker layers. Each of the five rows
 * maps by a fixed index, 0 to 4, to an entry in the caller's MarkerItemVisibleBean list and to a
 * tick image in mTagList. Tapping a row flips that bean's visible flag, shows or hides its tick,
 * and reports the index and new state to the listener. The caller's beans are changed in place, so
 * the list holds the final states after the popup closes. Initial ticks are drawn from the list
 * only when it has exactly five entries.
 */
package com.cyroto.utils.view.condition.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyroto.model_data_struct.MarkerItemVisibleBean;
import com.cyroto.utils.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能：点标识图层显示控制弹窗
 */
public class MarkerLayerPop extends CenterPopupView implements View.OnClickListener {

    private RelativeLayout mRlWalterItem;
    private RelativeLayout mRlTreeItem;
    private RelativeLayout mRlElectricItem;
    private RelativeLayout mRlHoleItem;
    private RelativeLayout mRlBarrierItem;

    private ImageView mIvWalterTag;
    private ImageView mIvTreeTag;
    private ImageView mIvElectricTag;
    private ImageView mIvHoleTag;
    private ImageView mIvBarrierTag;
    /**
     * Shared with the caller and modified by changeItemStatus. Its order must match the row
     * indices in onClick.
     */
    private List<MarkerItemVisibleBean> mItemActionList;
    private OnMarkerLayerStatusChange listener;
    /**
     * Created in the constructor so initView can fill it. Its add order matches the onClick
     * indices, so index i names the same layer in both lists.
     */
    private List<ImageView> mTagList;

    public MarkerLayerPop(Context context, List<MarkerItemVisibleBean> itemActionList, OnMarkerLayerStatusChange listener) {
        super(context);
        mItemActionList = itemActionList;
        this.listener = listener;
        mTagList = new ArrayList<>();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_marker_layer_choose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initEvent();
    }

    private void initView(){
        mRlWalterItem = findViewById(R.id.rl_walter_pip);
        mRlTreeItem = findViewById(R.id.rl_tree);
        mRlElectricItem = findViewById(R.id.rl_electric_pole);
        mRlHoleItem = findViewById(R.id.rl_hole);
        mRlBarrierItem = findViewById(R.id.rl_barrier);

        mIvWalterTag = findViewById(R.id.iv_marker_tag_walter);
        mIvTreeTag = findViewById(R.id.iv_marker_tag_tree);
        mIvElectricTag = findViewById(R.id.iv_marker_tag_electric);
        mIvHoleTag = findViewById(R.id.iv_marker_tag_hole);
        mIvBarrierTag = findViewById(R.id.iv_marker_tag_barrier);

        mTagList.add(mIvWalterTag);
        mTagList.add(mIvTreeTag);
        mTagList.add(mIvElectricTag);
        mTagList.add(mIvHoleTag);
        mTagList.add(mIvBarrierTag);
    }

    private void initEvent(){
        mRlWalterItem.setOnClickListener(this);
        mRlTreeItem.setOnClickListener(this);
        mRlElectricItem.setOnClickListener(this);
        mRlHoleItem.setOnClickListener(this);
        mRlBarrierItem.setOnClickListener(this);
        // If the list is null or its size is not exactly five, every tick keeps the layout's
        // default visibility and no partial mapping is done.
        if (mItemActionList != null && mItemActionList.size()== mTagList.size()) {
            for (int i = 0; i < mItemActionList.size(); i++) {
                if (mItemActionList.get(i).isVisible()) {
                    mTagList.get(i).setVisibility(VISIBLE);
                } else {
                    mTagList.get(i).setVisibility(GONE);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The fixed indices 0 to 4 are the link between a row, its tick in mTagList and its bean
        // in mItemActionList.
        int id = view.getId();
        if (id == R.id.rl_walter_pip) {
            changeItemStatus(0);
        } else if (id == R.id.rl_tree) {
            changeItemStatus(1);
        } else if (id == R.id.rl_electric_pole) {
            changeItemStatus(2);
        } else if (id == R.id.rl_hole) {
            changeItemStatus(3);
        } else if (id == R.id.rl_barrier) {
            changeItemStatus(4);
        }
    }

    private void changeItemStatus(int position) {
        // Only the bean list is bounds-checked, because mTagList holds five images after initView.
        // Example: with three beans, taps on rows 3 and 4 do nothing.
        if (mItemActionList != null && position < mItemActionList.size()) {
            MarkerItemVisibleBean markerItemVisibleBean = mItemActionList.get(position);
            boolean isChecked = markerItemVisibleBean.isVisible();
            ImageView imageView = mTagList.get(position);
            // Example: bean 2 is visible, so its tick is hidden, the bean is set to false and the
            // listener receives (2, false).
            if (isChecked) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
            }
            markerItemVisibleBean.setVisible(!isChecked);
            // The toggle is applied to the bean and tick even when no listener is set.
            if (listener != null) {
                listener.onStateChange(position, !isChecked);
            }
        }
    }

    public interface OnMarkerLayerStatusChange{
        void onStateChange(int position, boolean isChecked);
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
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }
}
