/*
 * Requests micro-film info with the qryMicroFilmInfo method in the background and passes the
 * MicroFilmInfoResult to a TaskCallback. The listener is attached through setListener rather than
 * the constructor; one set before execute receives both onPreExecute and the result, and with none
 * the result is dropped.
 */
package com.mellerex.efilm.task;

import android.app.Activity;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.MicroFilmInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 微电影信息获取接口异步任务
 */
public class MicroFilmInfoTask extends BaseAsyncTask {

    private Activity activity;
    private TaskCallback<MicroFilmInfoResult> listener;

    public MicroFilmInfoTask(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The request carries only the method name, so execute arguments are not used; any exception
     * is printed and gives a null result.
     */
    protected MicroFilmInfoResult queryMicroFilmInfo(String... args) {
        MicroFilmInfoResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "qryMicroFilmInfo");
        try {
            result = ApiRequest.request(activity, params,
                    MicroFilmInfoResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setListener(TaskCallback<MicroFilmInfoResult> listener) {
        this.listener = listener;
    }

    protected void deliverResult(MicroFilmInfoResult result) {
        if (null != listener) {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return queryMicroFilmInfo((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((MicroFilmInfoResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

}
