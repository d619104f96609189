/*
 * Builds a pull-down-to-refresh and pull-up-to-load container from exactly three children, in
 * order header, content and footer; the content child must implement Pullable. dispatchTouchEvent
 * turns finger movement into damped pullDownDistance or pullUpDistance values and moves the state
 * between INIT, RELEASE_TO_REFRESH and RELEASE_TO_LOAD, and onLayout shifts all three children by
 * that distance. On release, REFRESHING or LOADING begins and OnRefreshListener is called.
 * RefreshTimer then ticks every 5 ms into updateHandler, which shrinks the distance and either
 * hovers at the header or footer height or returns to 0. The caller must then call refreshComplete
 * or loadComplete, which switches to DONE and starts the final roll back.
 */
package com.mellerex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.view.pullableview.Pullable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义布局，继承自RelativeLayout
 * 下拉刷新&上拉加载的原理：
 * 1. 第0、1、2个子控件分别是下拉头部、可拉动的内容、上拉底部；
 * 2. 头部和底部中放置箭头图标、状态文字和旋转动画；
 * 3. 下拉或上拉的过程中按拉动距离重新布局子控件，实现View被拉出来的效果
 */
public class PullToRefreshLayout extends RelativeLayout
{

    /**
     * 当前状态
     */
    private int state;
    // 初始状态：下拉刷新/上拉加载
    private static final int INIT = 0;
    // 释放刷新
    private static final int RELEASE_TO_REFRESH = 1;
    // 刷新中
    private static final int REFRESHING = 2;
    // 释放加载
    private static final int RELEASE_TO_LOAD = 3;
    // 加载中
    private static final int LOADING = 4;
    // 刷新或加载完毕
    private static final int DONE = 5;

    /**
     * 按下Y坐标，上一个事件点Y坐标
     */
    private float downY, lastY;

    /**
     * 下拉的距离。注意：pullDownDistance和pullUpDistance不可能同时不为0
     */
    public float pullDownDistance;

    /**
     * 上拉的距离
     */
    private float pullUpDistance;

    /**
     * 释放刷新的距离,即刷新图标展示全，需要显示刷新中动画的距离
     */
    private float headerHeight = 200;

    /**
     * 释放加载的距离
     */
    private float footerHeight = 200;

    /**
     * 回滚速度，即每次requestLayout后，拉动距离缩小的幅度，造成回弹效果
     */
    public float moveSpeed = 8;

    /**
     * 是否已在第一次布局时获取子控件
     */
    private boolean initialized = false;
    
    /**
     * 拉动控件
     */
    private View contentView;
    
    /**
     * header view
     */
    private View headerView;
    
    /**
     * footer view
     */
    private View footerView;

    // 下拉头部中的控件
    private View pullIcon;
    private TextView stateText;
    private View refreshingIcon;
    private View stateIcon;

    // 上拉底部中的控件
    private View pullUpIcon;
    private TextView loadStateText;
    private View loadingIcon;
    private View loadStateIcon;
    
    private Context context;

    /**
     * 执行自动回弹的handler
     */
    Handler updateHandler;

    /**
     * 刷新或加载中被再次拉动时为true，此时回弹不在刷新/加载位置悬停
     */
	private boolean keepPosition = false;
    
    /**
     * 阻尼系数：用来模拟手指被拉动的效果，越拉越难拉
     */
    private float dampingFactor = 2f;
    
    /**
     * 是否允许下拉刷新、上拉加载
     */
    private boolean canPullDown = true, canPullUp = true;
    
    
    /**
     * Each constructor runs initView, which creates updateHandler on the constructing thread's
     * Looper, so the layout must be built on the UI thread for the roll back to touch views
     * safely.
     */
    public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
    
    private RefreshTimer refreshTimer;


    private RotateAnimation rotateUpAnim;

    private RotateAnimation rotateAnim;

    /**
     * Period is 5 ms, and the first tick runs at once; schedule replaces any running task, so
     * there is only one roll back at a time.
     */
    private void startUpdateTimer()
    {
    	refreshTimer.schedule(5);
    }

