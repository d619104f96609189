package com.mellerex.efilm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.Order;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.task.UnKeepOrderTask;

public class UnKeepOrderService extends Service {

    public class LocalBinder extends Binder {
    }
    private int retryCount = 0;
    private Order order = null;

    private void startRequest(final Context context, final Order order){
        retryCount = 0;
        new Thread(){
            @Override
            public void run() {
                sendUnKeepRequest(context, order);
            }
        }.start();
    }

    private void sendUnKeepRequest(final Context context, final Order order){
        if(retryCount >=2){//连续两次请求同后台交互失败后，终止取消保留的请求行为
            stopSelf();
        }else{
            UnKeepOrderTask task = new UnKeepOrderTask(context, new TaskCallback() {
                @Override
                public void onPreExecute() {
                }

                public void deliverResult(BaseResult result) {
                    if("00".equals(result.result)){
                        Intent intent = new Intent("bc_refresh_minedata");
                        context.sendBroadcast(intent);
                        stopSelf();
                    }else{
                        retryCount++;
                        sendUnKeepRequest(context,order);
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    deliverResult((BaseResult) result);
                }
            }, order);
            task.execute(new String[] { order.orderNo, "" });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        order = (Order) intent.getSerializableExtra("order");
        startRequest(getApplicationContext(),order);
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        order = (Order) intent.getSerializableExtra("order");
        startRequest(getApplicationContext(),order);
        return super.onStartCommand(intent, flags, startId);
    }
}
