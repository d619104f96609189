/*
 * Popup that lets the user mix a color from three seek bars, showing a live preview swatch and the
 * number for each channel, and passes the packed color to an OnColorSelectedListener on confirm.
 * The red, green and blue fields hold the last progress of each bar; the seek bar listener writes
 * them and the confirm button reads them. Cancelling dismisses the popup without calling the
 * listener.
 */
package com.mellerex.efilm.skin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 颜色选择器
 */
public final class ColorPickerPopup extends PopupWindow {

    private Context context;

    // 设置颜色的一个监听
    OnColorSelectedListener listener;

    /** 默认红色 为0 */
    int red = 0;

    /** 默认绿色 为0 */
    int green = 0;

    /** 默认蓝色 为0 */
    int blue = 0;

    // 颜色条
    TextView colorText;

    // 红色、绿色、蓝色 值
    TextView redText;
    TextView greenText;
    TextView blueText;

    // 红色、绿色、蓝色滚动条
    private SeekBar redBar;
    private SeekBar greenBar;
    private SeekBar blueBar;

    private Button sureButton;
    private Button cancelButton;

    /**
     * Inflates the layout, binds its views, and wires one shared seek bar listener plus the two
     * buttons. The listener passed in is stored and called only from the confirm button.
     */
    public ColorPickerPopup(Context context, OnColorSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_option_menu));
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it, which,
        // like cancel, reports no color.
        setFocusable(true);
        setOutsideTouchable(true);
        View view = LayoutInflater.from(this.context).inflate(R.layout.color_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        colorText = (TextView) view.findViewById(R.id.color_text);

        redText = (TextView) view.findViewById(R.id.red_text);
        greenText = (TextView) view.findViewById(R.id.green_text);
        blueText = (TextView) view.findViewById(R.id.blue_text);

        redBar = (SeekBar) view.findViewById(R.id.red_bar);
        greenBar = (SeekBar) view.findViewById(R.id.green_bar);
        blueBar = (SeekBar) view.findViewById(R.id.blue_bar);

        // 拖动滚动条时更新对应颜色分量和预览
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves all three bars, so the bar's view id picks which channel to
                // store. The preview is rebuilt from all three stored values each time; e.g. after
                // red 255 and green 128 with blue 0, it shows Color.rgb(255, 128, 0).
                switch (seekBar.getId()) {
                case R.id.red_bar:
                	red = progress;
                    colorText.setBackgroundColor(Color.rgb(red, green, blue));
                    redText.setText("R " + red);
                    break;
                    
                case R.id.green_bar:
                	green = progress;
                    colorText.setBackgroundColor(Color.rgb(red, green, blue));
                    greenText.setText("G " + green);
                    break;
                    
                case R.id.blue_bar:
                	blue = progress;
                    colorText.setBackgroundColor(Color.rgb(red, green, blue));
                    blueText.setText("B " + blue);
                    break;
                }
            }
        };

        redBar.setOnSeekBarChangeListener(seekBarListener);
        greenBar.setOnSeekBarChangeListener(seekBarListener);
        blueBar.setOnSeekBarChangeListener(seekBarListener);

        sureButton = (Button) view.findViewById(R.id.sure_button);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Color.rgb packs the channels into an opaque ARGB int, so 255, 128, 0 reaches the
                // listener as 0xFFFF8000.
                ColorPickerPopup.this.listener.onColorSelected(Color.rgb(red, green, blue));
                ColorPickerPopup.this.dismiss();
            }
        });

        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorPickerPopup.this.dismiss();
            }
        });
    }
}
