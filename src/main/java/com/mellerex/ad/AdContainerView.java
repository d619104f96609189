package com.mellerex.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Written for this library (the class was missing): one ad inside an AdView. A text ad (type 1)
 * shows its main and sub title on its background colour, a picture ad (type 2) its picture, a
 * mixed ad (type 3) its picture with the two titles beside it. A title marked to scroll runs in an
 * AutoScrollTextView. A press lays the overlay over the ad (ShowOverlayThread), the release takes
 * it away (HideOverlayThread) and opens the ad's action. The container that shows the current ad
 * records one show statistic each time an ad is set on it.
 */
class AdContainerView extends RelativeLayout {

	static final int defaultTextMainColor = 0xFFFFFF;
	static final int defaultTextSubColor = 0xCCCCCC;
	static final float defaultTextSize = 14.0F;

	// Set from the AdView's XML attributes
	static int backgroundColor = 0x000000;
	static int textMainColor = defaultTextMainColor;
	static int textSubColor = defaultTextSubColor;
	static float textMainSize = defaultTextSize;
	static float textSubSize = defaultTextSize;
	static int imageTextMainColor = defaultTextMainColor;
	static int imageTextSubColor = defaultTextSubColor;
	static float imageTextMainSize = defaultTextSize;
	static float imageTextSubSize = defaultTextSize;

	AdView adView;
	AdData ad;
	ImageView imageView;
	View overlayView;
	private TextView mainText;
	private boolean overlayShown;

	AdContainerView(AdData ad, Context context, AdView adView, boolean shown) {
		super(context);
		this.adView = adView;
		setAd(ad, context, shown);
	}

	/** Shows ad; when shown is true this container is the visible one and a show is recorded. */
	void setAd(AdData ad, Context context, boolean shown) {
		this.ad = ad;
		removeAllViews();
		imageView = null;
		mainText = null;
		overlayView = new View(context);
		overlayView.setBackgroundColor(0x80FFFFFF);
		overlayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (ad.type == 2 || ad.type == 3) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(ad.getBitmap());
			imageView.setId(1);
			int width = ad.type == 2 ? LayoutParams.MATCH_PARENT : adView.adHeight;
			imageView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
			addView(imageView);
		}
		if (ad.type == 1 || ad.type == 3) {
			setBackgroundColor(0xFF000000 | color(ad.backColor, backgroundColor));
			boolean text = ad.type == 1;
			mainText = addTitle(context, text ? ad.mainTitle : ad.typeThreeMainTitle, ad.mainTitleColor, ad.mainTitleSize,
					text ? textMainColor : imageTextMainColor, text ? textMainSize : imageTextMainSize, ad.mainIsScroll, ALIGN_PARENT_TOP);
			addTitle(context, text ? ad.subTitle : ad.typeThreeSubTitle, ad.subTitleColor, ad.subTitleSize,
					text ? textSubColor : imageTextSubColor, text ? textSubSize : imageTextSubSize, ad.subIsScroll, ALIGN_PARENT_BOTTOM);
		}
		if (shown) {
			ad.sendStat(1);
		}
	}

	private TextView addTitle(Context context, String title, String colorText, String sizeText, int color, float size,
			int scroll, int verb) {
		float textSize = size(sizeText, size);
		TextView view = scroll == 1 ? new AutoScrollTextView(context, (int) textSize) : new TextView(context);
		view.setText(title == null ? "" : title);
		view.setTextSize(textSize);
		view.setTextColor(0xFF000000 | color(colorText, color));
		view.setSingleLine(true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(verb);
		if (imageView != null) {
			params.addRule(RIGHT_OF, imageView.getId());
		}
		view.setLayoutParams(params);
		addView(view);
		if (view instanceof AutoScrollTextView) {
			// Runs from the right edge of the screen
			((AutoScrollTextView) view).initScroll(getResources().getDisplayMetrics().widthPixels, textSize, (int) textSize);
			((AutoScrollTextView) view).startScrolling();
		}
		return view;
	}

	private static int color(String text, int fallback) {
		try {
			return Color.parseColor(text);
		} catch (Exception e) {
			return fallback;
		}
	}

	private static float size(String text, float fallback) {
		try {
			return Float.parseFloat(text);
		} catch (Exception e) {
			return fallback;
		}
	}

	void setTextColor(int color) {
		if (mainText != null) {
			mainText.setTextColor(0xFF000000 | color);
		}
	}

	static void setOverlayShown(AdContainerView container, boolean shown) {
		container.overlayShown = shown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!overlayShown) {
					overlayShown = true;
					post(new ShowOverlayThread(this));
				}
				return true;
			case MotionEvent.ACTION_UP:
				post(new HideOverlayThread(this));
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				post(new HideOverlayThread(this));
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		ad.performAction(adView.requestKeyword, adView.requestExtra);
		return true;
	}
}
