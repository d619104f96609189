package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.QryNewsResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 资讯信息
 */
public class QryNewsTask extends BaseAsyncTask {

    private Context context;
    private TaskCallback<QryNewsResult> listener;

    /**
     * The listener may be null, in which case both callbacks are skipped.
     */
    public QryNewsTask(Context context, TaskCallback<QryNewsResult> listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Expects args[0] as pageNum and args[1] as pageSize. These reads are inside the try, so fewer
     * than two arguments ends in a null result and no request is made.
     */
    protected QryNewsResult queryNews(String... args) {
        QryNewsResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("method", "qryNews");
            params.put("pageNum", args[0]);
            params.put("pageSize", args[1]);
            result = ApiRequest.request(context, params, QryNewsResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void deliverResult(QryNewsResult result) {
        if (null != listener) {
            listener.onPostExecute(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return queryNews((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result means the request failed or threw.
        deliverResult((QryNewsResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

}
