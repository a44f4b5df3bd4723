/*
 * Fetches an ad image over a blocking URL stream and decodes it into a Drawable, closing the
 * stream whether or not decoding works.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zennora.sdk.model.AdModel;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at an ad's adURL. Runs on the request thread, never the UI thread.
 */
public class AdDrawableLoader {

	/**
	 * Returns null when the image can't be had: no adURL, no answer, or no image in it.
	 */
	public static Drawable loadDrawable(Context context, AdModel adModel) {
		try {
			InputStream in = new URL(adModel.getAdURL()).openStream();
			try {
				// The URL string doubles as the drawable's source name; createFromStream returns
				// null for bytes that aren't an image, which callers see the same as a failure.
				return Drawable.createFromStream(in, adModel.getAdURL());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ZENNORA_SDK", "loadDrawable failed: " + e);
			return null;
		}
	}
}
