/*
 * Serves as the common base screen: it places each subclass layout beneath a shared title bar,
 * configures the window, and runs subclass hooks in a fixed order during creation. The jump
 * overloads start other activities. They can pass a JumpParameter through ParameterCache, keyed by
 * the target's class name, and can wait for a reply that the target sends back through
 * setResponse. Between onCreate and onDestroy it also listens for GGA, power and GST data from
 * GlobalGgaDataDispacher, keeping the latest battery level and a position precision in fields that
 * subclasses read.
 */
package com.cyroto.androidbase.base;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.SharedElementCallback;

import com.gyf.immersionbar.ImmersionBar;
import com.cyroto.androidbase.R;
import com.cyroto.androidbase.bean.JumpParameter;
import com.cyroto.androidbase.cache.ParameterCache;
import com.cyroto.androidbase.interfaces.OnJumpResponseListener;
import com.cyroto.androidbase.manager.AppManager;
import com.cyroto.androidbase.proxy.ProxyActivity;
import com.cyroto.gather_msg_dispacher.GlobalGgaDataDispacher;
import com.cyroto.model_data_struct.gnss.GgaBean;
import com.cyroto.model_data_struct.gnss.GpgstBean;
import com.cyroto.utils.DoubleUtils;
import com.cyroto.utils.RtkFlagUtils;
import com.cyroto.utils.global.GgaDataListener;
import com.cyroto.utils.global.GngstDataListener;
import com.cyroto.utils.global.PowerDataListener;
import com.cyroto.utils.view.condition.widget.NoticeMsgPopup;
import com.cyroto.utils.view.condition.widget.NoticePopup;
import com.lxj.xpopup.XPopup;

