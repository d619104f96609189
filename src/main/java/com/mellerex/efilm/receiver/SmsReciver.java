package com.mellerex.efilm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReciver extends BroadcastReceiver
{

    private Context context;

    private Handler handler;

    /**
     * The receiver registers itself on construction. dispose must be called exactly once to
     * unregister it.
     */
    public SmsReciver(Context context, Handler handler)
    {
        super();
        this.handler = handler;
        this.context = context;
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // A large priority places this receiver ahead of lower-priority receivers of the same
        // broadcast.
        filter.setPriority(100000000);
        context.registerReceiver(this, filter);
    }

    public void dispose()
    {
        // 注销广播
        context.unregisterReceiver(this);
    }

    /**
     * Despite the parameter name, this is called with the message body. It requires the first
     * marker together with either of the other two.
     */
    private static boolean isTargetPort(String phoneNumber)
    {
        if (phoneNumber != null)
        {
            if (phoneNumber.contains("\u9662\u7ebf\u901a") && phoneNumber.contains("\u786e\u8ba4\u7801"))
            {
                return true;
            }
            if (phoneNumber.contains("\u9662\u7ebf\u901a") && phoneNumber.contains("\u9a8c\u8bc1\u7801"))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        SmsMessage msg = null;
        if (null != bundle)
        {
            Object[] smsObj = (Object[]) bundle.get("pdus");
            // Each PDU is parsed and checked on its own. A text split across several PDUs is
            // matched part by part.
            for (Object object : smsObj)
            {
                msg = SmsMessage.createFromPdu((byte[]) object);
                Date date = new Date(msg.getTimestampMillis());// 时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss");
                format.format(date);
                System.out.println("number:" + msg.getOriginatingAddress()
                        + "\u00a0\u00a0time:" + msg.getTimestampMillis());

                String body = msg.getMessageBody();
                if (SmsReciver.isTargetPort(body))
                {
                    // Only a standalone run of exactly six digits is taken as the code. For
                    // example, a text holding 123456 and a validity of 5 minutes yields "123456".
                    String regEx = "(?<![0-9])[0-9]{6}(?![0-9])";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(body.toString());
                    body = m.find() ? m.group() : "";
                    if (body != null && body.length() == 6)
                    {
                        Message message = new Message();
                        message.obj = body;
                        handler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        // An empty string is sent when the digits do not form a six-digit code.
                        // The handler therefore gets a message for every matching text.
                        message.obj = "";
                        handler.sendMessage(message);
                    }

                }

            }
        }

    }

}
