/*
 * Opens a reply input screen and raises the soft keyboard on its text field shortly after
 * creation.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mellerex.efilm.R;

import java.util.Timer;
import java.util.TimerTask;

public class ReplyActivity extends BaseActivity2 {
	private EditText writeEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_act);
        writeEdit = (EditText) findViewById(R.id.write_et);
        showKeyboard();
	}
	/**
	 * showSoftInput is called 500 ms later from the Timer's own thread, not the UI thread.
	 * Cancelling the timer inside its single run lets that thread end.
	 */
	private void showKeyboard() {
		final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) writeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(writeEdit, 0);
            }
        }, 500);
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		showKeyboard();
		finish();
	}
}
