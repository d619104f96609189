/*
 * Pull-down refresh header whose visible height is set by the caller: the inflated layout starts
 * at height 0 and grows through setHeaderHeight, with its content pinned to the bottom.
 * setHeaderState switches among states 0, 1 and 2, swapping arrow and progress bar, rotating the
 * arrow and changing the hint text. getHeaderHeight reads back the laid-out height of that
 * inflated layout.
 */
package com.mellerex.efilm.view.loadingmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 头部显示View，实现有下拉刷新效果，三种不同的状态，拉动过程中的变化等功能设定
 * 
 * 
 */
public class XHeaderView extends LinearLayout {
	// 刷新头部
	private LinearLayout headerLayout;
	// 刷新箭头
	private ImageView arrowView;
	// 刷新显示文本
	private TextView hintText;
	// 进度条
	private ProgressBar progressBar;

	// 向上旋转动画
	private Animation rotateUpAnimation;
	// 向下旋转动画
	private Animation rotateDownAnimation;

	// 旋转动画时间
	private final int animationDuration = 180;

	// 当前状态：0 正常，1 准备刷新，2 正在刷新
	private int state = 0;
	// 是否准许
	private boolean ready;

	/**
	 * 构造函数，初始化信息
	 * 
	 * @param context
	 *            上下文
	 */
	public XHeaderView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构造函数，初始化信息
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public XHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化刷新view显示
	 * 
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {
		// Zero height keeps the header hidden until setHeaderHeight stretches it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);

		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_vw_header, null);
		this.addView(headerLayout, lp);
		// Bottom gravity keeps the arrow and text at the lower edge while the header is only
		// partly open.
		this.setGravity(Gravity.BOTTOM);

		// 找到UI的实体对象
		arrowView = (ImageView) this.findViewById(R.id.header_arrow);
		hintText = (TextView) this.findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar) this.findViewById(R.id.header_progressbar);

		// 实例化动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(animationDuration);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animationDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * getter方法，获取头部高度，这里即是layout的高度
	 * 
	 * @return 返回头部高度
	 */
	public final int getHeaderHeight() {
		// Returns the measured height, which is 0 until a layout pass has run.
		return headerLayout.getHeight();
	}

	/**
	 * 设置头部当前的状态
	 * 
	 * @param s
	 *            状态
	 */
	public final void setHeaderState(int s) {
		// The early return needs both an unchanged state and ready set; otherwise the method runs
		// again even for the same state.
		if (s == state && ready) {
			ready = true;
			return;
		}
		if (s == 2) {
			arrowView.clearAnimation();
			// INVISIBLE, unlike the footer's GONE, keeps the arrow's space in the layout while the
			// progress bar shows.
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (s) {
		case 0:
			if (state == 1) {
				arrowView.startAnimation(rotateDownAnimation);
			}
			if (state == 2) {
				arrowView.clearAnimation();
			}
			hintText.setText("下拉可以刷新");
			break;
		case 1:
			// Guards against restarting the up rotation when state 1 is set again.
			if (state != 1) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnimation);
				hintText.setText("松开可以刷新");
			}
			break;
		case 2:
			hintText.setText("正在刷新...");
			break;
		default:
		}

		state = s;
	}

	/**
	 * 设置头部高度，设置了下拉距离大小后所做的改变
	 * 
	 * @param height
	 *            高度
	 */
	public final void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, e.g. -30 collapses the header fully instead of being
		// ignored.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
		lp.height = height;
		headerLayout.setLayoutParams(lp);
	}
}
