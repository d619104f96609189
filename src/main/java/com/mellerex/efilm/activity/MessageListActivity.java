/*
 * Loads the user's message list once on create through a MessageTask, showing the progress view
 * meanwhile. Depending on the result it shows the list or the empty view. The activity returns
 * RESULT_OK to its caller only if a non-empty list was shown, and RESULT_CANCELED otherwise. A
 * click on the network error view reloads, and leaving the screen cancels the running task.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.MessageAdapter;
import com.mellerex.efilm.model.Message;
import com.mellerex.efilm.model.MessageResult;
import com.mellerex.efilm.task.MessageTask;
import com.mellerex.efilm.task.MessageTask.MessageCallback;
import com.mellerex.util.Logger2;

import java.util.List;

public class MessageListActivity extends BaseActivity2 implements OnClickListener {

	private Activity activity;
	private ListView listView;
	private MessageAdapter messageAdapter;
	private LinearLayout progressBar;
	private LinearLayout noContentView;
	private LinearLayout netErrorView;
	private MessageTask messageTask;
	/**
	 * Stays RESULT_CANCELED unless showResult runs; finishWithResult passes it to setResult.
	 */
	private int resultCode = RESULT_CANCELED;
	
	/**
	 * Builds a new adapter on every successful load, replacing any earlier list, and marks the
	 * screen as having shown messages.
	 */
	private void showResult(MessageResult result){
		List<Message> listMessage = result.listMessage;
		messageAdapter = new MessageAdapter(activity, listMessage);
		listView.setAdapter(messageAdapter);
		resultCode = RESULT_OK;
	}
	
	private void findViews() {
		 listView = (ListView) findViewById(R.id.list);
		 progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		 noContentView = (LinearLayout) findViewById(R.id.ll_no_content);
		 netErrorView = (LinearLayout) findViewById(R.id.ll_net_error);
	}
	
	private void setListeners() {
		netErrorView.setOnClickListener(this);
	}
	
	private void initData() {
		listView.setDividerHeight(0);
		titleView.setText(R.string.str_message_list);
		loadMessages();
	}

	private void loadMessages() {
		// A new task is created on each load, so the field always refers to the latest one, which
		// onPause cancels.
		messageTask = new MessageTask(activity, 0, new MessageCallback() {
			
			@Override
			public void onStart() {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				noContentView.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
			}
			
			@Override
			public void onResult(MessageResult result) {
				Logger2.info("", "result :"+result+"   :"+(result != null ? result.result : null));
				// Both a failed or missing result and an empty list show the no-content view; the
				// network error view stays hidden in both cases.
				if (result == null || !"00".equals(result.result)) {
					noContentView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					netErrorView.setVisibility(View.GONE);
				}else if (result.listMessage == null || result.listMessage.size() <= 0) {
					noContentView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					netErrorView.setVisibility(View.GONE);
				}else {
					showResult(result);
					noContentView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					netErrorView.setVisibility(View.GONE);
				}
			}
		});
		messageTask.execute();
	}
	
	private void finishWithResult() {
		setResult(resultCode);
		finish();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();		
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed(){
		finishWithResult();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_net_error:
			// Reload uses the same secureMode guard as other screens: ignored while the flag is
			// set, then queues a message to resetHandler after 500 ms.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				loadMessages();
			}			
			break;
		case R.id.iv_leftIcon:
			finishWithResult();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.message_list_act);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		initData();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a load still running when the screen pauses; on return the list is not reloaded,
		// since loading starts only from onCreate and the error view.
		if (messageTask != null && !messageTask.isCancelled()) {
			messageTask.cancel(true);
		}
	}
}
