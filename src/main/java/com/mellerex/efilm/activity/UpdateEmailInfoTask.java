/*
 * Fetches a user's info for UpdateEmailAct using the first param. When the reply is "00" and
 * carries user info, it passes that info to showUserInfo. The loading view is hidden on every
 * outcome, and a failure shows nothing further.
 */
package com.mellerex.efilm.activity;

import com.mellerex.efilm.api.CinemaApi2;
import com.mellerex.efilm.model.UserInfoResult;
import com.mellerex.efilm.task.BaseAsyncTask;

final class UpdateEmailInfoTask extends BaseAsyncTask {

    final UpdateEmailAct activity;
    
    UpdateEmailInfoTask(UpdateEmailAct updateemailact) {
      super();
      activity = updateemailact;
	}
    
    /**
     * Any exception, including one from an empty params array, is printed and turns into a null
     * result.
     */
    private UserInfoResult queryUserInfo(String[] p)
    {
        UserInfoResult userInfoResult = null;
        try{
        	userInfoResult = CinemaApi2.getUserInfo(activity,p[0]);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        return userInfoResult;
    }

    protected Object doInBackground(Object[] params){
        return queryUserInfo((String[])params);
    }

    protected void onPostExecute(Object obj){
    	activity.hideLoading();
    	UserInfoResult userInfoResult = (UserInfoResult)obj;
        if(userInfoResult != null){
            if("00".equals(userInfoResult.result) && userInfoResult.userInfo != null)
            {
            	activity.showUserInfo(userInfoResult.userInfo);
            }
        }
    }
    protected void onPreExecute(){
    }


}
