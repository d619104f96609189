/*
 * Help menu screen with two rows. The hotline row opens HotLineListAct. The Q&A row opens
 * ErrorCommonWebActivity, passing a title and a page bundled in the app's assets. Both rows are
 * guarded by the application-wide secureMode flag, which drops a tap made while it is set; each
 * accepted tap posts message 1000 to resetHandler after 500 ms. The back icon goes through
 * onBackPressed, the same path as the device back key.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;

/**
 * 帮助菜单界面
 */
public class HelpMenuAct extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    // 热线电话布局
    private LinearLayout hotLineLayout;
    // 问答列表布局
    private LinearLayout qaLayout;

    private void findViews() {
        hotLineLayout = (LinearLayout) findViewById(R.id.ll_hotLine);
        qaLayout = (LinearLayout) findViewById(R.id.ll_Q_A);
    }

    private void setListeners() {
        hotLineLayout.setOnClickListener(this);
        qaLayout.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.more_help);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.iv_leftIcon:
            onBackPressed();
            break;
        case R.id.ll_hotLine:
            // While secureMode is true, taps on either row are ignored; setting it here blocks a
            // second quick tap from opening the screen twice.
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);
                intent = new Intent(activity, HotLineListAct.class);
                startActivity(intent);
            }
            break;
        case R.id.ll_Q_A:
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);
                intent = new Intent(activity, ErrorCommonWebActivity.class);
                // ErrorCommonWebActivity reads these two extras as the page title and the URL to
                // load; the URL points at a local asset, so this page needs no network.
                intent.putExtra("common_web_title", getString(R.string.more_Q_A));
                intent.putExtra("common_web_url", "file:///android_asset/Q_A.html");
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the title bar views exist when the base
        // class sets them up.
        setContentView(R.layout.help_menu);
        super.onCreate(savedInstanceState);
        activity = this;
        findViews();
        setListeners();
        initData();
    }

}
