/*
 * Footer below a list for pull-up loading: it inflates a layout holding a hint text, an arrow and
 * a progress view, and switches among them by an integer state. A caller moves it through states
 * 0, 1 and 2 with setFooterState, stretches it through setBottomMargin and reads the stretch back
 * with getBottomMargin. The two rotation animations are built once and reused, so the arrow flips
 * up on entering state 1 and back down when returning from 1 to 0.
 */
package com.mellerex.efilm.view.loadingmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 页脚View，实现上拉加载的拉动效果
 * 
 */
public class XFooterView extends LinearLayout {
	// 动画时间
	private final int animationDuration = 180;

	// 显示进度
	private View progressBar;
	// 显示文本
	private TextView hintText;
	// 显示箭头
	private ImageView arrowView;

	/**
	 * Inflated child holding every visible part; its bottom margin, not this layout's, carries the
	 * pull distance.
	 */
	private View footerView;

	// 向上旋转动画
	private Animation rotateUpAnimation;
	// 向下旋转动画
	private Animation rotateDownAnimation;

	// 当前状态：0 正常，1 准备加载，2 正在加载
	private int state;

	public XFooterView(Context context) {
		super(context);
		state = 0;
		initView(context);
	}

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		state = 0;
		initView(context);
	}

	/**
	 * 初始化view
	 * 
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {
		// 初始化一个view对象
		footerView = LayoutInflater.from(context).inflate(R.layout.view_vw_footer, null);
		// These must be LinearLayout.LayoutParams because getBottomMargin and setBottomMargin cast
		// them to that type.
		footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(footerView);

		// 找实对象
		progressBar = footerView.findViewById(R.id.footer_progressbar);
		hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);
		arrowView = (ImageView) footerView.findViewById(R.id.footer_arrow);

		// 实例化一个动画预置类
		rotateUpAnimation = new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(animationDuration);
		// fillAfter keeps the arrow at 180 degrees when the animation ends instead of snapping
		// back to 0.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animationDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 获取底部各界标距离
	 * 
	 * @return 返回距离
	 */
	public final int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 当前状态设置为state
	 * 
	 * @param s
	 *            改变的目标状态
	 */
	public final void setFooterState(int s) {
		// Setting the current state again does nothing, so repeated calls do not restart the
		// animations.
		if (s == state) {
			return;
		}

		if (s == 2) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		// A value other than 0, 1 or 2 only gets the branch above, which shows hint and arrow, and
		// is still stored as the state.
		switch (s) {
		case 0:
			if (state == 1) {
				arrowView.startAnimation(rotateDownAnimation);
			}
			if (state == 2) {
				arrowView.clearAnimation();
			}
			// In state 0 the arrow and hint end up hidden, overriding the visibility set above;
			// the text is still reset for the next pull.
			arrowView.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			hintText.setText("上拉加载更多");
			break;

		case 1:
			if (state != 1) {
				hintText.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUpAnimation);
				hintText.setText("松开载入更多");
			}
			break;

		case 2:
			hintText.setVisibility(View.GONE);
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		}
		state = s;
	}

	/**
	 * 设置底部边界距离
	 * 
	 * @param height
	 *            距离
	 */
	public final void setBottomMargin(int height) {
		// Negative heights are ignored and the old margin stays, e.g. -12 leaves the margin
		// unchanged.
		if (height < 0) {
			return;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.getLayoutParams();
		lp.bottomMargin = height;
		footerView.setLayoutParams(lp);
	}
}
