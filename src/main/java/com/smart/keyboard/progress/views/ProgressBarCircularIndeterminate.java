/*
 * onDraw paints a 270-degree arc whose start angle comes from the uptime clock. While the view is
 * shown, each draw posts another one about 30 ms later, so the arc keeps turning without an
 * animator and stops asking for frames once hidden.
 */
package com.smart.keyboard.progress.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * An indeterminate progress circle: an arc that turns while the view is shown.
 */
public class ProgressBarCircularIndeterminate extends LoadingLayout {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the arc is inset by it so the stroke
        // stays inside the view; a 100 px view gets a 10 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        canvas.drawArc(bounds, start, 270, false, arcPaint);
        if (isShown()) {
            postInvalidateDelayed(30);
        }
    }
}
