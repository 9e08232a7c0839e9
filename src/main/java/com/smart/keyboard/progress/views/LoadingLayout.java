/*
 * RelativeLayout that tracks whether a view animation is running and, during one, asks for a new
 * frame from every onDraw. setEnabled swaps the background between a fixed light grey and
 * enabledColor.
 */
package com.smart.keyboard.progress.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadingLayout extends RelativeLayout {

    final int disabledColor = Color.parseColor("#E2E2E2");
    int enabledColor;

    boolean animating = false;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Clearing the flag stops the invalidate chain in onDraw after the next frame.
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keep redrawing while an animation is running
        if (animating) {
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The colour is applied at the moment of the call, so a later change to enabledColor shows
        // only on the next setEnabled.
        setBackgroundColor(enabled ? enabledColor : disabledColor);
        invalidate();
    }
}
