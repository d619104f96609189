/*
 * Shows a comment dialog with a text box and, unless the dialog is in reply mode, a star rating,
 * and hands the result to the caller's Handler as a Message. The constructor inflates the layout,
 * sizes the window, looks up the views and attaches listeners, in that order. Rating changes
 * update a 0–10 score and a text label, and typing updates a remaining-characters hint. On
 * confirm, non-blank trimmed text and the score go into a Bundle, with the message's what value
 * set by the dialog type.
 */
package com.mellerex.efilm.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.util.StateHolder;

public class CommentDialog extends Dialog implements View.OnClickListener{
	
	
	private TextView scoreLevelText;
	private Button 	 sureButton;
	private RatingBar ratingBar;
	private Button cancelButton;
	private EditText commentEdit;
	private Window window;
	private Handler handler;
	private TextView remindText;
	private Activity activity;
	private LinearLayout scoreLayout;
	private CommentDialog dialog;
	/**
	 * Score on a 0–10 scale, twice the star count; it keeps this starting value if the rating bar
	 * is never touched.
	 */
	private float score=7;//默认为还凑合
	private String type;
	
	public CommentDialog(Activity context,Handler handler,String type) {
		super(context,R.style.GeneralDialog);
		this.activity=context;
		this.handler=handler;
		setContentView(R.layout.dialog_flim_comment);
		window=this.getWindow();
		setupWindow(window);
		// bindViews must run before bindListeners and before the type check, because both use the
		// view fields it assigns.
		bindViews();
		bindListeners();
		dialog=this;
		this.type=type;
		// type must be non-null, or this throws; only the exact string "reply" hides the score
		// widgets, and any other value keeps them.
		if(type.equals("reply")){
			scoreLayout.setVisibility(View.GONE);
			scoreLevelText.setVisibility(View.GONE);
		}
	}
	
	private void bindViews() {
		sureButton=(Button) findViewById(R.id.sure);
		cancelButton=(Button) findViewById(R.id.cancelCommentBtn);
		commentEdit=(EditText) findViewById(R.id.editComment);
		remindText=(TextView) findViewById(R.id.editRemind);
		scoreLevelText=(TextView) findViewById(R.id.scoreLevel);
		ratingBar=(RatingBar) findViewById(R.id.myRatingBar);
		scoreLayout = (LinearLayout) findViewById(R.id.scoreCheckLayout);
	}
	
	/**
	 * Pins the window's origin to 0,0 and sets its width from StateHolder.first; the height is
	 * left as the window already has it.
	 */
	public static void setupWindow(Window w) {
		WindowManager.LayoutParams wl=w.getAttributes();
		wl.x=0;
		wl.y=0;
		wl.width=StateHolder.first;
		w.setAttributes(wl);
		w.setWindowAnimations(R.style.popwin_anim_style);
	}

	
	private void bindListeners(){
		ratingBar.setOnRatingBarChangeListener(ratingListener);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		commentEdit.addTextChangedListener(textWatcher);
	}
	
	RatingBar.OnRatingBarChangeListener ratingListener=new RatingBar.OnRatingBarChangeListener(){
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Example: 3.5 stars gives 7, which falls in the 6–7 band; 0 stars gives 0, which
			// matches no band, so the label keeps its previous text.
			score=2*rating;
			if(1<=score&&score<=3){
				scoreLevelText.setText("不喜欢");
			}else if(4<=score&&score<=5){
				scoreLevelText.setText("一般般");
			}else if(6<=score&&score<=7){
				scoreLevelText.setText("还凑合"); 
			}else if(score==8){
				scoreLevelText.setText("不错");
			}else if(9<=score&&score<=10){
				scoreLevelText.setText("很好看"); 
			}
		};
	};
	
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Counts down from 140; for example, 132 characters gives 8, so the hint appears. It
			// goes negative if the text is longer than 140.
			int remindNum = 140 - s.length();
			if (remindNum <= 10){
				remindText.setVisibility(View.VISIBLE);
				remindText.setText("还可输入" + remindNum + "字");
			}else{
				remindText.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelCommentBtn:
			dialog.dismiss();
			break;
		case R.id.sure:
			// Blank or whitespace-only text only shows a toast, and no message is sent.
			if(commentEdit.getText().toString().trim()==null||commentEdit.getText().toString().trim().equals("")){
                Toast toast=Toast.makeText(activity, "发表内容不能为空", Toast.LENGTH_SHORT);
                toast.show();
                break;
			}else{
				Bundle bundle = new Bundle();
				bundle.putFloat("score", score);
				bundle.putString("commentContent", commentEdit.getText().toString().trim());
				Message msg = new Message();
				msg.setData(bundle);
				// 评论回复与评论使用不同的消息
				if(type.equals("reply")){
					msg.what=3;
				}else{
					msg.what=0;
				}
				
				// The message is queued on the handler's thread, and the dialog is not dismissed
				// here.
				handler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void show() {
		super.show();
	}
	

}
