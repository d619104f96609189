/*
 * Shows the outcome of a voucher transfer from the `BaseResult` passed as "result", with a success
 * or failure icon and a message. Both the back icon and the "go back" text leave by opening the
 * activity named in `SelectCouponListActivity.targetActivityName` with `FLAG_ACTIVITY_CLEAR_TOP`,
 * then finishing.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.BaseResult;

public class SendResultActivity extends BaseActivity2 implements View.OnClickListener {
	TextView resultText;
	ImageView resultIcon;
	TextView goBackText;
	private Activity activity; 
	BaseResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_result);
		super.onCreate(savedInstanceState);
		activity = this;
		findViews();
		setListeners();
		showResult();
	}

	private void findViews() {
		this.resultIcon = (ImageView) findViewById(R.id.iv_result);
		this.resultText = (TextView) findViewById(R.id.tv_result);
		this.goBackText = (TextView) findViewById(R.id.tv_goback);

	}

	private void setListeners() {
		this.goBackText.setOnClickListener(this);
		this.leftIcon.setOnClickListener(this);
	}

	private void showResult() {
		result = (BaseResult)getIntent().getSerializableExtra("result");
		// Only a result code of "00" shows the success icon. Every other code shows the failure
		// icon.
		if("00".equals(result.result)){
			resultIcon.setBackgroundResource(R.drawable.iv_yes);
		}else {
			resultIcon.setBackgroundResource(R.drawable.iv_no);
		}
		String resultDetail = getString(R.string.str_add_coupon_faild); 
		// The server's reason is shown when it is present. An empty or null reason falls back to
		// the generic failure text.
		resultDetail =  TextUtils.isEmpty(result.reason)?resultDetail:result.reason;
		resultText.setText(resultDetail);
		titleView.setText("转赠结果");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftIcon:
		case R.id.tv_goback:
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				resetHandler.sendEmptyMessageDelayed(1000, 500);
				try {
					// The class is looked up by simple name in the activity package. If the name
					// does not resolve, the exception is printed and this screen stays open.
					Class targetClazz = Class
							.forName("com.mellerex.efilm.activity."
									+ SelectCouponListActivity.targetActivityName);
					Intent intent = new Intent(this, targetClazz);
					// With `CLEAR_TOP`, if the target is already in the task, the activities above
					// it are removed instead of stacking a new copy on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

}
