/*
 * Draws a segmented horizontal progress bar for the firmware update. The width is split into
 * consecutive segments in proportion to the weights in sessions. All segments are first painted in
 * the background colour, then the segments up to the current step are filled and a rounded
 * percentage is drawn at the right edge. update stores the step and the in-step percentage and
 * calls invalidate, so onDraw repaints from those two values.
 */
package com.cyroto.gather_model_about.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyroto.utils.ApplicationUtils;

public class FirmwareUpdateProgressBar extends View {

    private static final String TAG = FirmwareUpdateProgressBar.class.getSimpleName();

    /**
     * The relative weight of each step's segment; with 10, 10, 100 and 10, the third step takes
     * 100 / 130 of the width.
     */
    byte[] sessions;
    /**
     * The sum of the weights, filled in once by init; every width calculation divides by it.
     */
    int sum = 0;
    RectF rect = new RectF(0, 0, 0, 0);
    /**
     * The corner radius and the gap between segments share the same value.
     */
    float corner;
    float inter;
    int color = Color.GREEN;
    int bg = Color.GRAY;

    private Paint paint;
    /**
     * step is the 1-based number of the step in progress, with 0 meaning nothing is filled;
     * progress is the percent of that step that is done.
     */
    private volatile int step;
    private volatile int progress;

    Rect textRect = new Rect();

    public FirmwareUpdateProgressBar(Context context) {
        super(context);
        init();
    }

    public FirmwareUpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FirmwareUpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Log.d(TAG, "init");
        corner = ApplicationUtils.dp2sp(4);
        inter = corner;

        // 升级步骤时长假设
        sessions = new byte[]{
                10,
                10,
                100,
                10,
        };

        for (byte dur : sessions) {
            sum += dur;
        }
        paint = new Paint();
        paint.setColor(Color.RED); // 默认颜色
        step = 0;
        progress = 0;
    }

    public void update(int step, int progress) {
        Log.d(TAG, "update step" + step + " progress:" + progress);
        this.step = step;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Steps beyond the number of segments are not drawn at all. step equal to sessions.length
        // is allowed because steps count from 1.
        if (sessions == null || sessions.length < step) {
            return;
        }
        Log.d(TAG, "onDraw step" + step + " progress:" + progress);
        drawBackgroud(canvas);
        float end = drawProgress(canvas);
        drawPercentText(canvas, end);
    }

    private void drawPercentText(Canvas canvas, float end) {
        // The percent is derived from the filled width. At width 1300, step 3 at 50% fills 100 +
        // 100 + 500 = 700 px, and ceil(700 * 100 / 1300) = 54, shown as 54.0% because the value is
        // a double.
        double percent = Math.ceil(end * 100 / (getWidth()));
        percent = Math.min(percent, 100);
        String per = percent + "%";
        paint.setColor(Color.RED);
        paint.setTextSize(30);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.getTextBounds(per, 0, per.length(), textRect);
        // Centres the text vertically; ascent is negative, so subtracting half of ascent + descent
        // moves the baseline down.
        int baseline = (int) (getHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2);
        canvas.drawText(per, getWidth() - textRect.right, baseline, paint);
    }

    private float drawProgress(Canvas canvas) {
        paint.setColor(color);
        float end = 0;
        // Pixels per weight unit, for example 1300 / 130 = 10.
        float sw = getWidth() * 1f / sum;
        for (int i = 0; i < step; i++) {
            // Only the current step is partial, scaled by progress. Earlier steps are full width
            // and keep the gap on their right; the filled part of the current step has no gap.
            if (i == step - 1) {
                rect.left = end;
                end = sessions[i] * sw * progress / 100 + end;
                rect.top = 0;
                rect.right = end;
                rect.bottom = getHeight();
                canvas.drawRoundRect(rect, corner, corner, paint);
            } else {
                rect.left = end;
                end = sessions[i] * sw + end;
                rect.top = 0;
                rect.right = end - inter > rect.left ? end - inter : end;
                rect.bottom = getHeight();
                canvas.drawRoundRect(rect, corner, corner, paint);
            }
        }
        return end;
    }

    private void drawBackgroud(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(bg);
        float end = 0;
        float sw = w * 1f / sum;
        for (int i = 0; i < sessions.length; i++) {
            rect.left = end;
            end = sessions[i] * sw + end;
            rect.top = 0;
            // The gap is dropped when a segment is narrower than inter, so the rectangle never
            // gets a negative width.
            rect.right = end - inter > rect.left ? end - inter : end;
            rect.bottom = h;
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }

}
