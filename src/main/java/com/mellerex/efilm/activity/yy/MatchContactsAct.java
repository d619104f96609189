/*
 * Runs the contact-matching screen: tapping the match button opens a full-screen popup with a
 * progress bar, then after a short delay reads the phone's contacts through ContactLoader and
 * passes them as one joined string to UpdateContactsTask. updateProgress shows a random value in a
 * range for each stage: 0–9 when the popup opens, 10–44 once contacts are loaded, and 45–59 just
 * before upload. The popup, progress bar and progress text are fields set in onClick, so
 * updateProgress does nothing before the button is tapped.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.util.ContactLoader;
import com.mellerex.efilm.util.ContactsCallback;
import com.mellerex.efilm.model.ContactInfo;

import java.util.List;
import java.util.Random;

/**
 * 匹配通讯录用户墙的activity
 *
 */
public class MatchContactsAct extends BaseActivity2 implements View.OnClickListener {

	static final String tag = MatchContactsAct.class.getSimpleName();
	private Button matchButton;
	Activity activity;
	String filmId;
	String filmName;
	PopupWindow popupWindow;
	private ProgressBar progressBar;
	private TextView progressText;
	// 在[start, end)区间内取随机值作为进度显示
	final void updateProgress(int start, int end) {
		// Random.nextInt(end - start) returns 0 to end-start-1, so (10, 45) yields 10 to 44; end
		// must exceed start or nextInt throws.
		int progress = new Random().nextInt(end - start) + start;
		// Only progressBar is checked because onClick assigns it and progressText together.
		if (progressBar != null) {
			progressBar.setProgress(progress);
			progressText.setText(progress + "%");
		}
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.find_friends_from_contacts);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	/**
	 * Joins each contact as name_phone plus a comma, so (Ann, 123) and (Bo, 456) give
	 * "Ann_123,Bo_456," before the trailing comma is cut; the list must not be empty, because
	 * substring(0, -1) would throw, and both callers check this.
	 */
	public final void uploadContacts(List<ContactInfo> contacts) {
		//拼接为"姓名_电话,"格式的联系人字符串
		String contactsStr = "";
		for (ContactInfo contactInfo : contacts) {
			contactsStr += contactInfo.contact_name + "_" + contactInfo.contact_phone + ",";
		}
		
		updateProgress(45, 60);
		contactsStr = contactsStr.substring(0, contactsStr.length() - 1);
		
		new UpdateContactsTask(this).execute(new String[]{contactsStr});
	}
	
	public final void loadContacts() {
		ContactLoader contactLoader = new ContactLoader(activity);
		contactLoader.setContactsCallback(new ContactsCallback() {
			
			@Override
			public void onLoadStart() {
			}
			
			@Override
			public void onLoadFinished(final List<ContactInfo> contactsList) {
				// A null or empty list shows the failure toast and closes the popup that onClick
				// opened.
				if (contactsList != null && !contactsList.isEmpty()) {
					updateProgress(10, 45);
					uploadContacts(contactsList);
	            } else {
	    	    	Toast.makeText(activity, getString(R.string.get_contact_failed), Toast.LENGTH_SHORT).show();
	    	    	popupWindow.dismiss();
	            }
			}
		});
		
		//加载手机通讯录
        final List<ContactInfo> contactsList = contactLoader.getContacts();
        // Contacts returned directly by getContacts go through the same progress and upload steps
        // as the callback path; a null or empty result here does nothing further.
        if (contactsList != null && !contactsList.isEmpty()) {
            updateProgress(10, 45);
            uploadContacts(contactsList);
        }
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftIcon:
				onBackPressed();
				break;
			case R.id.btn_match:
				//显示progressbar2的popupwindow
				LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
				final View contentView = layoutInflater.inflate(R.layout.progress_bar_dialog, null);
				
				//参数依次是：PopupWindow的内容、大小，焦点
				popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popupWindow.setFocusable(true);//可获得焦点
				
				// Touch-mode focus lets the content view receive key events, so the back-key
				// listener below can dismiss the popup.
				contentView.setFocusableInTouchMode(true);
				contentView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
				                && popupWindow.isShowing()) {
							popupWindow.dismiss();
				    		return true;
				        }
				        return false;
					}
				});
				
				progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
				progressBar.setProgress(0);
				progressText = (TextView) contentView.findViewById(R.id.tv_msg);
				
				//设置PopupWindow的背景，setOutsideTouchable(true)需要背景才能生效
				popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_bg2));
				// Outside touches only register because a background drawable was set just before;
				// the interceptor then dismisses on ACTION_OUTSIDE.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
		            public boolean onTouch(View v, MotionEvent event) {
		                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
		                	popupWindow.dismiss();
		                    return true;
		                }
		                return false;
		            }
		        }); 
				//指定PopupWindow的位置
				popupWindow.showAtLocation((View) activity.findViewById(R.id.bg), Gravity.BOTTOM, 0, 0);
				popupWindow.update();
				
				//加载手机通讯录
				updateProgress(0, 10);
				// loadContacts runs 500 ms later through a Handler on this thread, so the popup
				// appears with its first progress value before contacts are read.
				new Handler().postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	loadContacts();
		            }
		        }, 500);
				
				break;
		}
	}
	
	
	/********************************** 初始化start ****************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.match_contacts_act);
		super.onCreate(savedInstanceState);
		activity = this;
		
		matchButton = (Button) findViewById(R.id.btn_match);
		matchButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Either extra is null when the launching intent did not supply it.
		filmId = intent.getStringExtra("film_id");
		filmName = intent.getStringExtra("film_name");
	}
	/********************************** 初始化end ******************************************/
}
