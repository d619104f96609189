/*
 * Guide shown after an upgrade: three upgrade images in a ViewFlipper, with indicator marks, move
 * one page per horizontal fling. A GestureDetector fed from onTouchEvent calls onFling, which
 * drives showNextPage and showPreviousPage. The next button, or a forward fling on the last page,
 * opens MainIndex with the incoming bundle and the disable_upgrade flag, then records the current
 * version and finishes this screen. The button is shown only on the last page once a page change
 * has run.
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

/**
 * 介绍页
 */
public class InstructionUpgrade extends Activity implements GestureDetector.OnGestureListener {

    private static final String TAG = InstructionUpgrade.class.getSimpleName();

    private Activity activity;


    private ViewFlipper flipper;
    // 记数点
    private LinearLayout indicator;

    private Button nextButton;

    private GestureDetector gestureDetector;


    /**
     * Page on screen, 0 to 2. It changes together with the flipper and drives both the button and
     * the indicator.
     */
    private int currentPage = 0;

    private ImageView[] imageViews = new ImageView[3];

    /**
     * Upgrade drawables in display order. The count must match imageViews and the fixed 3 and 2
     * bounds below.
     */
    private int[] images = new int[]{R.drawable.guide_1_upgrade,
            R.drawable.guide_2_upgrade, R.drawable.guide_3_upgrade};


    private Bundle bundle;

    private void findViews() {
        flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        nextButton = (Button) findViewById(R.id.btn_next);
        indicator = (LinearLayout) findViewById(R.id.ll_indicator);
    }

    private void setListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    private void initData() {
        // Null if the launcher sent no bundle. It is passed to MainIndex as is.
        bundle = this.getIntent().getBundleExtra("bundle");
        initPages();
        initIndicator();

    }


    private void initPages() {

        // Created before any touch arrives, since onTouchEvent dereferences it without a check.
        gestureDetector = new GestureDetector(this);
        for (int i = 0; i < 3; i++) {
            imageViews[i] = new ImageView(this);
            imageViews[i].setBackgroundResource(images[i]);
            flipper.addView(imageViews[i]);
        }
    }


    private void showNextPage() {
        // Example: a left fling on page 0 slides to page 1 and sets currentPage to 1. The
        // indicator moves 500 ms later and the button stays hidden. On page 2 the same fling
        // leaves the guide.
        if (currentPage < 2) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            flipper.showNext();
            currentPage++;
            // The delay lets the slide finish first. The Handler belongs to the UI thread that
            // onFling runs on.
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
        // Nothing moves on page 0, so a rightward fling there does nothing visible even though the
        // animations are set.
        if (currentPage > 0) {

            flipper.showPrevious();
            currentPage--;
            // Going back hides the button at once, while the indicator catches up 500 ms later.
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
        Intent intent = new Intent(InstructionUpgrade.this, MainIndex.class);
        intent.putExtra("bundle", bundle);
        // False unless the launching intent set the flag.
        boolean bDisableUpgrade = this.getIntent().getBooleanExtra("disable_upgrade", false);
        intent.putExtra("disable_upgrade", bDisableUpgrade);
        startActivity(intent);
        JumpHelper.saveCurrentVersion(this);
        finish();
    }

    private void updateNextButton() {
        // Shows the button only on page 2. initData never calls this, so on page 0 the button's
        // visibility comes from the layout until the first page change.
        if (currentPage == 2) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }


    }


    private void initIndicator() {
        // 属性定义
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = DisplayUtils.dpToPx(this, 10.0F);
        params.leftMargin = px;
        params.rightMargin = px;
        params.topMargin = px;
        params.bottomMargin = DisplayUtils.dpToPx(this, 20.0F);

        // Three marks share one params object with 10 dp side and top margins and a 20 dp bottom
        // margin.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            indicator.addView(imageView, params);
        }

        updateIndicator();
    }

    private void updateIndicator() {
        // Resets all marks, then highlights the current one. The bounds check keeps getChildAt
        // from returning null for an index outside 0 to 2.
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
        // The no-title feature and fullscreen flag are set before setContentView, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.instruction);
        super.onCreate(savedInstanceState);

        activity = this;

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
        // Compares only horizontal travel: more than 80 px leftward goes forward and more than 80
        // px rightward goes back. Example: down at 400 and up at 250 gives 150, so the next page
        // shows.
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

        // Receives touches that the layout's views did not consume and returns the detector's
        // result.
        return gestureDetector.onTouchEvent(event);
    }


}