	private void initView(Context context) {
		this.context = context;

		// Runs on the UI thread once per timer tick. Each tick moves the pull distance toward 0 by
		// moveSpeed and requests a layout. The timer is stopped when the distance reaches the
		// refresh or load hover point or reaches 0.
		updateHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
            {
                    // 回弹速度随拉动距离增大而增大
                    moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                            * (pullDownDistance + Math.abs(pullUpDistance))));
                    
                    // With a measured height of 0, the expression divides by zero and the tan
                    // yields NaN, so a speed of 1 is used instead.
                    if(Float.isNaN(moveSpeed))
                    	moveSpeed = 1;
                    
                    // keepPosition is true when the user dragged again during a refresh or load,
                    // and release did not pass the header or footer height. The distance then
                    // keeps shrinking past the hover point instead of stopping there.
                    if (!keepPosition){
                        // 正在刷新，且没有往上推的话则悬停，显示"正在刷新..."
                        if (state == REFRESHING && pullDownDistance <= headerHeight)
                        {
                            // A smaller pull, for example 120 with a headerHeight of 200, is
                            // raised to 200, so the "refreshing" header is always fully shown
                            // while the refresh runs.
                            pullDownDistance = headerHeight;
                            refreshTimer.cancelTask();
                            requestLayout();
                            return;
                        }
                        // 正在加载，且没有往上推的话则悬停，显示"正在加载..."
                        else if (state == LOADING && -pullUpDistance <= footerHeight)
                        {
                            pullUpDistance = -footerHeight;
                            refreshTimer.cancelTask();
                            requestLayout();
                            return;
                        } 
                    }
                    
                	if (pullDownDistance > 0)
                        pullDownDistance -= moveSpeed;
                    else if (pullUpDistance < 0)
                        pullUpDistance += moveSpeed;

                    // A step of moveSpeed can overshoot below zero, for example 5 − 8 = −3, so the
                    // distance is clamped to 0. The state returns to INIT only if no refresh or
                    // load is pending, so a DONE state is reset at this point.
                    if(pullDownDistance < 0){
                    	pullDownDistance = 0;

                    	pullIcon.clearAnimation();
                    	
                    	if (state != REFRESHING && state != LOADING)
                                updateState(INIT);
                    	
                        refreshTimer.cancelTask();
                        requestLayout();
                    }
                    
                    // Mirror of the header case for the footer: overshooting above 0 is clamped,
                    // the arrow is reset, and the timer stops.
                    if(pullUpDistance > 0){
                    	pullUpDistance = 0;

                    	pullUpIcon.clearAnimation();
                    	
                    	if (state != REFRESHING && state != LOADING)
                            updateState(INIT);
                    	
                    	refreshTimer.cancelTask();
                        requestLayout();
                    }
                    
                    Log.d("handle", "handle");

                    // Layout is requested on every tick, which gives onLayout the new offset even
                    // when no clamp happened above.
                    requestLayout();
                    
