/* Stand-in for XPopup 2.x (not served by any registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * A full-screen layer added on top of android.R.id.content of the host Activity. The content is
 * created once, on the first show(), then onCreate() runs. Size getters return 0 for
 * "wrap / no limit".
 */
public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x80000000;

    public PopupInfo popupInfo = new PopupInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable removeSelf = this::detach;
    private View implView;
    private boolean showing;
    private Runnable pendingDismiss;
    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
        setOutlineProvider(null);
        setTranslationZ(1000f);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content view; the default inflates getImplLayoutId(). */
    protected View createImplView() {
        int id = getImplLayoutId();
        return id == 0 ? null : LayoutInflater.from(getContext()).inflate(id, this, false);
    }

    protected void onCreate() {
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Null means a plain fade of popupInfo.animationDuration. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    protected void placeImplView(LayoutParams lp) {
        lp.gravity = Gravity.CENTER;
    }

    protected boolean defaultShadow() {
        return true;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::show);
            return this;
        }
        if (showing) {
            return this;
        }
        ViewGroup host = findHost();
        if (host == null) {
            return this;
        }
        handler.removeCallbacks(removeSelf);
        cancelPendingDismiss();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (implView == null) {
            implView = createImplView();
            if (implView != null) {
                LayoutParams lp = implView.getLayoutParams() instanceof LayoutParams
                        ? (LayoutParams) implView.getLayoutParams()
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (getPopupWidth() > 0) lp.width = getPopupWidth();
                if (getPopupHeight() > 0) lp.height = getPopupHeight();
                placeImplView(lp);
                addView(implView, lp);
            }
            onCreate();
        }
        // This stub turns popupInfo.hasBlurBg only into a plain shadow colour or none;
        // popupInfo.hasBlurBg is never read in this class, while XPopup draws a blurred image of
        // the screen behind the popup when it is true.
        boolean shadow = popupInfo.hasShadowBg != null ? popupInfo.hasShadowBg : defaultShadow();
        setBackgroundColor(shadow ? SHADOW_COLOR : Color.TRANSPARENT);
        showing = true;
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        animateContent(true);
        if (popupInfo.autoOpenSoftInput) {
            post(this::openSoftInput);
        }
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::dismiss);
            return;
        }
        handler.removeCallbacks(pendingDismiss);
        if (!showing) {
            return;
        }
        showing = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        animateContent(false);
        handler.postDelayed(removeSelf, popupInfo.animationDuration);
    }

    public void delayDismiss(long delay) {
        delayDismissWith(delay, null);
    }

    public void delayDismissWith(long delay, Runnable runnable) {
        cancelPendingDismiss();
        afterDismiss = runnable;
        pendingDismiss = this::dismiss;
        handler.postDelayed(pendingDismiss, delay);
    }

    public boolean isShow() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside && !insideImpl(event)) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        if (child != implView) {
            super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
            return;
        }
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        super.measureChildWithMargins(child, capped(widthSpec, maxWidth), widthUsed, capped(heightSpec, maxHeight), heightUsed);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        if ((maxWidth > 0 && width > maxWidth) || (maxHeight > 0 && height > maxHeight)) {
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth > 0 ? Math.min(width, maxWidth) : width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight > 0 ? Math.min(height, maxHeight) : height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showing = false;
        handler.removeCallbacks(pendingDismiss);
    }

    private void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Runnable after = afterDismiss;
        afterDismiss = null;
        if (after != null) {
            after.run();
        }
    }

    private void cancelPendingDismiss() {
        handler.removeCallbacks(pendingDismiss);
        pendingDismiss = null;
        afterDismiss = null;
    }

    private void animateContent(boolean show) {
        if (implView == null) {
            return;
        }
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.targetView = implView;
            animator.animationDuration = popupInfo.animationDuration;
            if (show) {
                animator.animateShow();
            } else {
                animator.animateDismiss();
            }
            return;
        }
        implView.animate().cancel();
        if (show) {
            implView.setAlpha(0f);
        }
        implView.animate().alpha(show ? 1f : 0f).setDuration(popupInfo.animationDuration).start();
    }

    private static int capped(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private boolean insideImpl(MotionEvent e) {
        View v = implView;
        return v != null && e.getX() >= v.getLeft() && e.getX() < v.getRight()
                && e.getY() >= v.getTop() && e.getY() < v.getBottom();
    }

    private ViewGroup findHost() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
            return null;
        }
        return ((Activity) c).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void openSoftInput() {
        EditText editText = firstEditText(this);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
