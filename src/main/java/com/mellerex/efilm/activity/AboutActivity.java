package com.mellerex.efilm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.util.DeviceInfo;

/**
 * 关于我们（更多 -> 关于）：应用名称与版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about_act);
        super.onCreate(savedInstanceState);
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getString(R.string.about_version, DeviceInfo.getVersionName(this)));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.about_title);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_leftIcon) {
            onBackPressed();
        }
    }
}
