/*
 * Fetches booking details for the level named in the activity's levelChangeInfo, caches them and
 * moves on to the product query. doInBackground sends "qryMemberBookInfo" with that productId and
 * opType. On success, onPostExecute stores the whole result in memberLevInfoCache under the
 * productId and calls queryProductInfo for the same id. On failure it shows a toast.
 */
package com.mellerex.efilm.activity;

import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.CinemaApi;
import com.mellerex.efilm.model.MemberLevInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据等级Id获取便捷预定功能详情
 * 
 */
final class MemberLevelInfoTask extends BaseAsyncTask {

   final  BuyLevelOrderAct activity;

	MemberLevelInfoTask(BuyLevelOrderAct  cinemaLevelOrderAct) {
		super();
		this.activity = cinemaLevelOrderAct;
	}

  private MemberLevInfoResult queryMemberInfo(){
    MemberLevInfoResult memberLevInfoResult = null;
        try {
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("method", "qryMemberBookInfo");
                // levelChangeInfo must be set before the task runs. If it is null, the resulting
                // exception is caught here and the task ends with a failure toast.
                queryParams.put("productId", activity.levelChangeInfo.productId);//等级Id
                queryParams.put("opType", activity.levelChangeInfo.opType+"");
                memberLevInfoResult = (MemberLevInfoResult) CinemaApi.requestCinema(activity.activity, queryParams,
                    MemberLevInfoResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberLevInfoResult;
    }

	protected Object doInBackground(Object[] params) {
		return queryMemberInfo();
	}

	protected void onPostExecute(Object obj) {
		MemberLevInfoResult memberLevInfoResult = (MemberLevInfoResult) obj;
		boolean result = false;
		String showMsg = activity.getString(R.string.str_operation_failed);
		if (memberLevInfoResult != null) {
			showMsg = memberLevInfoResult.reason;
            // A "00" reply whose MemberLevInfos list is null or empty is treated as failure, and
            // nothing is cached.
            if ("00".equals(memberLevInfoResult.result)
                    && memberLevInfoResult.MemberLevInfos != null
                    && memberLevInfoResult.MemberLevInfos.size() > 0) {
            	result = true;
            	activity.memberLevInfoCache.put(activity.levelChangeInfo.productId, memberLevInfoResult);//缓存查询结果
            	activity.queryProductInfo(activity.levelChangeInfo.productId);
            } 
		}

		if (!result) {
			Toast.makeText(activity.activity, showMsg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Left empty, so no progress indicator is shown for this request.
	 */
	protected void onPreExecute() {
	}

}
