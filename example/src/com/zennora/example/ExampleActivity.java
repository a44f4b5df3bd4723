package com.zennora.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zennora.sdk.helper.AdListener;
import com.zennora.sdk.view.ZennoraAdLayout;
import com.zennora.sdk.view.ZennoraAdView;

/**
 * The example host app: the banner in its layout, and a listener that prints what it hears.
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the ad server's stand-in, as the README's example command starts it
		ZennoraAdView.serverAddress = "http://127.0.0.1:8980/";
		// The address is set before inflating because inflating starts the banner, as
		// ExampleLayoutTest checks right after setContentView, and every request reads this static
		// field.
		setContentView(R.layout.main);
		((ZennoraAdView) findViewById(R.id.banner)).setListener(new AdListener() {
			public void onSuccessFirstReceiveAd(ZennoraAdView adView) {
				print("onSuccessFirstReceiveAd", adView);
			}

			public void onFailedFirstReceiveAd(ZennoraAdView adView) {
				print("onFailedFirstReceiveAd", adView);
			}

			public void onSuccessReceiveAd(ZennoraAdView adView) {
				print("onSuccessReceiveAd", adView);
			}

			public void onFailedReceiveAd(ZennoraAdView adView) {
				print("onFailedReceiveAd", adView);
			}
		});
	}

	private static void print(String heard, ZennoraAdView adView) {
		// The current layout is null until the first ad arrives, and stays null after a failed
		// first request, so print then shows only the callback name.
		ZennoraAdLayout layout = ZennoraAdView.getCurrentLayout(adView);
		// the text view of an icon-and-text ad has id 2
		TextView text = layout == null ? null : (TextView) layout.findViewById(2);
		System.out.println(heard + (text == null ? "" : ": " + text.getText()));
	}
}
