/*
 * Draws a coverflow-style gallery that places each child on a 3D camera by its horizontal distance
 * from the gallery centre. Static child transformations make the framework call
 * getChildStaticTransformation for each child. That call turns the distance into a signed angle
 * limited to maxRotationAngle, and transformView turns that angle into depth. onSizeChanged must
 * run first to set the centre, which starts at 0.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 3D画廊
 * @ClassName GalleryFlow
 *
 */
public class GalleryFlow extends SlowGallery {

	private Camera camera = new Camera();

	private int centerX;

	private int maxRotationAngle = 60;

	private int maxZoom = -100;

	public GalleryFlow(Context context) {
		super(context);
		//设置图片变化效果
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置图片变化效果
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//设置图片变化效果
		this.setStaticTransformationsEnabled(true);
	}

	private static int getViewCenterX(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * The angle only sets depth: a fixed +50 camera translation, plus maxZoom + 1.5 × |angle| when
	 * |angle| is below the maximum; centred that is 50 − 100 = −50, at 30° it is 50 − 55 = −5, and
	 * at 60° only +50 applies.
	 */
	private void transformView(View child, Transformation t, int rotationAngle) {
		// save and restore keep each child's translations from carrying over to the next child.
		camera.save();
		Matrix imageMatrix = t.getMatrix();
		int h = child.getLayoutParams().height;
		int w = child.getLayoutParams().width;
		int absRotationAngle = Math.abs(rotationAngle);

		//设置摄像头的位置
		camera.translate(0.0f, 0.0f, 50.0f);

		if (absRotationAngle < maxRotationAngle) {
			float scaleValue = (float) (this.maxZoom + absRotationAngle * 1.5);
			camera.translate(0.0f, 0.0f, scaleValue);
		}

		//根据摄像头的位置返回矩阵
		camera.getMatrix(imageMatrix);
		// Pre- and post-translating by half the child's layout size applies the camera transform
		// around the child's centre.
		imageMatrix.preTranslate(-(w / 2), -(h / 2));
		imageMatrix.postTranslate(w / 2, h / 2);
		camera.restore();
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getViewCenterX(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		//clear取消转换效果
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		//判断是否处于屏幕的正中心
		if (childCenter == centerX) {
			// The cast needs every child to be a LinearLayout, or this throws ClassCastException.
			transformView((LinearLayout) child, t, 0);
		} else {
			// The distance is measured in child widths, so a child one width from centre gets 1.0
			// × 60 = 60 degrees.
			float centerPercent = ((float) (centerX - childCenter)) / childWidth;
			rotationAngle = (int) (centerPercent * maxRotationAngle);

			//当前page可能移出屏幕外
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
			}

			transformView((LinearLayout) child, t, rotationAngle);
		}
		return true;
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}
}
