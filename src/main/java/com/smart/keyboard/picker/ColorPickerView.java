package com.smart.keyboard.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.smart.keyboard.picker.listeners.ColorChangeListener;
import com.smart.keyboard.picker.listeners.ColorPickerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of hue from left to right and lightness from top to bottom (white, pure hue, black); a
 * touch picks the colour under the finger and tells the listeners.
 */
public class ColorPickerView extends View implements ColorPickerListener {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final List<ColorChangeListener> listeners = new ArrayList<>();
    private final Paint huePaint = new Paint();
    private final Paint lightnessPaint = new Paint();
    /**
     * Black until setInitialColor. Setting it neither redraws nor tells the listeners.
     */
    private int color = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color) {
        this.color = color;
    }

    @Override
    public void addColorChangeListener(ColorChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeColorChangeListener(ColorChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both shaders span the view's size, so they are rebuilt on every size change.
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        lightnessPaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        // The lightness layer lies over the hue: white at the top, clear in the middle, black at
        // the bottom.
        canvas.drawRect(0, 0, getWidth(), getHeight(), lightnessPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag stays with the picker instead of the pager, and a cancel picks nothing.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) return true;
        // Clamped to 0..1, so a drag past an edge keeps picking the edge colour.
        float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
        float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
        // Capped below 360 to keep the hue in range. For example, x 0.5 gives hue 180, cyan.
        int hue = Color.HSVToColor(new float[]{Math.min(x * 360, 359.9f), 1, 1});
        // The upper half fades from white to the hue, the lower half from the hue to black.
        color = y < 0.5f ? blend(Color.WHITE, hue, y * 2) : blend(hue, Color.BLACK, (y - 0.5f) * 2);
        // Iterates over a copy, so a listener may remove itself while being told.
        for (ColorChangeListener listener : new ArrayList<>(listeners)) {
            listener.onColorSelected(color, true, true);
        }
        return true;
    }

    /**
     * Linear per channel, from "from" at t 0 to "to" at t 1. White to red at t 0.5 gives (255,
     * 128, 128).
     */
    private static int blend(int from, int to, float t) {
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
