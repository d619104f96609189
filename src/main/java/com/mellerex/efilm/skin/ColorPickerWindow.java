/*
 * Shows a full-width popup with red, green and blue seek bars that preview the mixed color and
 * report it on confirm. The three channel fields start at 0 and change only through the shared bar
 * listener, which updates the preview swatch and that channel's label. The confirm button passes
 * Color.rgb of the current channels to the listener and dismisses the popup, while cancel only
 * dismisses it.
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
 * 
 */
public class ColorPickerWindow extends PopupWindow {
	private Context context;
	/**
	 * Used only by the confirm button, and it must be non-null or confirming throws.
	 */
	private OnColorSelectedListener listener;
	private TextView colorText;
	private TextView redText;
	private TextView greenText;
	private TextView blueText;
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;
	private Button sureButton;
	private Button cancelButton;

	/**
	 * Each channel stays 0 until its bar moves, so confirming at once gives opaque black,
	 * Color.rgb(0, 0, 0) = 0xFF000000.
	 */
	private int red = 0;
	private int green = 0;
	private int blue = 0;

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPickerWindow(Context context, OnColorSelectedListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		setupViews();
	}

	/**
	 * 初始化控件
	 */
	private void setupViews() {
		// Being focusable lets the bars and buttons take input, and with a background set, a touch
		// outside closes the popup.
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_option_menu));
		setFocusable(true);
		setOutsideTouchable(true);

		View colorView = LayoutInflater.from(this.context).inflate(
				R.layout.color_window, null);
		setContentView(colorView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		colorText = (TextView) colorView.findViewById(R.id.color_text);
		redText = (TextView) colorView.findViewById(R.id.red_text);
		greenText = (TextView) colorView.findViewById(R.id.green_text);
		blueText = (TextView) colorView.findViewById(R.id.blue_text);
		redBar = (SeekBar) colorView.findViewById(R.id.red_bar);
		greenBar = (SeekBar) colorView.findViewById(R.id.green_bar);
		blueBar = (SeekBar) colorView.findViewById(R.id.blue_bar);
		// The listeners are attached after inflation, so the bars' starting progress never fires
		// onProgressChanged, and the labels keep their layout text until a bar moves.
		bindSeekBars();

		sureButton = (Button) colorView.findViewById(R.id.sure_button);
		sureButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onColorSelected(Color.rgb(red, green, blue));
				dismiss();
			}
		});

		cancelButton = (Button) colorView.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void bindSeekBars() {
		SeekBar.OnSeekBarChangeListener changeListnen = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// One listener serves all three bars and tells them apart by view id, ignoring any
				// other id. Progress goes straight to Color.rgb, which expects 0 to 255, so the
				// bars' maximum in the layout sets the channel range. For example, red 255, green
				// 128 and blue 0 give 0xFFFF8000.
				int id = seekBar.getId();
				switch (id) {
				case R.id.red_bar:
					red = progress;
					colorText
							.setBackgroundColor(Color.rgb(red, green, blue));
					redText.setText("R " + red);
					break;
				case R.id.green_bar:
					green = progress;
					colorText
							.setBackgroundColor(Color.rgb(red, green, blue));
					greenText.setText("G " + green);
					break;
				case R.id.blue_bar:
					blue = progress;
					colorText
							.setBackgroundColor(Color.rgb(red, green, blue));
					blueText.setText("B " + blue);
					break;
				}

			}
		};
		redBar.setOnSeekBarChangeListener(changeListnen);
		greenBar.setOnSeekBarChangeListener(changeListnen);
		blueBar.setOnSeekBarChangeListener(changeListnen);
	}
}
