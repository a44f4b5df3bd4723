/*
 * Gathers device facts off the UI thread into DriverDataModel's static fields, which
 * AdRequestThread.get later copies into every request's query. Plain lookups run unguarded. Each
 * lookup that can fail or need a permission sits in its own try block, so one refusal doesn't stop
 * the rest.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zennora.sdk.model.DriverDataModel;
import com.zennora.sdk.view.ZennoraAdView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Fills DriverDataModel's static device fields from the model's context. A value that the device
 * refuses stays as it was.
 */
public class DriverDataThread extends Thread {
	private DriverDataModel model;

	public DriverDataThread(DriverDataModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		Context context = model.context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		DriverDataModel.screenWidth = metrics.widthPixels;
		DriverDataModel.screenHeight = metrics.heightPixels;
		DriverDataModel.packageName = context.getPackageName();
		DriverDataModel.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		DriverDataModel.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// sets DriverDataModel.networkType when a network is available
		DriverDataModel.getNetworkType(context);
		DriverDataModel.userAgent = System.getProperty("http.agent");
		// These two are copied from ZennoraAdView's statics at the moment this thread runs; a
		// later change there doesn't reach these fields.
		DriverDataModel.sdkKey = ZennoraAdView.appKey;
		DriverDataModel.testing = String.valueOf(ZennoraAdView.testing);
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Every non-loopback IPv4 address overwrites the one before it, so the value
					// kept is the last in enumeration order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						DriverDataModel.ipAddress = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			DriverDataModel.macAddress = wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Without phone-state permission, getDeviceId and getSubscriberId throw
			// SecurityException; each catch leaves the earlier value in place.
			DriverDataModel.deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
		}
		try {
			DriverDataModel.operator = model.getOperatorName(telephonyManager.getSubscriberId());
		} catch (Exception e) {
		}
	}
}
