package com.zennora.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zennora.sdk.TestHost;
import com.zennora.sdk.view.ZennoraAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExampleLayoutTest {
	private final TestHost host = new TestHost();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		host.startStandIn(0);
		// Granted before the activity is built, because a banner lacking a permission stays
		// unstarted, as ZennoraAdViewTest shows.
		TestHost.grant(TestHost.PERMISSIONS);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		host.stopStandIn();
	}

	@Test
	public void layoutStartsTheBannerWithItsValues() throws Exception {
		activity.setContentView(R.layout.main);
		ZennoraAdView adView = activity.findViewById(R.id.banner);
		adView.setListener(host);
		host.idleUntilHeard(1);
		// refreshInterval is private, so it is read by reflection; 20000 is the layout's 20 s
		// refreshTime in milliseconds.
		assertEquals(20000, (int) ReflectionHelpers.<Integer>getField(adView, "refreshInterval"));
		assertEquals(0xFFFFFFFF, adView.getTextColor());
		assertEquals(0xFF2A4D8F, adView.backgroundColor);
		assertEquals(Arrays.asList("onSuccessFirstReceiveAd"), host.heard);
		assertEquals(adView, ZennoraAdView.getCurrentLayout(adView).getParent());
	}

	@Test
	public void manifestWithoutMetaDataStartsInTestMode() throws Exception {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		activity.setContentView(R.layout.main);
		ZennoraAdView adView = activity.findViewById(R.id.banner);
		assertTrue(ReflectionHelpers.<Boolean>getField(adView, "started"));
		assertTrue(ZennoraAdView.testing);
	}

	@Test
	public void badValueLeavesTheBannerUnstarted() throws Exception {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
				.putBoolean("isTesting", false);
		activity.setContentView(R.layout.main);
		ZennoraAdView adView = activity.findViewById(R.id.banner);
		assertFalse(ReflectionHelpers.<Boolean>getField(adView, "started"));
		TestHost.idleUntil(() -> false, 1000);
		assertTrue(host.requests.isEmpty());
	}
}
