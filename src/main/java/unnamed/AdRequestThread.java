/*
 * Performs one ad round trip. run fetches the ad JSON, parses it and builds the layout, image
 * download included, all on this background thread. It then posts to the view's handler so the
 * swap animation, the current-layout update and the listener callback happen on the view's thread.
 * The static get also serves SdkTracker, so both calls send the same query of key, test flag and
 * DriverDataModel's static device fields.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.zennora.sdk.helper.AdListener;
import com.zennora.sdk.model.AdModel;
import com.zennora.sdk.model.DriverDataModel;
import com.zennora.sdk.view.ZennoraAdLayout;
import com.zennora.sdk.view.ZennoraAdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the ad server for one ad and builds its layout on this thread, since the layout loads the
 * ad's image; then shows it on the view's handler and tells the view's listener.
 */
public class AdRequestThread extends Thread {
	private ZennoraAdView adView;

	/**
	 * Both callers pass the same view twice and null last; neither of the two extra arguments is
	 * needed here.
	 */
	public AdRequestThread(ZennoraAdView owner, ZennoraAdView adView, Object unused) {
		this.adView = adView;
	}

	@Override
	public void run() {
		Context context = adView.getContext();
		AdModel adModel = AdModel.parse(context, get("ad"));
		// A null model, whether from no body, bad JSON or missing keys, means no layout, and the
		// posted code reports that as a failure.
		final ZennoraAdLayout newLayout = adModel == null ? null : new ZennoraAdLayout(context, adModel, adView);
		ZennoraAdView.getHandler(adView).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = adView.listener;
				if (newLayout != null) {
					// playAnimation gets the outgoing layout before currentLayout is replaced; on
					// the first ad that outgoing layout is null.
					adView.playAnimation(ZennoraAdView.getCurrentLayout(adView), newLayout);
					ZennoraAdView.setCurrentLayout(adView, newLayout);
					// firstReceived has three states: null before any answer, TRUE after a
					// success, FALSE after a first failure. So a success that follows a first
					// failure still reports as the first success, while a failure counts as the
					// first failure only while the field is null.
					if (!Boolean.TRUE.equals(ZennoraAdView.getFirstReceived(adView))) {
						ZennoraAdView.setFirstReceived(adView, Boolean.TRUE);
						if (listener != null) {
							listener.onSuccessFirstReceiveAd(adView);
						}
					} else if (listener != null) {
						listener.onSuccessReceiveAd(adView);
					}
				} else if (ZennoraAdView.getFirstReceived(adView) == null) {
					ZennoraAdView.setFirstReceived(adView, Boolean.FALSE);
					if (listener != null) {
						listener.onFailedFirstReceiveAd(adView);
					}
				} else if (listener != null) {
					listener.onFailedReceiveAd(adView);
				}
			}
		});
	}

	/**
	 * GET on the server's path with the app key, the test flag and the device fields as query
	 * parameters. Returns the body of a 200 answer, and null for any other answer or no answer.
	 */
	static String get(String path) {
		String[][] params = {{"sdkKey", ZennoraAdView.appKey}, {"testing", String.valueOf(ZennoraAdView.testing)},
				{"sdkVersion", DriverDataModel.sdkVersion}, {"screenWidth", String.valueOf(DriverDataModel.screenWidth)},
				{"screenHeight", String.valueOf(DriverDataModel.screenHeight)}, {"packageName", DriverDataModel.packageName},
				{"appName", DriverDataModel.appName}, {"androidId", DriverDataModel.androidId}, {"ipAddress", DriverDataModel.ipAddress},
				{"networkType", DriverDataModel.networkType}, {"macAddress", DriverDataModel.macAddress},
				{"operator", DriverDataModel.operator}, {"userAgent", DriverDataModel.userAgent}, {"deviceId", DriverDataModel.deviceId}};
		HttpURLConnection connection = null;
		try {
			StringBuilder url = new StringBuilder(ZennoraAdView.serverAddress).append(path);
			char separator = '?';
			for (String[] param : params) {
				// Null values become empty strings and every value is URL-encoded; the first pair
				// follows '?' and the rest follow '&', which is how '&testing=true' appears in the
				// request ZennoraAdViewTest looks for.
				url.append(separator).append(param[0]).append('=').append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
				separator = '&';
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Any status other than 200 is logged and returns null, which callers treat as no ad.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("ZENNORA_SDK", path + " answered " + connection.getResponseCode());
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Every line gets a newline appended, so the returned body always ends with one.
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (Exception e) {
			Log.e("ZENNORA_SDK", path + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early return for a status other than 200.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
