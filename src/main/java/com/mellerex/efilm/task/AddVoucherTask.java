/*
 * Adds a voucher for the logged-in user by sending the voucher id, password, numeric type and
 * business type to CinemaApi.addVoucher. type is fixed at construction. The listener and business
 * type come through setters, so they must be set before the task is executed for onPreExecute and
 * request to see them. Results flow from request through doInBackground and onPostExecute to
 * deliverResult, and then to the listener.
 */
package com.mellerex.efilm.task;

import android.content.Context;

import com.mellerex.efilm.cinema.CinemaApi;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.AddVoucherResult;
import com.mellerex.efilm.model.BaseDataResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加卡券
 */
public class AddVoucherTask extends BaseAsyncTask
{
    private Context context;
    private TaskCallback<AddVoucherResult> listener;
    private int type;
    /**
     * Defaults to an empty string, which is sent as busiType when setBusiType is never called.
     */
    private String busiType = "";

    public AddVoucherTask(Context context, int type)
    {
        this.context = context;
        this.type = type;
    }

    protected AddVoucherResult request(String... params)
    {
        // Stays null if anything in the try throws, including the user and place lookups, so a
        // failed add reaches the listener as null.
        AddVoucherResult result = null;
        try
        {
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", RepositoryManager.getInstance().getUserRepository(context).getLoginUserInfo().userId);
            // The int is sent as text; for example, type 2 becomes "2".
            param.put("type", type + "");
            param.put("voucherId", params[0]);
            param.put("password", params[1]);
            param.put("busiType", busiType);// 业务类型

            BaseDataResult.CurPlace place = RepositoryManager.getInstance().getBaseDataRepository(context).getCurPlace();
            // When no current place is known, regionCode is left out of the request entirely
            // rather than sent empty.
            if (place != null)
            {
                param.put("regionCode", place.cityCode);
            }
            // 订单号为可选的第三个参数，未传时为空
            if (params.length < 3)
            {
                param.put("orderNo", "");
            }
            else
            {
                param.put("orderNo", params[2]);
            }
            result = CinemaApi.addVoucher(context, param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void setListener(TaskCallback<AddVoucherResult> listener)
    {
        this.listener = listener;
    }

    protected void deliverResult(AddVoucherResult result)
    {
        if (listener != null)
        {
            listener.onPostExecute(result);
        }
    }

    public void setBusiType(String type)
    {
        busiType = type;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return request((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResult((AddVoucherResult) result);
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null)
        {
            listener.onPreExecute();
        }
    }
}
