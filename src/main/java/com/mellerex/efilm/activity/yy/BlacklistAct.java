/*
 * Lists blocked users. onCreate binds the list, the empty-state text and the progress layout, then
 * starts BlacklistLoadTask with this activity; the back icon and the back key both finish the
 * screen.
 */
package com.mellerex.efilm.activity.yy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity2;

public class BlacklistAct extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = BlacklistAct.class.getSimpleName();

    ListView listView;
    TextView noContentView;
    Activity activity;
    BlacklistAdapter adapter;
    LinearLayout progressBar;
    
    @Override
    protected final void initTitleBar() {
    	super.initTitleBar();
        titleView.setText(getResources().getString(R.string.blacklist));
        leftIcon.setImageResource(R.drawable.icon_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
        
        // INVISIBLE rather than GONE keeps the right icon's space in the title bar layout while
        // hiding it.
        rightIcon.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
            	onBackPressed();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.blacklist_act);
        super.onCreate(savedInstanceState);
        activity = this;
        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);    
        noContentView = (TextView) findViewById(R.id.tv_noContent);
        listView = (ListView) findViewById(android.R.id.list);
		// The task starts last, after the view fields are looked up, so they are already assigned
		// when it receives this activity.
		new BlacklistLoadTask(BlacklistAct.this).execute();
    }
}
