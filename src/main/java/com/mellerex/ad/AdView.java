/*
 * A RelativeLayout that shows a rotating banner of ads from AdHttpUtil, using two AdContainerView
 * children that are swapped with animated transitions. The constructor reads styling, refresh
 * interval, height and close-button options from XML attributes, copies the styling into
 * AdContainerView's statics, and starts a StatUploadTask. A Timer runs AdRotationTask every
 * refreshIntervalMs and is started or stopped when the view is attached, detached, focused or made
 * visible, while requestFreshAd starts an AdRefreshThread instead. The static helpers loadAds,
 * showAds, animateAds and clearRequesting take the view as an argument to fetch, place and animate
 * ads. The isRequesting flag is set in requestFreshAd and cleared in animateAds or
 * clearRequesting, so only one request runs at a time.
 */
package com.mellerex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AdView extends RelativeLayout {

	Context context;
	/**
	 * These values are static, so each new AdView overwrites them for every instance; clientId
	 * gets the subscriber ID and carrierId the device ID from DeviceInfo.
	 */
	public static String clientId;
	public static String carrierId;
	public static String platformInfo;
	public static String networkType;
	
	/**
	 * Banner height in density-independent units; the constructor multiplies it by screen density,
	 * e.g. 54 at density 2.0 gives 108 pixels.
	 */
	public static int defaultHeight = 54;
	/**
	 * Refresh period in seconds, used when the XML gives no refreshInterval attribute.
	 */
	public static int defaultRefreshInterval = 20;
	public static String defaultQuery = "";
	public static String defaultExtra = "";

	ArrayList adList;
	
	private int backgroundColor;
	private int textColor;
	private Timer refreshTimer;
	private boolean goneWithoutAd = true;
	private boolean hasControlButton = false;
	/**
	 * True from requestFreshAd until animateAds or clearRequesting resets it; while it is set,
	 * further requestFreshAd calls are ignored.
	 */
	boolean isRequesting;
	/**
	 * Refresh period in milliseconds; 0 means setRefreshing never starts a timer.
	 */
	int refreshIntervalMs;
	int currentIndex = 0;
	int animationType = 1;
	/**
	 * Height in pixels that onMeasure forces; it is only assigned when the view is built with XML
	 * attributes, so otherwise it stays 0.
	 */
	public int adHeight;
	String requestKeyword = "";
	String requestExtra = "";
	Bitmap closeButtonBitmap = null;
	ImageView closeButton = null;
	Handler handler;
	boolean hasWindowFocus = true;
	private boolean testing = false;
	byte emptyBytes[] = new byte[0];
	/**
	 * The primary container shows the previous ad and the secondary one the current ad; showAds
	 * creates both on first use and later reuses them through setAd.
	 */
	AdContainerView primaryContainer;
	AdContainerView secondaryContainer;
	boolean attachedToWindow;
	/**
	 * Counts loadAds fetches; it is only ever incremented, so after three fetches loadAds returns
	 * null.
	 */
	int requestAttempts = 0;
	/**
	 * These transitions are built on first use in animateAds and cached for later rotations.
	 */
	Rotate3dAnimation flipAnimation;
	Rotate3dAnimation flipAnimationAlt;
	AnimationSet leftOutSet;
	AnimationSet leftInSet;
	AnimationSet rightOutSet;
	AnimationSet rightInSet;
	AnimationSet upOutSet;
	AnimationSet upInSet;
	AnimationSet downOutSet;
	AnimationSet downInSet;
	AlphaAnimation fadeAnimation;
	
	BooleanCallback adLoadedListener;
	
	public AdView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * defaultStyle is ignored and 0 is passed to the superclass.
	 */
	private AdView(Context context2, AttributeSet attrs, int defaultStyle) {
		super(context2, attrs, 0);
		context = context2;
		clientId = DeviceInfo.getSubscriberId(context);
		carrierId = DeviceInfo.getDeviceId(context);
		platformInfo = DeviceInfo.getModel();
		networkType = DeviceInfo.getScreenResolution(context);

		requestKeyword = AdView.defaultQuery;
		requestExtra = AdView.defaultExtra;
		attachedToWindow = false;
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setClickable(true);

		// Default ad background and text colors and sizes
		int backgroundColor = AdContainerView.backgroundColor;
		int textMainColor = AdContainerView.defaultTextMainColor;
		int textSubColor = AdContainerView.defaultTextSubColor;
		float textMainSize = AdContainerView.defaultTextSize;
		float textSubSize = AdContainerView.defaultTextSize;
		int imageTextMainColor = AdContainerView.defaultTextMainColor;
		int imageTextSubColor = AdContainerView.defaultTextSubColor;
		float imageTextMainSize = AdContainerView.defaultTextSize;
		float imageTextSubSize = AdContainerView.defaultTextSize;

		// Without attributes only the two colors below are applied, so the interval, height, close
		// button and shared styling keep their defaults, and refreshIntervalMs and adHeight stay
		// 0.
		if (attrs != null) {
			// Attributes are looked up in the app's own resource namespace, built from its package
			// name, not in the android namespace.
			String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/"+ context.getPackageName();
			textMainColor = attrs.getAttributeUnsignedIntValue(ANDROID_NAMESPACE, "textMainColor", AdContainerView.defaultTextMainColor);
			textSubColor = attrs.getAttributeUnsignedIntValue(ANDROID_NAMESPACE, "textSubColor", AdContainerView.defaultTextSubColor);
			textMainSize = attrs.getAttributeFloatValue(ANDROID_NAMESPACE, "textMainSize", AdContainerView.textMainSize);
			textSubSize = attrs.getAttributeFloatValue(ANDROID_NAMESPACE, "textSubSize", AdContainerView.textSubSize);
			imageTextMainColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "imageTextMainColor", AdContainerView.imageTextMainColor);
			imageTextSubColor = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "imageTextSubColor", AdContainerView.imageTextSubColor);
			imageTextMainSize = attrs.getAttributeFloatValue(ANDROID_NAMESPACE, "imageTextMainSize", AdContainerView.imageTextMainSize);
			imageTextSubSize = attrs.getAttributeFloatValue(ANDROID_NAMESPACE, "imageTextSubSize", AdContainerView.imageTextSubSize);
			backgroundColor = attrs.getAttributeUnsignedIntValue(ANDROID_NAMESPACE, "backgroundColor", AdContainerView.backgroundColor);
			int requestInterval = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "refreshInterval", defaultRefreshInterval);
			// Stored as milliseconds; 0 or a negative value disables refreshing, and values
			// outside 3 to 600 seconds go to AdData.throwError.
			setRequestInterval(requestInterval);
			// The default is the current field value, true, so the view starts GONE unless the
			// layout sets isGoneWithoutAd to false.
			boolean goneWithoutAdAttribute = attrs.getAttributeBooleanValue(ANDROID_NAMESPACE, "isGoneWithoutAd", isGoneWithoutAd());
			setGoneWithoutAd(goneWithoutAdAttribute);
			if (goneWithoutAdAttribute == true) {
				setVisibility(GONE);
			}
			this.testing = attrs.getAttributeBooleanValue(ANDROID_NAMESPACE, "testing", false);
			this.hasControlButton = attrs.getAttributeBooleanValue(ANDROID_NAMESPACE, "hasControlButton", hasControlButton);
			if (hasControlButton) {
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
				// On screens wider than 720 pixels the close image is scaled to 200 by 200 pixels;
				// otherwise it keeps its decoded size.
				if (dm.widthPixels > 720) {
					Bitmap temp = decodeResource("close.png");
					closeButtonBitmap = Bitmap.createScaledBitmap(temp, 200, 200, true);
				}
				else {
					closeButtonBitmap = decodeResource("close.png");
				}
			}

			// Set adHeight or use default
			int height = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "height", 0);
			// A positive height attribute is in density-independent units, e.g. height 50 at
			// density 1.5 becomes 75 pixels; 0 or a missing attribute falls back to defaultHeight.
			if (height > 0) {
				adHeight = (int) (height * context.getResources().getDisplayMetrics().density);
			} else {
				adHeight = (int) (AdView.defaultHeight * context.getResources().getDisplayMetrics().density);
			}
			// Update statics
			AdContainerView.backgroundColor = backgroundColor;
			// These fields are static and shared, so the most recently constructed AdView decides
			// the styling that every AdContainerView reads.
			AdContainerView.textMainColor = textMainColor;
			AdContainerView.textMainSize = textMainSize;
			AdContainerView.textSubColor = textSubColor;
			AdContainerView.textSubSize = textSubSize;
			AdContainerView.imageTextMainColor = imageTextMainColor;
			AdContainerView.imageTextMainSize = imageTextMainSize;
			AdContainerView.imageTextSubColor = imageTextSubColor;
			AdContainerView.imageTextSubSize = imageTextSubSize;
		}
		// Both setters force full alpha; primaryContainer is still null at this point, so they
		// only store the values.
		setTextColor(textMainColor);
		setBackgroundColor(backgroundColor);

		// Each construction starts its own StatUploadTask with the "uploaddata" argument.
		new StatUploadTask(this, context).execute("uploaddata");		
		// The Handler binds to the Looper of the thread that constructs the view.
		if (handler == null) {
			handler = new Handler();
		}
	}

	// Shows the previous ad in the primary container and the ad at index in the secondary one
	static void showAds(AdView view, int index) {
		Context context = view.getContext();
		int previousIndex;
		// The previous index wraps around: with 5 ads, index 0 gives 4 and index 3 gives 2, while
		// index 1 gives 0 through the last branch. adList must be non-empty and index must be
		// inside it, or get throws.
		if (index == 0) {
			previousIndex = view.adList.size() - 1;
		} else if (index - 1 > 0) {
			previousIndex = index - 1;
		} else {
			previousIndex = 0;
		}
		// Each container is created once with full width and adHeight, then only receives new ads;
		// the flag is false for the primary and true for the secondary container.
		if (view.primaryContainer == null) {
			view.primaryContainer = new AdContainerView((AdData) view.adList.get(previousIndex), context, view, false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, view.adHeight);
			view.primaryContainer.setLayoutParams(params);
			view.addView(view.primaryContainer);
		} else {
			view.primaryContainer.setAd((AdData) view.adList.get(previousIndex), context, false);
		}
		if (view.secondaryContainer == null) {
			view.secondaryContainer = new AdContainerView((AdData) view.adList.get(index), context, view, true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, view.adHeight);
			view.secondaryContainer.setLayoutParams(params);
			view.addView(view.secondaryContainer);
		} else {
			view.secondaryContainer.setAd((AdData) view.adList.get(index), context, true);
		}
		// The close button is added once, after both containers, so it is drawn above them in the
		// top-right corner; it appears only when the constructor loaded its bitmap.
		if (view.closeButtonBitmap != null && view.closeButton == null) {
			view.closeButton = new ImageView(context);
			view.closeButton.setOnClickListener(new CloseClickListener(view));
			view.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
			view.closeButton.setImageBitmap(view.closeButtonBitmap);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(ALIGN_PARENT_TOP);
			view.closeButton.setLayoutParams(params);
			view.addView(view.closeButton);
		}
		// Both containers end up visible; case 0 of animateAds later hides the primary one.
		view.primaryContainer.setVisibility(VISIBLE);
		view.secondaryContainer.setVisibility(VISIBLE);
	}

	// Runs a fade-in for the first ad, otherwise a randomly chosen transition between the containers
	static void animateAds(AdView view, int index, boolean firstAd) {
		// Nothing runs until showAds has created the containers, and only index 0 starts an
		// animation; for any other index the finally block just clears isRequesting.
		if (view.secondaryContainer != null) {
			try {
				if (index == 0) {
					if (firstAd) {
						// The first ad fades the whole AdView in over 800 ms, but only while it is
						// attached to a window; fill-after keeps it opaque afterwards.
						if (view.attachedToWindow) {
							AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
							animation.setDuration(800L);
							animation.startNow();
							animation.setFillAfter(true);
							animation.setInterpolator(new AccelerateInterpolator());
							view.startAnimation(animation);
						}
					} else {
						// Picks one of six transitions, e.g. Math.random() of 0.4271 gives 427,
						// and 427 % 6 = 1 selects the slide in case 1.
						view.animationType = (int) (Math.random() * 1000.0) % 6;
						switch (view.animationType) {
							case 0: {
								view.secondaryContainer.setVisibility(VISIBLE);
								view.primaryContainer.setVisibility(GONE);
								// The pivot is the view center and the depth scales with width,
								// e.g. a width of 480 px gives centerX 240 and depth -192; the
								// cached flip is updated with these values because the size can
								// change between rotations.
								float centerX = view.getWidth() / 2.0F;
								float centerY = view.getHeight() / 2.0F;
								float depthZ = -0.4F * view.getWidth();
								if (view.flipAnimation == null) {
									// With the primary container already hidden, the secondary
									// turns from 0 to 90 degrees in 240 ms, and
									// FlipAnimationListener receives the animation's events.
									view.flipAnimation = new Rotate3dAnimation(0.0F, 90.0F, centerX, centerY, depthZ, true);
									view.flipAnimation.setDuration(240L);
									view.flipAnimation.setFillAfter(true);
									view.flipAnimation.setInterpolator(new AccelerateInterpolator());
									view.flipAnimation.setAnimationListener(new FlipAnimationListener(view));
								} else {
									view.flipAnimation.setCenterAndDepth(centerX, centerY, depthZ);
								}
								view.secondaryContainer.startAnimation(view.flipAnimation);
								break;
							}
							case 1:
								if (view.leftOutSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									// RELATIVE_TO_PARENT values are fractions of the parent size:
									// the old ad moves from Y 0 to -1, out through the top, while
									// fading, and the new ad rises from 1 to 0 while fading in,
									// both over 800 ms.
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F));
									set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.leftOutSet = set;
								}
								if (view.leftInSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.leftInSet = set;
								}
								view.primaryContainer.startAnimation(view.leftOutSet);
								view.secondaryContainer.startAnimation(view.leftInSet);
								break;
							case 2:
								if (view.rightOutSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									// Mirror of case 1: the old ad drops out through the bottom
									// and the new one comes down from above.
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F));
									set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.rightOutSet = set;
								}
								if (view.rightInSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.rightInSet = set;
								}
								view.primaryContainer.startAnimation(view.rightOutSet);
								view.secondaryContainer.startAnimation(view.rightInSet);
								break;
							case 3:
								if (view.upOutSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									// Horizontal variant: the old ad leaves to the left (X 0 to
									// -1) and the new one enters from the right (X 1 to 0).
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.upOutSet = set;
								}
								if (view.upInSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.upInSet = set;
								}
								view.primaryContainer.startAnimation(view.upOutSet);
								view.secondaryContainer.startAnimation(view.upInSet);
								break;
							case 4:
								if (view.downOutSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									// The old ad leaves to the right (X 0 to 1) and the new one
									// enters from the left (X -1 to 0).
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.downOutSet = set;
								}
								if (view.downInSet == null) {
									AnimationSet set = new AnimationSet(view.context, null);
									set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F));
									set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
									set.setFillAfter(true);
									set.setDuration(800L);
									view.downInSet = set;
								}
								view.primaryContainer.startAnimation(view.downOutSet);
								view.secondaryContainer.startAnimation(view.downInSet);
								break;
							case 5:
								if (view.fadeAnimation == null) {
									AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
									animation.setDuration(1000L);
									animation.setFillAfter(true);
									animation.setInterpolator(new AccelerateInterpolator());
									view.fadeAnimation = animation;
								}
								// The primary container stays in place and the secondary one fades
								// in over it for 1000 ms.
								view.primaryContainer.setVisibility(VISIBLE);
								view.secondaryContainer.setVisibility(VISIBLE);
								view.secondaryContainer.startAnimation(view.fadeAnimation);
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception e) {
				// Any failure during the transition is logged and not passed on to the caller.
				Log.e("AdDemo SDK", "Unhandled exception placing AdContainer into AdView.", e);
			} finally {
				// Cleared even after an exception so the next requestFreshAd is not blocked
				// forever.
				view.isRequesting = false;
			}
		}
	}

	/**
	 * Clears the request flag from outside the instance; the boolean argument is not read.
	 */
	static void clearRequesting(AdView view, boolean unused) {
		view.isRequesting = false;
	}

	/** Starts or stops the periodic ad refresh. */
	final void setRefreshing(boolean allow) {
		synchronized (this) {
			// Only one Timer exists at a time: if one is already running and allow is true,
			// nothing changes, so a new interval takes effect only after a stop and restart. The
			// first AdRotationTask runs at once, then every refreshIntervalMs.
			if (allow && refreshIntervalMs > 0) {
				if (refreshTimer == null) {
					refreshTimer = new Timer();
					refreshTimer.schedule(new AdRotationTask(this),	0, refreshIntervalMs);
				}
			}
			// Stops the refresh thread
			else if ((!allow || refreshIntervalMs == 0) && refreshTimer != null) {
				// A cancelled Timer cannot be scheduled again, so the field is cleared and the
				// next start creates a new one.
				refreshTimer.cancel();
				refreshTimer.purge();
				refreshTimer = null;
			}
		}
	}

	/**
	 * Stops the refresh timer; the boolean argument is not read.
	 */
	static void stopRefreshing(AdView view, boolean unused) {
		view.setRefreshing(false);
	}

	// Requests the ad list at most three times; afterwards returns null
	static ArrayList loadAds(AdView view) {
		ArrayList list;
		if (view.requestAttempts > 2) {
			list = null;
		} else {
			// adList is replaced by whatever parseAdList returns, including null, and the attempt
			// is counted whether or not it succeeded.
			view.adList = AdHttpUtil.parseAdList(view, view.requestKeyword, view.requestExtra);
			view.requestAttempts++;
			list = view.adList;
		}
		return list;
	}

	static int getBaseVisibility(AdView view) {
		// Returns the visibility actually set on the View, bypassing the override below that
		// reports GONE while no ad is shown.
		return view.superGetVisibility();
	}

	public boolean isTesting() {
		return testing;
	}
	
	public void requestFreshAd() {
		// The flag stays true until animateAds or clearRequesting resets it, so calls in between
		// only log at debug level.
		if (isRequesting) {
			if (Log.isLoggable("AdDemo SDK", Log.DEBUG)) {
				Log.d("AdDemo SDK", "Ignoring requestFreshAd() because we are already getting a fresh ad.");
			}
		} else {
			isRequesting = true;
			new AdRefreshThread(this).start();
		}
	}
	
	public boolean isGoneWithoutAd() {
		return goneWithoutAd;
	}

	public boolean hasPrimaryContainer() {
		return primaryContainer != null;
	}

	/**
	 * Returns the list itself, not a copy; it is null until loadAds first assigns it.
	 */
	public List getAdList() {
		return adList;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getRequestInterval() {
		// Converts milliseconds back to seconds, e.g. 20000 gives 20.
		return refreshIntervalMs / 1000;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	public int getVisibility() {
		// While goneWithoutAd is set, the view reports GONE until showAds creates
		// primaryContainer, whatever visibility was set.
		if (goneWithoutAd && !hasPrimaryContainer()) {
			return GONE;
		}
		return super.getVisibility();
	}

	@Override
	protected void onAttachedToWindow() {
		// animateAds reads this flag to decide whether the first-ad fade may run.
		attachedToWindow = true;
		super.onAttachedToWindow();
		// Refreshing starts only if the window already has focus; otherwise onWindowFocusChanged
		// starts it later.
		setRefreshing(hasWindowFocus());
	}

	@Override
	protected void onDetachedFromWindow() {
		attachedToWindow = false;
		// Stops the timer so that no rotation runs for a detached view.
		setRefreshing(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the normal measure pass, then the height is replaced by adHeight
		// whatever heightMeasureSpec asked for.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is always the configured ad height
		setMeasuredDimension(getMeasuredWidth(), adHeight);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus stops the timer and regaining focus restarts it, but only when
		// refreshIntervalMs is positive.
		this.hasWindowFocus = hasWindowFocus;
		setRefreshing(hasWindowFocus);
	}

	
	public void setAdLoadedListener(BooleanCallback adLoadedListener) {
		this.adLoadedListener = adLoadedListener;
	}

	/**
	 * Sets the background color of the ad view.
	 * 
	 * @param backgroundColor
	 *            rgb-based color (ex: 0xcda224)
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Any alpha in the argument is replaced by full opacity, e.g. 0xcda224 becomes 0xFFCDA224;
		// only primaryContainer is updated, not secondaryContainer.
		this.backgroundColor = 0xFF000000 | backgroundColor;
		if (primaryContainer != null) {
			primaryContainer.setBackgroundColor(this.backgroundColor);
		}
		invalidate();
	}

	/**
	 * @param visibility
	 *            whether to make this view gone until an ad shows up
	 */
	public void setGoneWithoutAd(boolean visibility) {
		goneWithoutAd = visibility;
	}

	public void setRequestInterval(int seconds) {
		// 0 or below disables refreshing; otherwise, e.g., 20 is stored as 20000 ms. Values of 1
		// to 2 or above 600 go to AdData.throwError, and if that call returns, the value is still
		// stored.
		if (seconds <= 0) {
			seconds = 0;
		} else if (seconds < 3) {
			AdData.throwError("AdView.setRequestInterval(" + seconds + ") seconds must be >= 3");
		}
		else if (seconds > 600) {
			AdData.throwError("AdView.setRequestInterval(" + seconds + ") seconds must be <= 600");
		}
		this.refreshIntervalMs = seconds * 1000;
	}

	public void setTesting(boolean test) {
		testing = test;
	}

	/**
	 * Sets the text color of the ad.
	 * 
	 * @param textColor
	 *            rgb-based color (ex: 0xffffff)
	 */
	public void setTextColor(int textColor) {
		// Same full-alpha rule as setBackgroundColor, e.g. 0xffffff becomes 0xFFFFFFFF.
		this.textColor = 0xFF000000 | textColor;
		if (primaryContainer != null) {
			primaryContainer.setTextColor(this.textColor);
		}
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Becoming visible restarts refreshing; any other visibility leaves the timer running.
		if (visibility == VISIBLE) {
			setRefreshing(true);
		}
	}

	private int superGetVisibility() {
		return super.getVisibility();
	}

	private static Bitmap decodeResource(String name) {
		// The name resolves relative to this class's package on the classpath; a missing resource
		// or an image that cannot be decoded yields null.
		InputStream in = AdView.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is always closed, and a failure while closing is ignored.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
