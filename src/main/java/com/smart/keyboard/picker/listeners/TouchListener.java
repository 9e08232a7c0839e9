/*
 * Single-method callback that is handed raw touch MotionEvent objects.
 */
package com.smart.keyboard.picker.listeners;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouchEvent(MotionEvent event);
}
