/*
 * Shows a text message in the base dialog frame. The cancel and OK buttons are reported to a
 * MenuClickListener as 0 and 1. While autoDismiss is true, the dialog closes after any click, with
 * or without a listener.
 */
package com.mellerex.efilm.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * @Description: 简单消息对话框
 */
public class MessageDialog extends BaseDialog {
	private Context context2 = null;
	private MenuClickListener listener = null;
	private TextView contentView = null;			//提示视图
	private boolean autoDismiss = true;
	private int layoutId = R.layout.dialog_alert_view;

	public MessageDialog(Context context){
		super(context);
		this.context2 = context;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}
	
	public void setListener(MenuClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Takes effect only after onCreate has run initViews; before that the content view is null and
	 * the text is dropped.
	 */
	public void setContent(String content){
		if(contentView!=null){
			contentView.setText(content);
		}
	}

	@Override
	public void initViews() {
		contentView = (TextView) findViewById(R.id.id_tv_contents);
	}

	@Override
	public void configure() {
		this.setCancelable(true);
	}


	public interface MenuClickListener{
		/** 
		 * @param dialog 
		 * which 0获得取消，1代表确认
		 */
		public void onMenuClick(MessageDialog dialog ,int which);
	}

	@Override
	public void onClick(View v) {
		if(listener!=null){
			switch (v.getId()) {
			case R.id.bt_cancel:
				listener.onMenuClick(this, 0);
				break;
			case R.id.bt_ok:
				listener.onMenuClick(this, 1);
				break;
			default:
				break;
			}
			if(autoDismiss)dismiss();
		}else{
			if(autoDismiss) dismiss();
		}
	}
	
}