import java.util.List;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView,
        GgaDataListener, PowerDataListener, GngstDataListener {

    private static final String TAG = "BaseActivity";
    /**
     * Latest level from onPowerData; stays -1 until the first power callback arrives.
     */
    protected int mLevel = -1;
    /**
     * Horizontal precision computed in onGpgstData; -1 until the first non-null GST bean arrives,
     * and at least 0.01 after that.
     */
    protected double mPrecise = -1;
    /**
     * When true, the title back button shows a confirmation popup through exit() instead of
     * finishing at once.
     */
    protected boolean isAbGathering = false;
    /**
     * Set to this in onCreate; jump and getParameter use it as the Context and as the source of
     * the class-name key, so they need onCreate to have run.
     */
    public BaseActivity baseActivity;
    private ProxyActivity mProxyActivity;
    private TextView tvBaseTitleBack;
    private TextView tvBaseTitleCenter;
    private TextView tvBaseTitleRight;
    private ImageView mIvTitleRightImg;
    private LinearLayout llBaseTitleBack;
    private LinearLayout llTitleBar;
    /**
     * When set through setWebView, the back button steps through the web history before finishing.
     */
    private WebView mWebView;
    private RelativeLayout rlRoot;
    /**
     * A single reused Toast, so a new message replaces the visible one instead of queuing behind
     * it.
     */
    protected Toast mToast;


    /**
     * Generic shortcut for findViewById whose return type is inferred from the assignment target;
     * a wrong target type fails with ClassCastException at the call site.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * Called once from onCreate after initAmap, so views and data are ready when listeners are
     * attached.
     */
    public abstract void setEvents();

    /**
     * 获得当前activity所对应的视图。
     *
     * @return 视图的id。
     */
    public abstract int getLayout();

    /**
     * 此处通常用于获取界面层的控件
     */
    protected abstract void initViews();

    /**
     * 此处通常用于获取Activity之间跳转需要传递的值并进行有效值的处理
     *
     * @param parameter 从上个Activity获取的参数
     */
    protected abstract void initData(JumpParameter parameter);

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @return 结果
     */
    public boolean jump(Class<?> targetClass) {
        // Returns true once startActivity returns without throwing; any exception, such as
        // ActivityNotFoundException, is printed and false is returned.
        try {
            Intent intent = new Intent(baseActivity, targetClass);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param bundle      目标Activity需要的携带参数
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, JumpParameter bundle) {
        try {
            if (bundle != null) {
                // Stored under the target's class name, which is the key the target's getParameter
                // reads; a null bundle stores nothing.
                ParameterCache.getInstance().set(targetClass.getName(), bundle);
            }
            Intent intent = new Intent(baseActivity, targetClass);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param listener    得到的回调
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, OnJumpResponseListener listener) {
        return jump(targetClass, null, listener);
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param bundle      目标Activity需要的携带参数
     * @param listener    得到的回调
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, JumpParameter bundle, OnJumpResponseListener listener) {
        try {
            Intent intent = new Intent(baseActivity, targetClass);
            startActivity(intent);
            // Drops any reply still cached for this activity's class before a new request-reply
            // round starts.
            ParameterCache.getInstance().cleanResponse(baseActivity.getClass().getName());
            if (bundle == null) {
                bundle = new JumpParameter();
            }
            // needResponse and responseClassName tell the target that a reply is expected and
            // which instance should get it; setResponse looks up the instance key, not the class
            // name.
            ParameterCache.getInstance().set(targetClass.getName(),
                    bundle
                            .put("needResponse", true)
                            .put("responseClassName", getInstanceKey())
            );
            // Only one listener is held, so a second listener jump replaces the first; the
            // listener is cleared after its one reply.
            this.mOnResponseListener = listener;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param v           跳转元素
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, View v) {
        try {
            Intent intent = new Intent(baseActivity, targetClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Makes the shared views visible again when the exit transition ends, so elements
                // hidden during the animation reappear.
                baseActivity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        for (View sharedElement : sharedElements) {
                            sharedElement.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The view's transition name is used as the shared element name and must match a
                // view in the target for the animation to pair them; below API 21 a plain start is
                // used.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(baseActivity, v, v.getTransitionName()).toBundle());
            } else {
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param views       跳转所需的成员数组
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, View... views) {
        try {
            Intent intent = new Intent(baseActivity, targetClass);
            if (Build.VERSION.SDK_INT >= 21) {
                baseActivity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        for (View sharedElement : sharedElements) {
                            sharedElement.setVisibility(android.view.View.VISIBLE);
                        }
                    }
                });
                // Builds one (view, transitionName) pair per view in argument order; an empty
                // varargs gives an empty array and a transition with no shared elements.
                Pair[] pairs = new Pair[views.length];
                int index = 0;
                for (View view : views) {
                    pairs[index++] = new Pair(view, view.getTransitionName());
                }
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(baseActivity, pairs);
                startActivity(intent, activityOptions.toBundle());
            } else {
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param bundle      目标Activity需要的携带参数
     * @param v           跳转元素
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, JumpParameter bundle, View v) {
        try {
            // The parameter is stored before the Intent is built, so it is in place when the
            // target's onCreate reads it.
            if (bundle != null) {
                ParameterCache.getInstance().set(targetClass.getName(), bundle);
            }
            Intent intent = new Intent(baseActivity, targetClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                baseActivity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        for (View sharedElement : sharedElements) {
                            sharedElement.setVisibility(View.VISIBLE);
                        }
                    }
                });
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(baseActivity, v, v.getTransitionName()).toBundle());
            } else {
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param bundle      目标Activity需要的携带参数
     * @param views       跳转所需的成员
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, JumpParameter bundle, View... views) {
        try {
            if (bundle != null) {
                ParameterCache.getInstance().set(targetClass.getName(), bundle);
            }
            Intent intent = new Intent(baseActivity, targetClass);
            if (Build.VERSION.SDK_INT >= 21) {
                baseActivity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        for (View sharedElement : sharedElements) {
                            sharedElement.setVisibility(android.view.View.VISIBLE);
                        }
                    }
                });
                Pair[] pairs = new Pair[views.length];
                int index = 0;
                for (View view : views) {
                    pairs[index++] = new Pair(view, view.getTransitionName());
                }
                ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(baseActivity, pairs);
                startActivity(intent, activityOptions.toBundle());
            } else {
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param listener    得到的回调
     * @param v           跳转元素
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, OnJumpResponseListener listener, View v) {
        return jump(targetClass, null, listener, v);
    }

    /**
     * 界面跳转
     *
     * @param targetClass 目标Activity
     * @param bundle      目标Activity需要的携带参数
     * @param listener    得到的回调
     * @param v           跳转元素
     * @return 结果
     */
    public boolean jump(Class<?> targetClass, JumpParameter bundle, OnJumpResponseListener listener, View v) {
        try {
            // Same reply setup as jump(targetClass, bundle, listener), followed by a single-view
            // shared element transition.
            ParameterCache.getInstance().cleanResponse(baseActivity.getClass().getName());
            if (bundle == null) {
                bundle = new JumpParameter();
            }
            ParameterCache.getInstance().set(targetClass.getName(),
                    bundle
                            .put("needResponse", true)
                            .put("responseClassName", getInstanceKey())
            );
            this.mOnResponseListener = listener;
            Intent intent = new Intent(baseActivity, targetClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                baseActivity.setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                        for (View sharedElement : sharedElements) {
                            sharedElement.setVisibility(View.VISIBLE);
                        }
                    }
                });
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(baseActivity, v, v.getTransitionName()).toBundle());
            } else {
                startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback for the pending reply; set by the listener overloads of jump and cleared in
     * setResponseMessage after it fires.
     */
    public OnJumpResponseListener mOnResponseListener;

    /**
     * 返回回调
     *
     * @param bundle 目标Activity需要的携带参数
     */
    public void setResponse(JumpParameter bundle) {
        // Runs on the target activity: it reads the responseClassName its caller stored, finds
        // that instance through AppManager, and delivers the bundle only if it is a BaseActivity;
        // if no instance is found, nothing happens.
        Object caller = AppManager.getInstance().getActivityInstance(getParameter().getString("responseClassName"));
        if (caller instanceof BaseActivity)
            ((BaseActivity) caller).setResponseMessage(bundle);
    }

    private Runnable waitResponseRunnable;

    /**
     * 返回回调
     *
     * @param bundle 目标Activity需要的携带参数
     */
    protected void setResponseMessage(JumpParameter bundle) {
        // The listener is read when the runnable runs on the main thread, not when the runnable is
        // created. It is nulled after one call, so later replies are ignored until the next
        // listener jump.
        waitResponseRunnable = new Runnable() {
            @Override
            public void run() {
                if (mOnResponseListener != null) {
                    JumpParameter temp = bundle;
                    // A null reply becomes an empty JumpParameter, so listeners never receive
                    // null.
                    if (temp == null) {
                        temp = new JumpParameter();
                    }
                    mOnResponseListener.OnResponse(temp);
                    mOnResponseListener = null;
                }
            }
        };
        runOnMain(waitResponseRunnable);
        waitResponseRunnable = null;
    }

    /**
     * 返回回调，同 setResponse
     *
     * @param bundle 目标Activity需要的携带参数
     */
    public void returnParameter(JumpParameter bundle) {
        setResponse(bundle);
    }

    /**
     * 获取上个Activity的参数
     *
     * @return 上个Activity的参数
     */
    public JumpParameter getParameter() {
        // Looks up by this class's name, matching how jump stores parameters. It never returns
        // null, so callers can read keys without a null check. Two live instances of the same
        // class share one entry.
        JumpParameter temp = ParameterCache.getInstance().get(baseActivity.getClass().getName());
        if (temp == null) {
            temp = new JumpParameter();
        }
        return temp;
    }

    /**
     * Activity的唯一标识
     *
     * @return Activity的唯一标识
     */
    public String getInstanceKey() {
        // Distinguishes instances of the same class; for example, a hash code of 255 gives the
        // class name followed by @ff.
        return getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    /**
     * 在主线程中执行
     *
     * @param runnable 任务
     */
    public void runOnMain(final Runnable runnable) {
        // runOnUiThread runs the task immediately when already on the UI thread and otherwise
        // posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * 延迟毫秒在主线程中执行
     *
     * @param runnable 任务
     * @param delay    延迟毫秒
     */
    public void runOnMainDelayed(final Runnable runnable, long delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; after delay milliseconds the task goes through
        // runOnMain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnMain(runnable);
            }
        }, delay);
    }

    private void initTitleBar() {
        // These ids come from activity_layout_base, so this must run after setContentView in
        // onCreate; until then the title fields are null.
        rlRoot = findViewById(R.id.rl_base_title_root);
        llTitleBar = findViewById(R.id.ll_base_title);
        llBaseTitleBack = findViewById(R.id.ll_base_title_back);
        tvBaseTitleBack = findViewById(R.id.tv_base_title_back);
        tvBaseTitleCenter = findViewById(R.id.tv_base_title_center);
        tvBaseTitleRight = findViewById(R.id.tv_base_title_right);
        mIvTitleRightImg = findViewById(R.id.iv_base_title_right_img);
    }

    protected void initAmap(Bundle savedInstanceState) {
    }

    /**
     * Hiding removes the whole title bar, not only the back area, and showing restores both.
     */
    protected void setBackBarVisibility(boolean backBarVisibility) {
        Log.d(TAG, "setBackBarVisibility: " + backBarVisibility);
        if (backBarVisibility) {
            llBaseTitleBack.setVisibility(View.VISIBLE);
            llTitleBar.setVisibility(View.VISIBLE);
        } else {
            llBaseTitleBack.setVisibility(View.GONE);
            llTitleBar.setVisibility(View.GONE);
        }
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    protected void setTitleBarVisibility(boolean visibility) {
        if (visibility) {
            llTitleBar.setVisibility(View.VISIBLE);
        } else {
            llTitleBar.setVisibility(View.GONE);
        }
    }

    protected void setTitleTextVisible(boolean visible) {
        if (visible) {
            tvBaseTitleBack.setVisibility(View.VISIBLE);
        } else {
            tvBaseTitleBack.setVisibility(View.GONE);
        }
    }

    protected void setLeftTitleText(int resId) {
        if (tvBaseTitleBack != null)
            tvBaseTitleBack.setText(getResources().getString(resId));
    }

    public void setCenterTitleText(int resId) {
        if (tvBaseTitleCenter != null)
            tvBaseTitleCenter.setText(getResources().getString(resId));
    }

    /**
     * toast操作
     *
     * @param message toast 信息
     */
    public void toast(String message) {
        // Posts to the UI thread, so it can be called from data callbacks on other threads; the
        // application context keeps the Toast from holding this activity.
        runOnUiThread(() -> {
            if (mToast == null) {
                mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(message);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        });
    }

    public void setRightTitleText(int resId) {
        if (tvBaseTitleRight != null)
            tvBaseTitleRight.setText(getResources().getString(resId));
    }

    public void setRightIcon(int resId) {
        if (mIvTitleRightImg != null) {
            // The icon is made visible whenever an image is set.
            mIvTitleRightImg.setVisibility(View.VISIBLE);
            mIvTitleRightImg.setImageResource(resId);
        }
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        if (mIvTitleRightImg != null) {
            mIvTitleRightImg.setOnClickListener(listener);
        }
    }

    protected void setCenterVisibility(boolean visibility) {
        if (tvBaseTitleCenter != null) {
            if (visibility) {
                tvBaseTitleCenter.setVisibility(View.VISIBLE);
            } else {
                tvBaseTitleCenter.setVisibility(View.GONE);
            }
        }
    }

    private void registerGgaData() {
        // Paired with the unregister calls in onDestroy; this activity receives callbacks until
        // then.
        GlobalGgaDataDispacher.getInstance().registerGgaDataListener(this);
    }

    private void registerPowerData() {
        GlobalGgaDataDispacher.getInstance().registerPowerDataListener(this);
    }


    private void registerGpgstData() {
        GlobalGgaDataDispacher.getInstance().registerGpgstDataListener(this);
    }

    protected void setRightVisibility(boolean visibility) {
        if (tvBaseTitleRight != null) {
            if (visibility) {
                tvBaseTitleRight.setVisibility(View.VISIBLE);
            } else {
                tvBaseTitleRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any jump or getParameter call, including the call in initData
        // below.
        baseActivity = this;
        String className = this.getClass().getSimpleName();
        Log.d(TAG, "ActivityName:" + className);
        LinearLayout.LayoutParams layoutParamsMatch = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The shared title bar layout is inflated without a parent and placed above the subclass
        // layout in a vertical root that fills the screen.
        View vTitle = getLayoutInflater().inflate(R.layout.activity_layout_base, null);
        LinearLayout llRoot = new LinearLayout(this);
        llRoot.setLayoutParams(layoutParamsMatch);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        llRoot.addView(vTitle);
        // Lets the root pad itself for the system bars, since the layout flags below draw content
        // behind the status bar.
        llRoot.setFitsSystemWindows(true);
        View view = getLayoutInflater().inflate(getLayout(), null);
        llRoot.addView(view, layoutParamsMatch);
        Window window = getWindow();
        // On API 21 and above, the window lays out behind the status bar, clears translucency and
        // gets a dark gray bar. ImmersionBar then sets a white status bar with dark icons after
        // these settings.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.DKGRAY);
        }
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // Order matters here. The content is set before initTitleBar looks up views, and initViews
        // runs before initData receives the caller's parameter. The presenter is bound after that,
        // and events and data listeners are attached last.
        setContentView(llRoot);
        initTitleBar();
        initViews();
        initData(getParameter());
        mProxyActivity = createProxyActivity();
        mProxyActivity.bindPresenter();
        initAmap(savedInstanceState);
        setEvents();
        respondActionBarEvent();
        registerGgaData();
        registerPowerData();
        registerGpgstData();
    }

    private ProxyActivity createProxyActivity() {
        // Reuses an existing proxy instead of creating a second one.
        return mProxyActivity == null ? new ProxyActivity<>(this) : mProxyActivity;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the three dispatcher listeners added in onCreate so callbacks stop reaching
        // this activity, then unbinds the presenter.
        GlobalGgaDataDispacher.getInstance().unRegisterGgaDataListener(this);
        GlobalGgaDataDispacher.getInstance().unRegisterPowerDataListener(this);
        GlobalGgaDataDispacher.getInstance().unRegisterGpgstDataListener(this);
        mProxyActivity.unbindPresenter();
        super.onDestroy();
    }

    private void respondActionBarEvent() {
        // Nothing to wire if the title layout has no back area.
        if (null == llBaseTitleBack) return;
        llBaseTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A WebView with history goes back first. Otherwise, an active gathering asks for
                // confirmation, and any other case finishes the activity.
                if (mWebView == null) {
                    Log.d(TAG, "onClick: " + isAbGathering);
                    if (isAbGathering) {
                        exit();
                    } else {
                        finish();
                    }
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void exit() {
        // Confirming the popup finishes the activity; dismissing it, which touching outside also
        // does, keeps the screen open.
        NoticePopup noticePopup = new NoticePopup(getContext(), new NoticePopup.OnButtonClick() {
            @Override
            public void onConfirm(String text, boolean isLink) {
                finish();
            }
        }, "", false);
        noticePopup.setContentStr(getString(R.string.notice_abline_working));
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticePopup)
                .show();
    }

    @Override
    public void onGgaData(GgaBean ggaBean) {
    }

    @Override
    public void onPowerData(int level) {
        // Stored for subclasses; no UI is updated here.
        mLevel = level;
    }

    @Override
    public void onGpgstData(GpgstBean mGpgstBean) {
        if (mGpgstBean != null) {
            double latError = mGpgstBean.getLatStd();
            double lonError = mGpgstBean.getLonStd();
            // Combines the latitude and longitude standard deviations into one horizontal value;
            // for example, 0.3 and 0.4 give 0.5.
            double value = Math.sqrt(latError * latError + lonError * lonError);
            mPrecise = DoubleUtils.getDoubleWithTwo(value);
            // The 0.01 floor means a result that rounds to 0 is still reported as 0.01; a null
            // bean leaves the previous value.
            mPrecise = Math.max(mPrecise, 0.01);
        }
    }

    /**
     * rtk状态是否准许开始采集
     *
     * @return 返回rtk状态
     */
    protected boolean isRtkStatusOk() {
        boolean flag = true;
        // Returns false and shows the notice popup whenever RtkFlagUtils does not report a fixed
        // solution; otherwise it returns true with no popup.
        if (!RtkFlagUtils.isDiffFixed()) {
            flag = false;
            alertNoticePop(getString(R.string.rtk_diff_fixed));
        }
        return flag;
    }

    /**
     * 弹出提示消息
     *
     * @param con 提示信息
     */
    protected void alertNoticePop(String con) {
        // Centered horizontally, shifted 300 down, animated over 500 ms and dismissed 2000 ms
        // after showing; it is destroyed on dismiss, so each call builds a fresh popup.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .isCenterHorizontal(true)
                .autoDismiss(true)
                .animationDuration(500)
                .offsetY(300)
                .asCustom(new NoticeMsgPopup(this, con, 0))
                .show()
                .delayDismiss(2000);
    }

    protected void updateSatelliteInfo(String sate1, String sate2, String sate3, String sate4) {
    }

    protected boolean isFront;
    private boolean rtkTvNull = true;

    @Override
    protected void onResume() {
        super.onResume();
        // isFront is true only between onResume and onPause, so subclasses can skip UI work while
        // hidden.
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }
}
