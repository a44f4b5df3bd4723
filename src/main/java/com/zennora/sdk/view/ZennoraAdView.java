/*
 * Hosts a banner ad. It validates its key and refresh period, taken either from manifest meta-data
 * and XML attributes or from constructor arguments, then checks permissions. It then starts
 * device-data collection, tracking and a first ad request on a background thread. While the view
 * is started and its window has focus, a Timer fires RefreshTask every refreshInterval, and losing
 * focus or detaching cancels it. New ZennoraAdLayout children are swapped in with a randomly
 * chosen animation, and static accessors expose private state to helper classes; appKey, testing
 * and serverAddress are static, so the last view configured sets them for all views.
 */
package com.zennora.sdk.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zennora.sdk.helper.AdListener;
import com.zennora.sdk.model.DriverDataModel;

import java.util.Random;
import java.util.Timer;

import unnamed.AdAnimationListener;
import unnamed.AdRequestThread;
import unnamed.AnimationValues;
import unnamed.RefreshTask;
import unnamed.Rotate3dAnimation;
import unnamed.SdkTracker;

public class ZennoraAdView extends RelativeLayout{
	private boolean enabled = true;
	/**
	 * Becomes true only after init passes the permission checks. onWindowFocusChanged starts the
	 * refresh timer only when it is true.
	 */
	private boolean started = false;
	private Context context;
	private Timer refreshTimer;
	private int textColor;
	/**
	 * Stays null until a helper sets it through setFirstReceived.
	 */
	private Boolean firstReceived;
	private ZennoraAdLayout currentLayout;
	private Random random;
	private int adWidth;
	/**
	 * Protected so that ZennoraAdLayout can read it to place the logo.
	 */
	protected int adHeight;
	private float textSizeValue;
	public int backgroundColor;
	/**
	 * In milliseconds. Both configuring constructors limit it to the range 20000 through 180000.
	 */
	private int refreshInterval;
	public static String appKey;
	private float density;
	private Handler handler;
	public AdListener listener;
	/**
	 * Shared by every view and read by ZennoraAdLayout to choose the logo.
	 */
	public static boolean testing;
	// The ad server's base address; its paths ad and track are appended to it.
	public static String serverAddress = "http://ad.zennora.com/";
	/**
	 * Static, so each successful init replaces the tracker shared by all views.
	 */
	private static SdkTracker sdkTracker;
	private DriverDataModel dataModel;
	public ZennoraAdView(Context context)
	  {
	    // Passes null attributes, so init never runs for a view built this way.
	    this(context, null, 0);
	  }

	  public ZennoraAdView(Context context, AttributeSet attrs)
	  {
	    this(context, attrs, 0);
	  }

	  /**
	   * Every failure here, including the key and refresh checks, is caught and only logged. A
	   * misconfigured XML view therefore stays unstarted rather than breaking inflation. init runs
	   * only when attrs is non-null.
	   */
	  public ZennoraAdView(Context context, AttributeSet attrs, int defaultStyle)
	  {
	    super(context, attrs, defaultStyle);
	    try {
	      this.context = context;
	      initDefaults();
	      Log.d("ZENNORA_SDK", "initializing ZennoraAdView by xml...");
	      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	      // Custom attributes are looked up in the app's own package namespace.
	      String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
	      if (applicationInfo != null) {
	        // Without the isTesting meta-data, or any meta-data, the view runs in test mode, and a
	        // key is required only outside test mode.
	        testing = (applicationInfo.metaData == null) || applicationInfo.metaData.getBoolean("isTesting", true);
	        if (!testing) {
	          appKey = applicationInfo.metaData.getString("zennoraKey");
	          if ((appKey == null) || (appKey.length() != 32)) {
	        	  throw new IllegalArgumentException("zennora key  must be 32 bits");
	          }
	        }
	      }
	      if (attrs != null){
	        // The XML value is in milliseconds, unlike the seconds the code constructor takes:
	        // 30000 passes and 10000 throws.
	        refreshInterval = attrs.getAttributeIntValue(namespace, "refreshTime", refreshInterval);
	        if ((refreshInterval < 20000) || (refreshInterval > 180000)) {
	          throw new IllegalArgumentException(" Ad refereshTime must be between 20 secs and 3 minutes");
	        }
	        textColor = attrs.getAttributeUnsignedIntValue(namespace, "textColor", textColor);
	        backgroundColor = attrs.getAttributeUnsignedIntValue(namespace, "backgroundColor", backgroundColor);
	        init();
	      }
	    } catch (Exception e) {
	      Log.e("ZENNORA_SDK", e.getMessage(), e);
	    }
	  }

