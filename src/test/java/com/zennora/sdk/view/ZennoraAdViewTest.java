package com.zennora.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.sdk.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Random;

import unnamed.RefreshTask;

@RunWith(RobolectricTestRunner.class)
public class ZennoraAdViewTest {
	private final TestHost host = new TestHost();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		host.startStandIn(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		host.stopStandIn();
	}

	/** A banner built in code, in test mode, shown in the activity, listened to by the host. */
	private ZennoraAdView banner() {
		ZennoraAdView adView = new ZennoraAdView(activity, null, true, 30, Color.BLACK, Color.WHITE);
		adView.setListener(host);
		activity.setContentView(adView);
		return adView;
	}

	private static String shownText(ZennoraAdView adView) {
		ZennoraAdLayout layout = ZennoraAdView.getCurrentLayout(adView);
		// Confirms the swap finished: the view has exactly one child and it is the current layout,
		// so no outgoing layout lingers.
		assertEquals(1, adView.getChildCount());
		assertSame(layout, adView.getChildAt(0));
		return ((TextView) layout.findViewById(2)).getText().toString();
	}

	@Test
	public void bannerBuiltInCodeShowsTheFirstAd() throws Exception {
		TestHost.grant(TestHost.PERMISSIONS);
		ZennoraAdView adView = banner();
		host.idleUntilHeard(1);
		assertEquals(Arrays.asList("onSuccessFirstReceiveAd"), host.heard);
		assertEquals("Fresh coffee, two for one", shownText(adView));
		assertTrue(host.requests.toString(), host.requests.stream().anyMatch(r -> r.startsWith("GET /track?")));
		assertTrue(host.requests.toString(), host.requests.stream().anyMatch(r -> r.startsWith("GET /ad?") && r.contains("&testing=true")));
	}

	@Test
	public void badKeyOrRefreshThrows() {
		TestHost.grant(TestHost.PERMISSIONS);
		String key31 = "0123456789abcdef0123456789abcde";
		// A 31-character key is refused. With a 32-character key, a refresh of 19 is refused and
		// 20 is accepted, so 20 is the lowest allowed.
		assertThrows(IllegalArgumentException.class, () -> new ZennoraAdView(activity, key31, false, 30, Color.BLACK, Color.WHITE));
		assertThrows(IllegalArgumentException.class, () -> new ZennoraAdView(activity, key31 + "f", false, 19, Color.BLACK, Color.WHITE));
		new ZennoraAdView(activity, key31 + "f", false, 20, Color.BLACK, Color.WHITE);
	}

	@Test
	public void standInDownGivesTheFirstFailure() throws Exception {
		TestHost.grant(TestHost.PERMISSIONS);
		host.stopStandIn();
		ZennoraAdView adView = banner();
		host.idleUntilHeard(1);
		assertEquals(Arrays.asList("onFailedFirstReceiveAd"), host.heard);
		assertEquals(0, adView.getChildCount());
	}

	@Test
	public void missingPermissionLeavesTheBannerUnstarted() throws Exception {
		TestHost.grant("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
		ZennoraAdView adView = banner();
		adView.onWindowFocusChanged(true);
		TestHost.idleUntil(() -> false, 1000);
		assertFalse(ReflectionHelpers.<Boolean>getField(adView, "started"));
		assertNull(ReflectionHelpers.getField(adView, "refreshTimer"));
		assertTrue(host.heard.isEmpty());
		assertTrue(host.requests.isEmpty());
	}

	/** The banner is 48dp high: 144 px at density 3, whatever height the parent offers. */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void heightIs48dpOnDenseScreens() {
		ZennoraAdView adView = banner();
		// The height spec is UNSPECIFIED and offers no size, so the 144 comes from the view's own
		// rule, not from the parent.
		adView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(144, adView.getMeasuredHeight());
	}

	@Test
	public void focusStartsAndStopsTheTimer() throws Exception {
		TestHost.grant(TestHost.PERMISSIONS);
		ZennoraAdView adView = banner();
		adView.onWindowFocusChanged(true);
		assertNotNull(ReflectionHelpers.getField(adView, "refreshTimer"));
		adView.onWindowFocusChanged(false);
		// Losing focus drops the Timer reference entirely rather than pausing it.
		assertNull(ReflectionHelpers.getField(adView, "refreshTimer"));
		adView.onWindowFocusChanged(true);
		// Replacing the content detaches the banner, and detaching clears the timer even though
		// the banner last had focus.
		activity.setContentView(new TextView(activity));
		assertNull(ReflectionHelpers.getField(adView, "refreshTimer"));
	}

	/**
	 * Each of playAnimation's four branches (0 translate, 30 flip, 50 scale, 80 fade) swaps the
	 * first ad for the second; a refresh with no ad then keeps the shown one.
	 */
	@Test
	public void refreshSwapsTheAdThroughEachAnimation() throws Exception {
		TestHost.grant(TestHost.PERMISSIONS);
		for (int branch : new int[] {0, 30, 50, 80}) {
			host.stopStandIn();
			host.startStandIn(0);
			host.heard.clear();
			ZennoraAdView adView = banner();
			ReflectionHelpers.setField(adView, "random", new Random() {
				@Override
				public int nextInt(int bound) {
					// Capping at bound - 1 keeps every nextInt result legal: for a bound of 100,
					// branch 80 returns 80; for a bound of 3 it returns 2.
					return Math.min(branch, bound - 1);
				}
			});
			host.idleUntilHeard(1);
			// The refresh is called directly on the test thread instead of waiting for the real
			// timer.
			new RefreshTask(adView).run();
			host.idleUntilHeard(2);
			assertEquals("branch " + branch, Arrays.asList("onSuccessFirstReceiveAd", "onSuccessReceiveAd"), host.heard);
			assertEquals("branch " + branch, "Learn to sail this summer", shownText(adView));
		}
		// The banner still set as content is the one from the last branch.
		ZennoraAdView adView = (ZennoraAdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		host.stopStandIn();
		new RefreshTask(adView).run();
		host.idleUntilHeard(3);
		assertEquals("onFailedReceiveAd", host.heard.get(2));
		assertEquals("Learn to sail this summer", shownText(adView));
	}
}
