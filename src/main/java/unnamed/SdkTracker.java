/*
 * Sends one track GET with the standard query and ignores the answer; start(Context) only starts
 * the thread.
 */
package unnamed;

import android.content.Context;

/**
 * Reports the SDK's start to the ad server's track, on a thread of its own.
 */
public class SdkTracker extends Thread {

	public SdkTracker(Context context) {
	}

	public void start(Context context) {
		start();
	}

	@Override
	public void run() {
		AdRequestThread.get("track");
	}
}
