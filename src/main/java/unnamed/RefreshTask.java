/*
 * Bridges the view's refresh Timer to refreshAd; ZennoraAdViewTest calls run directly to force a
 * refresh without waiting on the timer.
 */
package unnamed;

import com.zennora.sdk.view.ZennoraAdView;

import java.util.TimerTask;

/**
 * Runs on the refresh Timer's thread and asks the view for a new ad.
 */
public class RefreshTask extends TimerTask {
	private ZennoraAdView adView;

	public RefreshTask(ZennoraAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.refreshAd();
	}
}
