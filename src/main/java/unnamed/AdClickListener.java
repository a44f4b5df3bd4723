/*
 * Turns a tap on an ad layout into a browser view of the ad's clickURL, and only logs when the ad
 * has none.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zennora.sdk.model.AdModel;
import com.zennora.sdk.view.ZennoraAdView;

/**
 * Opens the ad's clickURL in the browser when the ad is tapped.
 */
public class AdClickListener implements View.OnClickListener {
	private Context context;
	private AdModel adModel;

	public AdClickListener(Context context, AdModel adModel, ZennoraAdView adView) {
		this.context = context;
		this.adModel = adModel;
	}

	@Override
	public void onClick(View view) {
		// ZennoraAdLayoutTest's tap on an ad whose JSON clickURL is empty starts nothing, so parse
		// leaves such a value null and this check covers it.
		if (adModel.getClickURL() == null) {
			Log.i("ZENNORA_SDK", "ad " + adModel.getAdId() + " has no clickURL");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getClickURL()));
		// the context need not be an Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
