package com.zennora.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennora.sdk.TestHost;
import com.zennora.sdk.model.AdModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZennoraAdLayoutTest {
	private final TestHost host = new TestHost();
	private Activity activity;
	private ZennoraAdView adView;

	@Before
	public void setUp() throws Exception {
		host.startStandIn(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new ZennoraAdView(activity);
	}

	@After
	public void tearDown() throws Exception {
		host.stopStandIn();
	}

	private ZennoraAdLayout layout(int adType, int showType, String image, String clickURL) {
		AdModel adModel = AdModel.parse(activity, "{\"adID\":\"7\",\"adText\":\"Tea\",\"adURL\":\"" + ZennoraAdView.serverAddress + image
				+ "\",\"clickURL\":\"" + clickURL + "\",\"adType\":" + adType + ",\"showType\":" + showType + ",\"adLogo\":\"\"}");
		return new ZennoraAdLayout(activity, adModel, adView);
	}

	private static int logoColor(ZennoraAdLayout layout) {
		// The logo is taken as the last child, and the corner pixel of its bitmap carries the
		// mode's color.
		ImageView logo = (ImageView) layout.getChildAt(layout.getChildCount() - 1);
		return ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void eachFormShowsItsViews() {
		ZennoraAdLayout iconAndText = layout(1, 1, "icon.png", "");
		// adType 1 with showType 1 gives four children, with the icon at id 1 and the text at id
		// 2.
		assertEquals(4, iconAndText.getChildCount());
		assertNotNull(((ImageView) iconAndText.findViewById(1)).getDrawable());
		TextView text = iconAndText.findViewById(2);
		assertEquals("Tea", text.getText().toString());
		assertSame(ZennoraAdLayout.boldTypeface, text.getTypeface());
		ZennoraAdLayout image = layout(1, 2, "banner.png", "");
		assertEquals(2, image.getChildCount());
		assertNotNull(((ImageView) image.findViewById(1)).getDrawable());
		assertNull(((ImageView) layout(1, 2, "missing.png", "").findViewById(1)).getDrawable());
		ZennoraAdLayout logoOnly = layout(1, 3, "icon.png", "");
		assertEquals(1, logoOnly.getChildCount());
		// adType 2 builds an empty layout, without even the logo.
		assertEquals(0, layout(2, 1, "icon.png", "").getChildCount());
		int testLogo = logoColor(logoOnly);
		// testing is static and shared by every test, so it is set back to true before any assert;
		// a failing assert can't leave later tests in live mode.
		ZennoraAdView.testing = false;
		int liveLogo = logoColor(layout(1, 3, "icon.png", ""));
		ZennoraAdView.testing = true;
		assertEquals(Color.rgb(230, 120, 20), testLogo);
		assertEquals(Color.rgb(30, 90, 200), liveLogo);
	}

	@Test
	public void tapOpensTheClickUrl() throws Exception {
		TestHost.grant(TestHost.PERMISSIONS);
		ZennoraAdView banner = new ZennoraAdView(activity, null, true, 30, Color.BLACK, Color.WHITE);
		banner.setListener(host);
		activity.setContentView(banner);
		host.idleUntilHeard(1);
		ZennoraAdView.getCurrentLayout(banner).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/coffee", intent.getDataString());
		layout(1, 1, "icon.png", "").performClick();
		// getNextStartedActivity takes intents off a queue, so null here means the tap on the
		// empty-clickURL layout started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
