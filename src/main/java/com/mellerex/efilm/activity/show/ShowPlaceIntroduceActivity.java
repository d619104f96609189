/*
 * Shows venue details for the first theatre of an ActCycle passed in the intent under "actcycle":
 * the address, phone and transit text, hiding each row whose value is empty. onCreate inflates the
 * layout, looks up the views, wires the clicks and then fills in the data, in that order because
 * each step uses fields set by the one before. Tapping the phone row dials the shown number, or
 * offers a choice dialog when the row holds several comma-separated numbers. Taps on the address
 * and phone rows are gated by the application-wide secureMode flag.
 */
package com.mellerex.efilm.activity.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.util.Logger2;

public class ShowPlaceIntroduceActivity extends BaseActivity2 implements View.OnClickListener
{

    private TextView addressView;
    private LinearLayout addressLayout;
    private ImageView leftIcon;
    private TextView titleView;
    private LinearLayout telLayout;
    private TextView telView;
    private LinearLayout subwayLayout;
    private TextView subwayView;
    /**
     * Same object as this; it is set in onCreate and used as the context for the number-choice
     * dialog.
     */
    private ShowPlaceIntroduceActivity selfActivity;
    /**
     * 从上一个界面传过来的对象
     */
    private ActCycle actCycle;

    /**
     * Must run after setContentView, otherwise findViewById returns null and later calls on these
     * fields throw.
     */
    private void initViews()
    {
        addressLayout = (LinearLayout) findViewById(R.id.ll_address_detail);
        addressView = (TextView) findViewById(R.id.tv_address_detail);
        telLayout = (LinearLayout) findViewById(R.id.ll_tel);
        telView = (TextView) findViewById(R.id.tv_tel);
        subwayLayout = (LinearLayout) findViewById(R.id.subwayLayout);
        subwayView = (TextView) findViewById(R.id.subwayTextView);
        leftIcon = (ImageView) findViewById(R.id.iv_leftIcon);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * All four listeners route to this activity's onClick, which branches on the view id.
     */
    private void setListeners()
    {
        addressLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        subwayLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    private void initData()
    {
        titleView.setText("场地介绍");
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        // If the extra is missing, actCycle stays null, every row keeps its layout default and the
        // activity stays open.
        actCycle = (ActCycle) getIntent().getSerializableExtra("actcycle");
        if (actCycle != null)
        {
            // Only the first theatre is shown; a null or empty theatre list shows a toast and
            // closes the activity.
            if (actCycle.actTheatres != null && actCycle.actTheatres.size() > 0)
            {
                // TextUtils.isEmpty treats null and "" alike, so either one hides the row instead
                // of showing blank text.
                if (!TextUtils.isEmpty(actCycle.actTheatres.get(0).address))
                {
                    Logger2.info("wan", "--------------1111");
                    addressView.setText(actCycle.actTheatres.get(0).address);
                }
                else
                {
                    Logger2.info("wan", "--------------2222");
                    addressLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(actCycle.actTheatres.get(0).tel))
                {
                    telView.setText(actCycle.actTheatres.get(0).tel);
                }
                else
                {
                    telLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(actCycle.actTheatres.get(0).trafficInfo))
                {
                    subwayView.setText(actCycle.actTheatres.get(0).trafficInfo);
                }
                else
                {
                    subwayLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                Toast.makeText(this, "没有更多内容", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 外显电话
     * @param phone
     */
    public void dialPhone(String phone)
    {
        // ACTION_DIAL opens the dialer with the number filled in but places no call; if no app
        // handles it, the exception is caught and a toast is shown.
        try
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_address_detail:
            // While the shared secureMode flag is true, taps on this row and on the phone row are
            // ignored; the flag is set here and message 1000 is posted to resetHandler with a 500
            // ms delay.
            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
            }
            break;
        case R.id.ll_tel:
            if (!EfilmApplication.instance.secureMode)
            {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);
                // The number is read back from the displayed text, so it is whatever initData set
                // from the theatre's tel.
                String phone = telView.getText().toString();
                if (!TextUtils.isEmpty(phone))
                {
                    // For example, "111,222" splits into two entries and opens a single-choice
                    // dialog with the first preselected, while "111" or "111," yields one entry
                    // and is dialed directly, because split drops trailing empty strings.
                    final String[] itemsPhone = phone.split(",");
                    if (itemsPhone != null && itemsPhone.length > 1)
                    {
                        AlertDialog ad = new AlertDialog.Builder(selfActivity)
                                .setTitle("请选择号码").setSingleChoiceItems(itemsPhone,
                                        0, new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog,
                                                    int which)
                                            {
                                                // The dialog is dismissed before dialing; which is
                                                // the index of the tapped entry in itemsPhone.
                                                dialog.cancel();
                                                try
                                                {
                                                    dialPhone(itemsPhone[which]);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create();
                        // Showing a dialog on an activity that is finishing can fail with a window
                        // token error, so the dialog is skipped in that case.
                        if (!isFinishing())
                        {
                            ad.show();
                        }
                    }
                    else
                    {
                        dialPhone(phone);
                    }
                }
            }
            break;
        case R.id.iv_leftIcon:
            // The back icon only closes this screen.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // selfActivity is set before any click can fire, so the dialog code never sees it as null.
        this.selfActivity = this;
        setContentView(R.layout.act_show_place_introduce);
        initViews();
        setListeners();
        initData();
    }
}
