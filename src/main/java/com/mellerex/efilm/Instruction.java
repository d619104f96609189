/*
 * First-run guide: shows three full-screen images in a ViewFlipper above a row of three indicator
 * marks. Touches reach a GestureDetector, which calls onFling to move one page forward or back. A
 * forward fling on the last page, or a tap on the next button or the layout around it, leaves the
 * guide. Leaving opens MainIndex with the incoming bundle and the disable_upgrade flag, records
 * the current version through JumpHelper and finishes this screen. currentPage must stay between 0
 * and 2, matching the flipper's shown child.
 */
package com.mellerex.efilm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mellerex.efilm.activity.MainIndex;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.util.AppSecurity;

/**
 * 介绍首次安装页面
 */
public class Instruction extends Activity implements GestureDetector.OnGestureListener {

    private static final String TAG = Instruction.class.getSimpleName();

    private Activity activity;


    private ViewFlipper flipper;
    // 记数点
    private LinearLayout indicator;
    // 下一步按钮
    private  LinearLayout nextLayout;
    private Button nextButton;
    private GestureDetector gestureDetector;


    /**
     * Index of the image on screen. showNextPage and showPreviousPage change it in the same step
     * as the flipper so the two stay in step.
     */
    private int currentPage = 0;

    private ImageView[] pageImages = new ImageView[3];

    /**
     * One drawable per page, in display order. Its length must match pageImages and the fixed 3
     * and 2 bounds used in the loops and checks below.
     */
    private int[] guideImages = new int[]{R.drawable.guide_1_install,
            R.drawable.guide_2_install, R.drawable.guide_3_install};


    private Bundle bundle;

    private void findViews() {
        flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        nextButton = (Button) findViewById(R.id.btn_next);
        indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        nextLayout = (LinearLayout) findViewById(R.id.ll_next);
    }

    private void setListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    private void initData() {
        // Null when the launching intent carried no bundle. It is handed to MainIndex unchanged.
        bundle = this.getIntent().getBundleExtra("bundle");
        initPages();
        initIndicator();
    }

    private void initPages() {
        // This screen is the detector's listener. The detector must exist before any touch reaches
        // onTouchEvent, which holds because onCreate calls initData.
        gestureDetector = new GestureDetector(this);
        for (int i = 0; i < 3; i++) {
            pageImages[i] = new ImageView(this);
            pageImages[i].setBackgroundResource(guideImages[i]);
            flipper.addView(pageImages[i]);
        }
    }

    private void showNextPage() {
        // Example: from page 1 the flipper slides to page 2 and currentPage becomes 2 at once,
        // while the button and indicator update 500 ms later. A forward fling on page 2 goes to
        // MainIndex instead.
        if (currentPage < 2) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            flipper.showNext();
            currentPage++;
            // The delay lets the slide animation play before the marks change. The Handler is
            // created on the UI thread from onFling, so it runs there.
            Handler changeIndex = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    updateNextButton();
                    updateIndicator();
                }
            };
            changeIndex.sendEmptyMessageDelayed(0, 500);
        } else {
            goToMain();
        }
    }

    private void showPreviousPage() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // On page 0 the animations are set but nothing moves, so a backward fling on the first
        // page has no visible effect.
        if (currentPage > 0) {
            flipper.showPrevious();
            currentPage--;
            updateNextButton();
            Handler changeIndex = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    updateIndicator();
                }
            };
            changeIndex.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(Instruction.this, MainIndex.class);
        intent.putExtra("bundle", bundle);
        // Defaults to false when the launching intent did not set the flag.
        boolean bDisableUpgrade = this.getIntent().getBooleanExtra("disable_upgrade", false);
        intent.putExtra("disable_upgrade", bDisableUpgrade);
        startActivity(intent);
        JumpHelper.saveCurrentVersion(this);
        finish();
    }

    private void updateNextButton() {
        if (currentPage == 2) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    private void initIndicator() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = DisplayUtils.dpToPx(this, 10.0F);
        params.leftMargin = px;
        params.rightMargin = px;
        params.topMargin = px;
        params.bottomMargin = DisplayUtils.dpToPx(this, 20.0F);

        // Adds one mark per page, all sharing the same params object. updateIndicator then gives
        // them their backgrounds.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            indicator.addView(imageView, params);
        }

        updateIndicator();
    }

    private void updateIndicator() {
        // Clears every mark to line_unselected, then highlights the current page. The range check
        // keeps getChildAt within its bounds, since outside 0 to 2 it would return null and the
        // cast view would fail.
        if (currentPage >= 0 && currentPage <= 2) {
            indicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < indicator.getChildCount(); i++) {
                ImageView imageView = (ImageView) indicator.getChildAt(i);
                imageView.setBackgroundResource(com.mellerex.efilm.R.drawable.line_unselected);
            }
            ImageView imageView = (ImageView) indicator.getChildAt(currentPage);
            imageView.setBackgroundResource(com.mellerex.efilm.R.drawable.line_selected);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, so the window flags are set
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.instruction);
        super.onCreate(savedInstanceState);

        activity = this;

        // Views are looked up first because setListeners and initData use them.
        findViews();
        setListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only the horizontal distance between the down and up points decides the result; velocity
        // and vertical travel are ignored. Example: down at x=300 and up at x=150 gives 150, which
        // is over 80, so the next page shows. Down at 100 and up at 150 gives -50, so nothing
        // happens.
        if (e1.getX() - e2.getX() > 80) {
            showNextPage();
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            showPreviousPage();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls AppSecurity.warnIfFakeApp each time this screen is paused.
        AppSecurity.warnIfFakeApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view in the layout consumed arrive here and go to the detector. Its
        // result is returned as whether the event was handled.
        return gestureDetector.onTouchEvent(event);
    }


}
