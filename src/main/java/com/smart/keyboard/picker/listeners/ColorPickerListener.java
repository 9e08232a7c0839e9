/*
 * Contract for a color source that holds a current color and lets ColorChangeListener callbacks be
 * added and removed.
 */
package com.smart.keyboard.picker.listeners;

public interface ColorPickerListener {
    void addColorChangeListener(ColorChangeListener listener);

    void removeColorChangeListener(ColorChangeListener listener);

    int getColor();
}
