/*
 * Receives a chosen color as one int, such as ColorPickerPopup's confirmed value.
 */
package com.mellerex.efilm.skin;

/**
 * 所选颜色的一个监听
 */
public interface OnColorSelectedListener {
    public void onColorSelected(int pickedColor);
}
