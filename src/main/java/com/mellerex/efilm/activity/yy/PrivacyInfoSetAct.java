package com.mellerex.efilm.activity.yy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.task.ResultCallback;
import com.mellerex.efilm.task.UpdateUserInfoTask;

/**
 * The invite module's personal information: the WeChat id and whether friends may see it and the
 * phone number. Saved to the profile on the server (userInfoMod) and in the stored profile.
 */
public class PrivacyInfoSetAct extends BaseActivity2 implements View.OnClickListener {

	private EditText weixinEdit;
	private CheckBox showPhone;
	private CheckBox showWeixin;

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.yy_privacy_info);
		leftIcon.setImageResource(R.drawable.icon_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.privacy_info_set_act);
		super.onCreate(savedInstanceState);
		weixinEdit = (EditText) findViewById(R.id.et_weixin);
		showPhone = (CheckBox) findViewById(R.id.cb_show_phone);
		showWeixin = (CheckBox) findViewById(R.id.cb_show_weixin);
		findViewById(R.id.btn_save).setOnClickListener(this);
		UserInfo info = RepositoryManager.getInstance().getOrderRepository(this).getUserInfo();
		if (info != null) {
			weixinEdit.setText(info.weixin);
			showPhone.setChecked("1".equals(info.phonePrivacy));
			showWeixin.setChecked("1".equals(info.wxPrivacy));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_leftIcon) {
			finish();
		} else if (v.getId() == R.id.btn_save) {
			save();
		}
	}

	private void save() {
		final String weixin = weixinEdit.getText().toString().trim();
		final String phonePrivacy = showPhone.isChecked() ? "1" : "0";
		final String wxPrivacy = showWeixin.isChecked() ? "1" : "0";
		UpdateUserInfoTask task = new UpdateUserInfoTask(this);
		task.setListener(new ResultCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(BaseResult result) {
				if (result != null && "00".equals(result.result)) {
					UserInfo info = RepositoryManager.getInstance().getOrderRepository(PrivacyInfoSetAct.this).getUserInfo();
					info = info == null ? new UserInfo() : info;
					info.weixin = weixin;
					info.phonePrivacy = phonePrivacy;
					info.wxPrivacy = wxPrivacy;
					RepositoryManager.getInstance().getOrderRepository(PrivacyInfoSetAct.this).saveUserInfo(info);
					finish();
				} else {
					Toast.makeText(PrivacyInfoSetAct.this, result != null && !TextUtils.isEmpty(result.reason)
							? result.reason : getString(R.string.connet_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		String userId = RepositoryManager.getInstance().getUserRepository(this).getLoginUserInfo().userId;
		// the task's pairs are "name=====value"; a blank WeChat id is left as it is
		if (TextUtils.isEmpty(weixin)) {
			task.execute(userId, "2", "phonePrivacy=====" + phonePrivacy, "wxPrivacy=====" + wxPrivacy);
		} else {
			task.execute(userId, "3", "phonePrivacy=====" + phonePrivacy, "wxPrivacy=====" + wxPrivacy, "weixin=====" + weixin);
		}
	}
}
