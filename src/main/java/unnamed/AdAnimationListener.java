/*
 * Drives the second half of an ad swap. ZennoraAdView hands this listener both layouts, the
 * animation type and k. When the animation ends, the listener removes the outgoing layout and
 * starts the in-animation that pairs with the out type.
 */
package unnamed;

import android.view.animation.Animation;

import com.zennora.sdk.view.ZennoraAdLayout;
import com.zennora.sdk.view.ZennoraAdView;

/**
 * Hands the view over from the current layout to the new one. Types as in ZennoraAdView: 1
 * fadeOut, 2 flipIn, 3 flipOut, 4 slideOut, 5 scaleOut, 6 scaleIn. When an out-animation ends the
 * current layout leaves and the matching in-animation runs; when an in-animation ends the view
 * holds the new layout alone.
 */
public class AdAnimationListener implements Animation.AnimationListener {
	private ZennoraAdView adView;
	private ZennoraAdLayout currentLayout;
	private ZennoraAdLayout newLayout;
	private int type;
	/**
	 * k is passed on unchanged, and only to playSlide and playScale.
	 */
	private int k;

	public AdAnimationListener(ZennoraAdView owner, ZennoraAdView adView, ZennoraAdLayout currentLayout, ZennoraAdLayout newLayout, int type, int k) {
		this.adView = adView;
		this.currentLayout = currentLayout;
		this.newLayout = newLayout;
		this.type = type;
		this.k = k;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs for every type. After an out-animation it makes room for the new layout; after an
		// in-animation (2 or 6), which has no branch below, it is the only effect.
		adView.removeView(currentLayout);
		if (type == 1) {
			ZennoraAdView.playFadeIn(adView, currentLayout, newLayout);
		} else if (type == 3) {
			ZennoraAdView.playRotateIn(adView, currentLayout, newLayout);
		} else if (type == 4) {
			ZennoraAdView.playSlide(adView, currentLayout, newLayout, k);
		} else if (type == 5) {
			ZennoraAdView.playScale(adView, currentLayout, newLayout, k);
		}
	}
}
