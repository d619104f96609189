/*
 * Converts dp to pixels and sizes an image from the screen size, the image's pixel ratio and a
 * layout type, returning {width, height}.
 */
package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.util.DeviceInfo;

public class DisplayUtils {

	/**
	 * dp转化成对应的px 值
	 * 
	 * @param context
	 * @param dpValue
	 * @return int
	 */
	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results, so 10.3 dp at density 2.0 gives 20.6
		// + 0.5, which becomes 21.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int[] computeImageSize(Context context, int type,
			int widthPx, int heightPx) {
		int[] width = new int[2];// 以屏幕宽或高为维持比例,
		float screenScale = 0.25f, imgScale = 0.33333334f;// 目标屏幕上的宽度和高度值相对屏幕的比值
		int screenWidht = DeviceInfo.getScreenSize(context)[0];
		int screenHeight = DeviceInfo.getScreenSize(context)[1];

		// Every case sets at least one of the two scales to 1, so one of the result branches below
		// always runs. The only case that differs between the width bands is type 0 on screens
		// narrower than 320.
		if (screenWidht < 320) {
			switch (type) {// 分屏幕宽和高
			case 0:

				screenScale = 0.33333334f;
				imgScale = 1f;
				break;
			case 1:

				screenScale = 1f;
				break;
			case 2:
				imgScale = 1f;
				break;
			case 3:
				imgScale = 1f;
				break;

			default:
				screenScale = 1f;
				imgScale = 1f;
				break;
			}
		} else if (screenWidht < 720) {
			switch (type) {// 分屏幕宽和高
			case 0:

				imgScale = 1f;
				break;
			case 1:

				screenScale = 1f;
				break;
			case 2:
				imgScale = 1f;
				break;
			case 3:
				imgScale = 1f;
				break;

			default:
				screenScale = 1f;
				imgScale = 1f;
				break;
			}
		} else {
			switch (type) {// 分屏幕宽和高
			case 0:

				imgScale = 1f;
				break;
			case 1:

				screenScale = 1f;
				break;
			case 2:
				imgScale = 1f;
				break;
			case 3:
				imgScale = 1f;
				break;

			default:
				screenScale = 1f;
				imgScale = 1f;
				break;
			}
		}
		// For type 1 on a 1080x1920 screen with a 300x200 image, the height is 1920/3 = 640 and
		// the width is 640*300/200 = 960. Type 2 on the same screen gives 1080/4 = 270 wide by 180
		// high instead.
		if (screenScale == 1f) {// 屏幕高作为基准值
			width[0] = (int) (screenHeight * imgScale * widthPx / heightPx);
			width[1] = (int) (imgScale * screenHeight);
		}else if (imgScale == 1f) {// 屏幕宽作为基准值
			width[0] = (int) (screenWidht * screenScale);
			width[1] = (int) (screenWidht * screenScale * heightPx / widthPx);
		} 

		return width;
	}
}