                    // 已完全回弹
                    if (pullDownDistance + Math.abs(pullUpDistance) == 0)
                    	refreshTimer.cancelTask();
                }
            };

		refreshTimer = new RefreshTimer(updateHandler);
		rotateUpAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.reverse_anim);
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		rotateUpAnim.setInterpolator(lir);
		rotateAnim.setInterpolator(lir);
	}
	
	/**
	 * 重置canPullDown，canPullUp
	 */
	private void resetCanPull(){
        // Called on each ACTION_DOWN and when neither direction applies, so a direction blocked
        // earlier in a gesture is allowed again.
        canPullDown = true;
        canPullUp = true;
	}

    /**
     * Needs headerView and footerView, so it is only called from the first onLayout after the
     * children have been read.
     */
    private void findViews()
    {
    	pullIcon = headerView.findViewById(R.id.pull_icon);
        stateText = (TextView)headerView.findViewById(R.id.state_tv);
        refreshingIcon = headerView.findViewById(R.id.refreshing_icon);
        stateIcon = headerView.findViewById(R.id.state_iv);
        
        pullUpIcon = footerView.findViewById(R.id.pullup_icon);
        loadStateText = (TextView)footerView.findViewById(R.id.loadstate_tv);
        loadingIcon = footerView.findViewById(R.id.loading_icon);
        loadStateIcon = footerView.findViewById(R.id.loadstate_iv);
    }

	/**
	 * 切换状态并更新头部和底部的图标、文字及动画
	 * @param refreshState
	 */
	private void updateState(int refreshState)
    {
		// The footer is hidden on the first layout and made visible again on the first state
		// change, so it is not seen before any pull happens.
		footerView.setVisibility(VISIBLE);
        state = refreshState;
        switch (state)
        {
        	case INIT:
            // 下拉布局初始状态
            stateIcon.setVisibility(View.GONE);
            stateText.setText(R.string.pull_to_refresh);
            pullIcon.clearAnimation();
            pullIcon.setVisibility(View.VISIBLE);
            
            // 上拉布局初始状态
            loadStateIcon.setVisibility(View.GONE);
            loadStateText.setText(R.string.pullup_to_load);
            pullUpIcon.clearAnimation();
            pullUpIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.INVISIBLE);
            break;
        // 释放刷新
        case RELEASE_TO_REFRESH:
            stateText.setText(R.string.release_to_refresh);
            pullIcon.startAnimation(rotateUpAnim);
            break;
        // 正在刷新
        case REFRESHING:
            pullIcon.clearAnimation();
            refreshingIcon.setVisibility(View.VISIBLE);
            pullIcon.setVisibility(View.INVISIBLE);
            refreshingIcon.startAnimation(rotateAnim);
            stateText.setText(R.string.refreshing);
            break;
        // 释放加载
        case RELEASE_TO_LOAD:
            loadStateText.setText(R.string.release_to_load);
            pullUpIcon.startAnimation(rotateUpAnim);
            break;
        // 正在加载
        case LOADING:
        	pullUpIcon.clearAnimation();
            loadingIcon.setVisibility(View.VISIBLE);
            pullUpIcon.setVisibility(View.INVISIBLE);
            loadingIcon.startAnimation(rotateAnim);
            loadStateText.setText(R.string.loading);
            break;
        default:
        	break;
        }
    }

    /**
     * 刷新完毕
     * 
     * @param result 0为成功，其他为失败
     */
    public void refreshComplete(int result)
    {
        // result 0 shows the success icon and text, and any other value shows the failure icon and
        // text. If the header is still pulled out, the result stays on screen for 1 s before DONE
        // and the roll back; otherwise DONE and the timer start at once.
        refreshingIcon.clearAnimation();
        refreshingIcon.setVisibility(View.GONE);
        switch (result)
        {
            // 刷新成功
            case 0:
                stateIcon.setVisibility(View.VISIBLE);
                stateText.setText(R.string.refresh_succeed);
                stateIcon.setBackgroundResource(R.drawable.refresh_succeed);
                break;
            // 刷新失败
            default:
                stateIcon.setVisibility(View.VISIBLE);
                stateText.setText(R.string.refresh_fail);
                stateIcon.setBackgroundResource(R.drawable.refresh_failed);
                break;
        }
        if (pullDownDistance > 0)
        {
            // 刷新结果停留1秒
            new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    updateState(DONE);
                    startUpdateTimer();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
        else
        {
            updateState(DONE);
            startUpdateTimer();
        }
    }

    /**
     * 加载结果，有三种状态
     * 
     * @param result 0为成功，2为全部加载完毕，其他为失败
     */
    public void loadComplete(int result)
    {
    	
        // result 0 means success, 2 means nothing more to load (it shows the load_failed drawable
        // with the no_any_more text), and any other value means failure. The 1 s delay applies
        // only while the footer is still pulled out.
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        switch (result)
        {
            // 加载成功
            case 0:
                loadStateIcon.setVisibility(View.VISIBLE);
                loadStateText.setText(R.string.load_succeed);
                loadStateIcon.setBackgroundResource(R.drawable.load_succeed);
                break;
            // 全部加载完毕
            case 2:
                loadStateIcon.setVisibility(View.VISIBLE);
                loadStateText.setText(R.string.no_any_more);
                loadStateIcon.setBackgroundResource(R.drawable.load_failed);
                break;
            // 加载失败
            default:
            	loadStateIcon.setVisibility(View.VISIBLE);
                loadStateText.setText(R.string.load_fail);
                loadStateIcon.setBackgroundResource(R.drawable.load_failed);
                break;
        }
        if (pullUpDistance < 0)
        {
            // 加载结果停留1秒
            new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    updateState(DONE);
                    startUpdateTimer();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
        else
        {
            updateState(DONE);
            startUpdateTimer();
        }
    }

    /**
     * Always forwards the event to super and returns true, so children still get touches while
     * this layout tracks every gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // 回弹
            	if(pullDownDistance > headerHeight || 
            			-pullUpDistance > footerHeight){
            		keepPosition = false;
            	}

                // Release while in a RELEASE_ state starts the matching work. Release in any other
                // state only starts the roll back, because startUpdateTimer runs in every case.
                if (state == RELEASE_TO_REFRESH){
                	updateState(REFRESHING);
                	if (refreshListener != null)
                		refreshListener.onRefresh(this);
                }
                else if (state == RELEASE_TO_LOAD){
                	updateState(LOADING);
                	if (refreshListener != null)
                		refreshListener.onLoadMore(this);
                }
                startUpdateTimer();

                break;

            }
            case MotionEvent.ACTION_DOWN:
            {
                downY = ev.getY();
                lastY = downY;
                
                // Stops any roll back so that the finger takes over from the current distance.
                refreshTimer.cancelTask();
                
                touchState = 0;
                
                resetCanPull();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // touchState is −1 for the first move after a second finger goes down or up. That
                // move is skipped, but lastY still takes its y, so the pointer change causes no
                // jump.
                if (touchState == 0){
                    // Pull-down is chosen when the header is already out, or when the content
                    // reports it is at its top, pull-down is allowed and no load is running.
                    // Pull-up is chosen on the same terms, so only one distance is ever nonzero.
                    if (pullDownDistance > 0 || (((Pullable) contentView).canPullDown() && canPullDown && state != LOADING))
                    {
                        // The finger's movement is divided by dampingFactor. With a factor of 4,
                        // moving 40 px adds 10 px.
                        pullDownDistance += (ev.getY() - lastY) / dampingFactor;
                        // Pushing back above the start clamps the distance to 0 and blocks
                        // pull-down for the rest of the move. This lets the same gesture switch
                        // into pull-up when the content allows it.
                        if(pullDownDistance < 0){
                        	pullDownDistance = 0;
                        	canPullDown = false;
                        	canPullUp = true;
                        }
                        
                        // When dampingFactor is NaN (measured height 0), the raw finger movement
                        // is used instead.
                        if(Float.isNaN(pullDownDistance))
                        	pullDownDistance = ev.getY() - lastY;
                        if (pullDownDistance > getMeasuredHeight())
                        	pullDownDistance = getMeasuredHeight();
                        // Dragging while refreshing sets keepPosition, so release below
                        // headerHeight rolls back fully instead of hovering.
                        if (state == REFRESHING)
                        	keepPosition = true;
                    }
                    else if (pullUpDistance < 0 || (((Pullable) contentView).canPullUp() && canPullUp && state != REFRESHING))
                    {
                        pullUpDistance += (ev.getY() - lastY) / dampingFactor;
                        if(pullUpDistance > 0){
                        	pullUpDistance = 0;
                        	canPullDown = true;
                        	canPullUp = false;
                        }
                        if(Float.isNaN(pullUpDistance))
                        	pullUpDistance = -ev.getY();
                        if (pullUpDistance < -getMeasuredHeight())
                        	pullUpDistance = -getMeasuredHeight();
                        if (state == LOADING)
                        	keepPosition = true;
                    	
                    }else{
                    	resetCanPull();
                    }
                }
                else{
                	touchState = 0;
                }
                lastY = ev.getY();
                

                // 越往下拉，阻尼越大，由拉动距离决定阻尼大小
                dampingFactor = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownDistance + Math.abs(pullUpDistance))));

                if(pullDownDistance > 0 || pullUpDistance < 0)
                    requestLayout();

                if (pullDownDistance > 0)
                {
                    // Pulling back under the threshold moves the state from release-ready or DONE
                    // to INIT. Crossing the threshold from INIT makes it release-ready. At exactly
                    // headerHeight both checks can run in turn.
                    if (pullDownDistance <= headerHeight
                            && (state == RELEASE_TO_REFRESH || state == DONE))
                    {
                        updateState(INIT);
                    }
                    if (pullDownDistance >= headerHeight && state == INIT)
                    {
                        updateState(RELEASE_TO_REFRESH);
                    }

                }
                else if (pullUpDistance < 0)
                {
                    if (-pullUpDistance <= footerHeight
                            && (state == RELEASE_TO_LOAD || state == DONE))
                    {
                        updateState(INIT);
                    }
                    if (-pullUpDistance >= footerHeight && state == INIT)
                    {
                        updateState(RELEASE_TO_LOAD);
                    }
                }

                // 因为刷新和加载操作不能同时进行,所以pullDownDistance和pullUpDistance不会同时不为0
                if (pullDownDistance + Math.abs(pullUpDistance) > 8)
                {
                    // 防止下拉过程中误触发长按事件和点击事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);

                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            	// 多点触控时忽略下一次移动
            	touchState = -1;
            	break;
            default:
            	break;
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * 0 for normal tracking; −1 marks the next move to be ignored after a pointer change.
     */
    private int touchState;

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // When the view is attached again while still pulled out, it resumes the roll back that
        // was stopped on detach.
        if (pullDownDistance > 0 || pullUpDistance < 0)
            startUpdateTimer();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancels the task and the Timer thread and drops the Timer. schedule creates a new Timer
        // when it finds null.
        refreshTimer.cancelTask();
        if (refreshTimer.timer != null)
        {
            refreshTimer.timer.cancel();
            refreshTimer.timer = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
    	Log.d("Test", "Test");
        // 改变子控件的布局，这里直接用(pullDownDistance + pullUpDistance)作为偏移量，这样就可以不对当前状态作区分
    	if (!initialized)
        {
            // 第0个是下拉的布局，第1个是内容，第2个是上拉的布局
    		headerView = getChildAt(0);
    		contentView = getChildAt(1);
    		footerView = getChildAt(2);
            initialized = true;
            findViews();
            headerHeight = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
            footerHeight = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
            footerView.setVisibility(View.GONE);
        }
		
    	// All three children are placed from the same offset, the sum of the two distances. With a
    	// pull-down of 150 and a header 200 tall, the header spans −50..150 and the content starts
    	// at 150. With a pull-up of −120, the content starts at −120 and the footer sits just
    	// below it.
    	headerView.layout(0, (int) (pullDownDistance + pullUpDistance) - headerView.getMeasuredHeight(),  headerView.getMeasuredWidth(), (int) (pullDownDistance + pullUpDistance)
                );
		
		contentView.layout(0, (int) (pullDownDistance + pullUpDistance), contentView.getMeasuredWidth(), (int) (pullDownDistance + pullUpDistance)
                + contentView.getMeasuredHeight());	
    	
		footerView.layout(0, (int) (pullDownDistance + pullUpDistance) + contentView.getMeasuredHeight(),
		        footerView.getMeasuredWidth(), (int) (pullDownDistance + pullUpDistance) + contentView.getMeasuredHeight()
		                + footerView.getMeasuredHeight()
					);
        
        // Both thresholds are measured again on every layout, so a header or footer that changes
        // size updates the release distance.
        footerHeight = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
        headerHeight = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();        
    }

    public interface OnRefreshListener
    {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.refreshListener = listener;
    }

    /*
     * 自定义一个Timer，定时驱动回弹
     */
    class RefreshTimer
    {
        private Timer timer;

        private RefreshTask task;

        private Handler handler;

        public RefreshTimer(Handler handler)
        {
            this.handler = handler;
            timer = new Timer();
        }

        public void cancelTask()
        {
            if (task != null)
            {
                task.cancel();
                task = null;
            }
        }

        public void schedule(long period)
        {
            cancelTask();
            task = new RefreshTask(handler);
            if (timer == null)
                timer = new Timer();
            timer.schedule(task, 0, period);
        }

        /*
         * 每执行一次向handler发送一条消息，由handler更新拉动距离并重新布局
         */
        class RefreshTask extends TimerTask
        {
            private Handler handler;

            public RefreshTask(Handler handler)
            {
                this.handler = handler;
            }

            @Override
            public void run()
            {
                handler.obtainMessage().sendToTarget();
            }

        }
    
    }
}