	  /**
	   * Unlike the XML path, this constructor lets validation errors propagate to the caller, and
	   * it checks the key before the refresh period.
	   */
	  public ZennoraAdView(Context context, String appKey, boolean testMode, int refreshPeriodSeconds, int backgroundColor, int textColor)
	  {
	    super(context);
	    this.context = context;
	    initDefaults();
	    testing = testMode;
	    ZennoraAdView.appKey = appKey;
	    this.backgroundColor = backgroundColor;
	    this.textColor = textColor;

	    Log.d("ZENNORA_SDK", "initializing ZennoraAdView by code...");
	    if ((!testing) && ((appKey == null) || (appKey.length() != 32))) {
	    	throw new IllegalArgumentException("zennora key  must be 32 bits");
	    }
	    // 30 seconds gives 30000 and passes; 15 gives 15000 and throws.
	    refreshInterval = (refreshPeriodSeconds * 1000);
	    if ((refreshInterval < 20000) || (refreshInterval > 180000)) {
	    	throw new IllegalArgumentException(" Ad refereshTime must be between 20 secs and 3 minutes");
	    }
	    init();
	  }

	/**
	 * Uses columns 4-7 of a translateValues row while slideOut uses columns 0-3, so every row
	 * needs 8 values. The values are fractions of this view's size. The whole view is animated,
	 * not just newLayout.
	 */
	@SuppressWarnings("static-access")
	private void slideIn(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout, int k) {
		addView(newLayout);
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][4], Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][5],
				Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][6], Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][7]);
		animation.setDuration(800L);
		startAnimation(animation);
	  }


	  /**
	   * Must run before attributes or arguments override these values. Height is 48dp: 72 px at
	   * density 1.5, 48 px times the density otherwise.
	   */
	  private void initDefaults()
	  {
	    firstReceived = null;
	    random = new Random(System.currentTimeMillis());
	    adWidth = 0;
	    adHeight = 0;
	    backgroundColor = Color.BLACK;
	    textColor = Color.WHITE;
	    textSizeValue = 16.0F;
	    refreshInterval = 30000;
	    density = getResources().getDisplayMetrics().density;
	    if (density == 1.5D)
	      adHeight = 72;  
	    else
	      adHeight = (int) (48f * density);
	  }

	  private void stopTimer()
	  {
	    if (refreshTimer != null) {
	      refreshTimer.cancel();
	      refreshTimer = null;
	    }
	  }


	  /**
	   * The Handler is created on the calling thread, once per view, before the first request
	   * thread starts. started is set only after that request has been launched. If a permission
	   * or the network is missing, nothing starts and started stays false.
	   */
	  public void init()
	  {
		if(checkPermissions(this.context)){
		    dataModel = new DriverDataModel(context);
		    dataModel.dataThread.start();
		    sdkTracker = new SdkTracker(context);
		    sdkTracker.start(context);
		    if (handler == null) {
		    	handler = new Handler();
		    }
		    requestAd();
		    started = true;
		}
	  }

	  /**
	   * Does nothing while the view is not VISIBLE, and in that case newLayout is never added.
	   */
	  public void playAnimation(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout){
	    // nextInt(100) splits 0-29 translate, 30-49 3D flip, 50-79 scale, 80-99
	    // fade, i.e. 30/20/30/20 percent. With a current layout the out variant runs and hands
	    // both layouts to AdAnimationListener; without one the in variant adds newLayout itself.
	    if (getVisibility() == View.VISIBLE){
	      super.setBackgroundColor(backgroundColor);
	      int animationNumber = random.nextInt(100);
	      if (animationNumber < 30){
	        Log.i("ZENNORA_SDK", "animation is Translate");
	        if (currentLayout != null) {
	        	// Each row index is drawn from the table that the chosen variant reads.
	        	slideOut(currentLayout, newLayout, random.nextInt(AnimationValues.translateValues.length));
	        }else {
	        	slideIn(currentLayout, newLayout, random.nextInt(AnimationValues.translateValues.length));
	        }
	      } else if (animationNumber < 50){
	        Log.i("ZENNORA_SDK", "animation is 3DFlip");
	        if (currentLayout != null) {
	          flipOut(currentLayout, newLayout);
	        } else {
	          flipIn(currentLayout, newLayout);
	        }
	      } else if (animationNumber < 80){
	        Log.i("ZENNORA_SDK", "animation is Scale");
	        if (currentLayout != null){
	        	scaleOut(currentLayout, newLayout, random.nextInt(AnimationValues.scaleOutValues.length));
	        }else {
	        	scaleIn(currentLayout, newLayout, random.nextInt(AnimationValues.scaleInValues.length));
	        }
	      }else{
	    	    Log.i("ZENNORA_SDK", "animation is fade");
	          if (currentLayout != null){
	            fadeOut(currentLayout, newLayout);
	          } else{
	            fadeIn(currentLayout, newLayout);
	          }
	      }
	    }
	  }

	  /**
	   * The first run comes one interval after scheduling, then one every interval. A new Timer is
	   * made each time because a cancelled Timer cannot be scheduled again.
	   */
	  public void startTimer(){
	    if (refreshInterval > 0){
	      refreshTimer = new Timer();
	      refreshTimer.schedule(new RefreshTask(this), refreshInterval, refreshInterval);
	    }
	  }

	  /**
	   * Requests unconditionally, whereas refreshAd below requests only while the view is VISIBLE.
	   */
	  public void requestAd(){
	    new AdRequestThread(this, this, null).start();
	  }

	  public void refreshAd(){
	    if (getVisibility() == View.VISIBLE){
	      new AdRequestThread(this, this, null).start();
	    }
	  }

	  public int getTextColor(){
	    return textColor;
	  }

	  public float getTextSize(){
	    return textSizeValue;
	  }

	  /**
	   * Detaching cancels refreshes, which restart only on a later focus gain.
	   */
	  @Override
	  public void onDetachedFromWindow(){
	    super.onDetachedFromWindow();
	    stopTimer();
	  }

	  /**
	   * Height is forced to 48dp whatever the parent asks; only the width comes from the measure
	   * spec.
	   */
	  @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int adHeightAdjusted = 0;
	    // The 1.5 branch gives 72, the same as 48 × 1.5.
	    if (density == 1.5D){
	    	adHeightAdjusted = 72;
	    }else {
	    	adHeightAdjusted = (int) (48f * density);
	    }
	    setMeasuredDimension(getMeasuredWidth(), adHeightAdjusted);
	    // Refreshed on every measure. ZennoraAdLayout reads adHeight when it builds its logo.
	    adWidth = getMeasuredWidth();
	    adHeight = adHeightAdjusted;
	  }

	  @Override
	  public void onWindowFocusChanged(boolean hasWindowFocus){
	    // Any focus loss, or a focus gain before init has succeeded, cancels the timer.
	    if ((hasWindowFocus) && (started)){
	      Log.i("ZENNORA_SDK", "Adview got focus");
	      startTimer();
	    }else{
	      Log.i("ZENNORA_SDK", "Adview lost focus");
	      stopTimer();
	    }
	  }

	/**
	 * Guarded by this view's monitor, but listener is also a public field, so writes made directly
	 * to it skip the lock.
	 */
	public void setListener(AdListener listener) {
		synchronized (this) {
			this.listener = listener;
		}
	}
	/**
	 * The last two AdAnimationListener arguments name the finished animation and its table row.
	 * The out variants use 1 for fade, 3 for flip, 4 for slide and 5 for scale, and flipIn and
	 * scaleIn use 2 and 6; k is 0 where no table is read. fillAfter keeps the transparent end
	 * state after the 800 ms run.
	 */
	@SuppressWarnings("static-access")
	private void fadeOut(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout){
		AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(800L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.startNow();
		animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 1, 0));
		startAnimation(animation);
	}

	/**
	 * Columns 0 to 3 of a scaleOutValues row are the from and to X and Y scales, and columns 4 and
	 * 5 are the pivot as fractions of this view's size. Each row therefore needs six values, and
	 * scaleIn reads scaleInValues the same way.
	 */
	@SuppressWarnings("static-access")
	private void scaleOut(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout, int k){
		Animation animation = new ScaleAnimation(AnimationValues.scaleOutValues[k][0], AnimationValues.scaleOutValues[k][1], AnimationValues.scaleOutValues[k][2],
				AnimationValues.scaleOutValues[k][3], Animation.RELATIVE_TO_SELF, AnimationValues.scaleOutValues[k][4], Animation.RELATIVE_TO_SELF, AnimationValues.scaleOutValues[k][5]);
		animation.setDuration(600L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.startNow();
		animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 5, k));
		startAnimation(animation);
	  }

	@SuppressWarnings("static-access")
	private void flipOut(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout){
		// Passes half of this view's current width and height, both of which are 0 before the
		// first layout.
		Animation animation = new Rotate3dAnimation(0.0F, 90.0F, getWidth() / 2, getHeight() / 2);
		animation.setDuration(600L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.startNow();
		animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 3, 0));
		startAnimation(animation);
	}


	@SuppressWarnings("static-access")
	private void slideOut(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout, int k){
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][0], Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][1],
				Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][2], Animation.RELATIVE_TO_SELF, AnimationValues.translateValues[k][3]);
		// Unlike the other animations, this one does not set fillAfter.
		animation.setDuration(800L);
		animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 4, k));
		startAnimation(animation);
	}

	@SuppressWarnings("static-access")
	private void scaleIn(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout, int k){
		addView(newLayout);
		Animation animation = new ScaleAnimation(AnimationValues.scaleInValues[k][0], AnimationValues.scaleInValues[k][1], AnimationValues.scaleInValues[k][2],
				AnimationValues.scaleInValues[k][3], Animation.RELATIVE_TO_SELF, AnimationValues.scaleInValues[k][4], Animation.RELATIVE_TO_SELF, AnimationValues.scaleInValues[k][5]);
	    animation.setDuration(600L);
	    animation.setFillAfter(true);
	    animation.setInterpolator(new AccelerateInterpolator());
	    animation.startNow();
	    animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 6, k));
	    startAnimation(animation);
	  }

	@SuppressWarnings("static-access")
	private void flipIn(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout)
	{
		addView(newLayout);
		Animation animation = new Rotate3dAnimation(-90.0F, 0.0F, getWidth() / 2, getHeight() / 2);
		animation.setDuration(600L);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.startNow();
		animation.setAnimationListener(new AdAnimationListener(this, this, currentLayout, newLayout, 2, 0));
		startAnimation(animation);
	}

	/**
	 * Removes the current layout itself before adding the new one, so it works with or without a
	 * predecessor. The first ad fades in over 300 ms and later ones over 600 ms, and no listener
	 * is attached.
	 */
	@SuppressWarnings("static-access")
	private void fadeIn(ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout){
		boolean isFirst = false;
		if (currentLayout != null){
			currentLayout.setVisibility(View.GONE);
			removeView(currentLayout);
		}else{
			isFirst = true;
		}
		addView(newLayout);

		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		if (isFirst){
			animation.setDuration(300L);
		} else {
			animation.setDuration(600L);
		}

		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.startNow();
		startAnimation(animation);
	}
	// static accessors used by the helper classes
	public static ZennoraAdLayout setCurrentLayout(ZennoraAdView adview, ZennoraAdLayout currentlayout)
	{
	    adview.currentLayout = currentlayout;
	    return currentlayout;
	}

	/**
	 * Returns null until init has run.
	 */
	public static Handler getHandler(ZennoraAdView adview)
	{
	    return adview.handler;
	}

	public static Boolean getFirstReceived(ZennoraAdView adview)
	{
	    return adview.firstReceived;
	}

	public static Boolean setFirstReceived(ZennoraAdView adview, Boolean firstreceived)
	{
	    adview.firstReceived = firstreceived;
	    return firstreceived;
	}

	public static ZennoraAdLayout getCurrentLayout(ZennoraAdView adview)
	{
	    return adview.currentLayout;
	}

	/**
	 * Each play method runs an in variant, which adds newlayout itself.
	 */
	public static void playRotateIn(ZennoraAdView adview, ZennoraAdLayout currentlayout, ZennoraAdLayout newlayout)
	{
	    adview.flipIn(currentlayout, newlayout);
	}

	public static void playFadeIn(ZennoraAdView adview, ZennoraAdLayout currentlayout, ZennoraAdLayout newlayout)
	{
	    adview.fadeIn(currentlayout, newlayout);
	}

	public static void playSlide(ZennoraAdView adview, ZennoraAdLayout currentlayout, ZennoraAdLayout newlayout, int k)
	{
	    adview.slideIn(currentlayout, newlayout, k);
	}

	public static void playScale(ZennoraAdView adview, ZennoraAdLayout currentlayout, ZennoraAdLayout newlayout, int k)
	{
	    adview.scaleIn(currentlayout, newlayout, k);
	}
	/**
	 * Stops at the first failure, and that is the only one logged. The network test runs only when
	 * all three permissions are granted.
	 */
	private boolean checkPermissions(Context context){
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED){
			Log.e("ZENNORA_SDK","must be config permission:android.permission.ACCESS_NETWORK_STATE in Manifest.xml");
		}else if(context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED){
			Log.e("ZENNORA_SDK","must be config permission:android.permission.INTERNET in Manifest.xml");
		}else if(context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED){
			Log.e("ZENNORA_SDK","must be config permission:android.permission.READ_PHONE_STATE in Manifest.xml");
		}else if(DriverDataModel.getNetworkType(context) == null){
			Log.e("ZENNORA_SDK","not network...");
		}else{
			return true;
		}
		return false;
	}

}
