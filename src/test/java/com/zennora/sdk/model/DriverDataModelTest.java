/*
 * Checks the model helpers without a server: AdModel.parse producing a model or null, the md5
 * digest format, getNetworkType's permission and connectivity cases, and getOperatorName's
 * mapping.
 */
package com.zennora.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zennora.sdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriverDataModelTest {

	@Test
	public void parseKeepsSetValuesAndRefusesMissingKeys() {
		Application context = RuntimeEnvironment.getApplication();
		// Both the string "null" and the empty string come back as null, and a showType given as a
		// string still parses to an int.
		AdModel adModel = AdModel.parse(context, "{\"adID\":\"9\",\"adText\":\"null\",\"adURL\":\"\",\"clickURL\":\"https://example.com/\","
				+ "\"adType\":1,\"showType\":\"2\",\"adLogo\":\"L\"}");
		assertEquals("9", adModel.getAdId());
		assertNull(adModel.getAdText());
		assertNull(adModel.getAdURL());
		assertEquals("https://example.com/", adModel.getClickURL());
		assertEquals(1, adModel.getAdType());
		assertEquals(2, adModel.getShowType());
		assertEquals("L", adModel.getAdLogo());
		// With no adLogo key, parse returns null for the whole ad rather than a model without a
		// logo.
		assertNull(AdModel.parse(context, "{\"adID\":\"9\",\"adText\":\"a\",\"adURL\":\"\",\"clickURL\":\"\",\"adType\":1,\"showType\":1}"));
		assertNull(AdModel.parse(context, "not json"));
		assertNull(AdModel.parse(context, null));
	}

	@Test
	public void md5IsLowercaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DriverDataModel.md5("abc"));
		assertNull(DriverDataModel.md5(null));
	}

	@Test
	public void networkTypeAndOperator() {
		Context context = RuntimeEnvironment.getApplication();
		// Without ACCESS_NETWORK_STATE it returns an empty string instead of throwing.
		assertEquals("", DriverDataModel.getNetworkType(context));
		TestHost.grant("android.permission.ACCESS_NETWORK_STATE");
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the permission granted but background data not yet enabled, the result is still
		// empty.
		assertEquals("", DriverDataModel.getNetworkType(context));
		shadowOf(connectivityManager).setBackgroundDataSetting(true);
		assertEquals(connectivityManager.getActiveNetworkInfo().getTypeName(), DriverDataModel.getNetworkType(context));
		// getNetworkType also stores its result in the static networkType, which DriverDataThread
		// relies on when it calls it without using the return value.
		assertEquals(DriverDataModel.networkType, DriverDataModel.getNetworkType(context));
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		// With no active network the result is null, not the empty string.
		assertNull(DriverDataModel.getNetworkType(context));
		DriverDataModel model = new DriverDataModel(context);
		assertEquals("CMCC", model.getOperatorName("460021234"));
		assertEquals("UNICOM", model.getOperatorName("460011234"));
		assertEquals("TELECOM", model.getOperatorName("460031234"));
		// A null subscriber id falls back to OTHER.
		assertEquals("OTHER", model.getOperatorName(null));
	}
}
