/*
 * A loading indicator made of a frame-animated image and a status text. The constructor inflates
 * the layout and starts the animation at once. showMessage switches to a text-only state, and
 * setVisibility keeps both children in step with the container.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * com.mellerex.efilm.view MyProgressBar.java 自定义的ProgressBar
 */
public class MyProgressBar extends LinearLayout {

    private TextView progressText;
    /**
     * Its background must be an AnimationDrawable, because startAnimation casts it to one.
     */
    public ImageView runningHorse;
    public AnimationDrawable animation;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, this, true);

        progressText = (TextView) findViewById(R.id.tv_progressBar);
        runningHorse = (ImageView) findViewById(R.id.running_horse);

        // 当初始化时启动动画
        startAnimation();
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        animation = (AnimationDrawable) runningHorse.getBackground();
        animation.start();
    }

    /**
     * 显示数据
     */
    public void showMessage(String msg) {
        // Leaves the text visible and makes the image invisible while keeping its space.
        progressText.setText(msg);
        runningHorse.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据字符串资源设置文字
     */
    public void setProgressText(int Status) {
        // Status is a string resource id, resolved by TextView.setText(int).
        progressText.setText(Status);
    }

    public void setProgressText(String Status) {
        progressText.setText(Status);
    }

    @Override
    public void setVisibility(int visibility) {
        // Both children are reset together, so VISIBLE after showMessage shows the image again.
        super.setVisibility(visibility);
        runningHorse.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

}
