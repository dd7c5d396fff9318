/*
 * A header view showing solution label with satellite count, differential age, accuracy, battery
 * and data-flow state. It acts as its own LifecycleOwner, driven by window attach, detach and
 * visibility, and its event-bus observers are registered with that lifecycle. Each event on the
 * GGA channel resets the readings to placeholders and updates the data-flow icon; the public
 * setters then fill fields through HeaderViewUpdate. A tap opens the base-station list route.
 */
package com.cyroto.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.didi.drouter.api.DRouter;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.utils.R;
import com.cyroto.utils.RtkFlagUtils;
import com.belvidor.databus.LiveEventBus;

public class RtkStatusView extends FrameLayout implements LifecycleOwner {
    private ImageView mIvBatteryLevel, mIvRtkFlag, mIvDifferAge, mIvAccuracy;
    private TextView mTvBatteryLevel, mTvRtkFlag, mTvDifferAge, mTvAccuracy;
    /**
     * Final and created before initView runs, because initView registers observers with this
     * owner.
     */
    private final LifecycleRegistry mLifecycleRegistry;
    private ImageView mIvDiffStatue;

    public RtkStatusView(Context context) {
        this(context, null);
    }

    public RtkStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RtkStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLifecycleRegistry = new LifecycleRegistry(this);
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added, so the findViewById calls below search the added
        // child.
        View view = inflate(getContext(), R.layout.layout_header_satellite_info, null);
        addView(view);
        mIvBatteryLevel = findViewById(R.id.iv_battery_level);
        mIvRtkFlag = findViewById(R.id.iv_diff_status);
        mIvDifferAge = findViewById(R.id.iv_diff_age);
        mIvAccuracy = findViewById(R.id.iv_accuracy);
        mTvBatteryLevel = findViewById(R.id.tv_battery_level);
        mTvRtkFlag = findViewById(R.id.tv_diff_status);
        mTvDifferAge = findViewById(R.id.tv_diff_age);
        mTvAccuracy = findViewById(R.id.tv_accuracy);
        mIvDiffStatue =findViewById(R.id.iv_diff_connection);
        // Placeholders are set before any data arrives, since each setter fills only the fields it
        // is given.
        setOriView();
        LiveEventBus.get("key_gga_channel").observe(this, integer -> setOriView());
        // Same channel as the reset above; its payload is passed to diff as a boolean.
        LiveEventBus.get("key_gga_channel").observe(this, this::diff);
        setOnClickListener(v -> DRouter.build("/activity/base/station/info/list")
                .start());
    }


    public void setData(GgaBean ggaBean) {
        // Status shows the parsed label and the satellite count joined by "/", and age gets an "s"
        // suffix, so an age of 1.5 shows "1.5s".
        String tvRtkFlag =  RtkFlagUtils.parseFlag(ggaBean.getRtkFlag());
        String status = tvRtkFlag + "/" + ggaBean.getSats();
        String age = ggaBean.getAge() + "s";
        if (mTvRtkFlag != null) {
            mTvRtkFlag.setText(status);
            HeaderViewUpdate.changeDiffStatueView(mIvRtkFlag,tvRtkFlag);
        }
        if (mTvDifferAge != null) {
            mTvDifferAge.setText(age);
            HeaderViewUpdate.changeDiffageView(mIvDifferAge, ggaBean);
        }
    }

    public void setPrecise(double accuracy) {
        // A negative accuracy shows "--" while the icon still gets the normal state; any other
        // value is printed as is, so 0.02 shows "0.02".
        String accuracyStr = accuracy < 0 ? "--" : accuracy + "";
        if (mTvAccuracy != null) {
            mTvAccuracy.setText(accuracyStr);
        }
        HeaderViewUpdate.updatePreciseState(mIvAccuracy, accuracy);
    }

    /**
     * If the battery text view is missing, the level is neither saved nor shown.
     */
    public void setLevel(int level) {
        if (mTvBatteryLevel != null) {
            HeaderViewUpdate.changeBatteryView(mTvBatteryLevel, mIvBatteryLevel, level);
        }
    }

    /**
     * Resets all four texts and three icons, but leaves the accuracy and data-flow icons
     * unchanged.
     */
    public void setOriView() {
        mTvBatteryLevel.setText("--");
        mTvRtkFlag.setText("-/-");
        mTvDifferAge.setText("--");
        mTvAccuracy.setText("--");
        mIvBatteryLevel.setImageResource(R.drawable.ic_battery_low);
        mIvRtkFlag.setImageResource(R.drawable.ic_home_diff_status_err);
        mIvDifferAge.setImageResource(R.drawable.ic_home_diffage_err);
    }

    public void diff(boolean status) {
        if (status){
            mIvDiffStatue.setImageResource(R.drawable.icon_data_flow_open);
        }else {
            mIvDiffStatue.setImageResource(R.drawable.icon_data_flow_close);
        }


    }


    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching only reaches CREATED; the visibility events below move the lifecycle further.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Events are sent START then RESUME, and PAUSE then STOP, so the registry passes through
        // each state in turn.
        if (visibility == VISIBLE) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }


}
