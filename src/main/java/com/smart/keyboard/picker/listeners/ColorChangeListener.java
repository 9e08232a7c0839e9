/*
 * Callback receiving a chosen color, with flags for whether it came from the hue picker or from
 * touch.
 */
package com.smart.keyboard.picker.listeners;

public interface ColorChangeListener {
    void onColorSelected(int color, boolean fromHuePicker, boolean fromTouch);
}
