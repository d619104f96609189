/*
 * Background task that refreshes the remote skin list and reports the outcome through the last
 * skin slot. doInBackground builds the request URL and device parameters from the user settings
 * and DeviceInfo, then returns a SkinListResult. onPostExecute runs on the UI thread and either
 * passes the groups to showSkinGroups or marks the last skinList entry as finished. SkinAdapter$3
 * starts the task from that slot.
 */
package com.mellerex.efilm.skin;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.skin.model.SkinConfig;
import com.mellerex.efilm.skin.model.SkinGroup;
import com.mellerex.efilm.skin.model.SkinListResult;

import java.util.ArrayList;
import java.util.HashMap;

final class LoadSkinTask extends AsyncTask {
	final SwitchSkinDiyActivity activity;
	LoadSkinTask(SwitchSkinDiyActivity paramSwitchSkinDiyActivity) {
		super();
		activity = paramSwitchSkinDiyActivity;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		StringBuilder url_builder = new StringBuilder(String.valueOf(ServiceFactory
				.getInstance().getUserSettings(activity).getBaseUrl()));
		url_builder.append("/jsoniface/qrySkininfo.htm");
		HashMap parameters = new HashMap();
		parameters.put("imsi", DeviceInfo.getSubscriber(activity));
		parameters.put("teml", DeviceInfo.getUserAgent(activity));
		parameters.put("tertype", "1");
		parameters.put("terversion", DeviceInfo.getVersionName(activity));
		// 不做加载数据处理直接返回空
		return new SkinListResult();
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		SkinListResult skinResult = (SkinListResult) paramObject;
		// Success requires a non-empty result equal to "00" and at least one group; a null or
		// empty group list and any other result both mark the last slot instead.
		if (!TextUtils.isEmpty(skinResult.result)
				&& skinResult.result.equals("00")) {
			ArrayList<SkinGroup> localArrayList = skinResult.items;
			if (localArrayList != null && !localArrayList.isEmpty()) {
				//显示皮肤信息
				SwitchSkinDiyActivity.showSkinGroups(activity, localArrayList);
			} else {
				((SkinConfig) activity.skinList.get(-1 + activity.skinList.size())).enabled = false;
				((SkinConfig) activity.skinList.get(-1 + activity.skinList.size())).updated = true;
				// The last skinList entry is the load slot: enabled false hides its spinner,
				// updated true makes SkinAdapter attach the retry handler, and the refresh redraws
				// it.
				activity.bgAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "暂无发布皮肤信息", 1).show();
			}
		} else {
			((SkinConfig) activity.skinList.get(-1 + activity.skinList.size())).enabled = false;
			((SkinConfig) activity.skinList.get(-1 + activity.skinList.size())).updated = true;
			activity.bgAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "加载皮肤背景数据失败", Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(skinResult);
	}
}
