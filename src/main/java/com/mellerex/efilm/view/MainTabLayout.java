/*
 * A tab button that keeps a group of tabs in step through a broadcast. Tapping the image calls
 * selectTab, which broadcasts this tab's itemId under the action "check_tab_item" and then
 * notifies the optional TabChangeListener. Each tab with a registered receiver compares the
 * broadcast id with its own and marks its image selected only on a match, and clears it otherwise.
 * setItemId must be called before any broadcast reaches a registered tab, and each unregister must
 * follow a register.
 */
package com.mellerex.efilm.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;

/**
 * com.mellerex.efilm.view MainTabLayout.java
 */
public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    private Context context;

    private FrameLayout tabFrame;
    private ImageView tabImage, hotImage;
    /**
     * Identifies this tab in the broadcast. The receiver calls equals on it, so it must be set
     * before register.
     */
    private String itemId;

    /**
     * Holds the last value passed to setHotVisible.
     */
    private boolean hotVisible = false;

    public MainTabLayout(Context context) {
        super(context);
        init(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tab_item, this, true);
        findViews();
        setListeners();
        postInit();
    }

    private void findViews() {
        tabFrame = (FrameLayout) findViewById(R.id.fl_tab);
        tabImage = (ImageView) findViewById(R.id.img_tab);
        hotImage = (ImageView) findViewById(R.id.img_hot);
    }

    private void setListeners() {
        tabImage.setOnClickListener(this);
    }

    private void postInit() {

    }

    /**
     * sendBroadcast delivers asynchronously, so the listener call below runs before any tab, this
     * one included, has updated its selected state.
     */
    public void selectTab() {
        Intent tabCheckIntent = new Intent("check_tab_item");
        tabCheckIntent.putExtra("itemId", itemId);
        context.sendBroadcast(tabCheckIntent);

        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(itemId);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so the tab does not shift when the
     * marker toggles.
     */
    public void setHotVisible(boolean yes) {
        hotVisible = yes;
        if (hotVisible) {
            hotImage.setVisibility(View.VISIBLE);
        } else {
            hotImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registers on the stored context. Context.unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered, so unregister needs a prior register.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("check_tab_item");
        context.registerReceiver(tabReceiver, filter);
    }

    public void unregister() {
        context.unregisterReceiver(tabReceiver);
    }

    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("check_tab_item")) {
                String checkedTabId = intent.getStringExtra("itemId");
                // The sending tab receives its own broadcast too. With ids "a", "b" and "c" and a
                // tap on "b", only "b" ends up selected.
                if (!itemId.equals(checkedTabId)) {
                    tabImage.setSelected(false);
                } else {
                    tabImage.setSelected(true);
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_tab:
                selectTab();
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the View method without calling super: only the image's click listener is attached
     * or removed, and the layout's own clickable flag is left unchanged.
     */
    @Override
    public void setClickable(boolean enable) {
        if (enable) {
            tabImage.setOnClickListener(this);
        } else {
            tabImage.setOnClickListener(null);
        }
    }

    public void setImageResource(int resId) {
        tabImage.setImageResource(resId);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    private TabChangeListener tabChangeListener;

    public interface TabChangeListener {

        public void onTabChanged(String itemId);

    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * Also skips super, so only the image's selected state changes.
     */
    @Override
    public void setSelected(boolean select) {
        tabImage.setSelected(select);
    }

}
