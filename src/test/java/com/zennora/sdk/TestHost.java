package com.zennora.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zennora.sdk.helper.AdListener;
import com.zennora.sdk.view.ZennoraAdView;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the host does in tests and the example: starts the ad server's stand-in as the README does,
 * grants permissions as the OS would, runs the main looper, and records what a listener hears.
 */
public class TestHost implements AdListener {
	public static final String[] PERMISSIONS = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.READ_PHONE_STATE"};
	public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private Process standIn;

	/**
	 * Starts stubs/AdServer.java on the port (0 for a free one) and points the SDK at it.
	 */
	public void startStandIn(int port) throws IOException {
		// Launches the single-file source with the same JVM that runs the tests; stderr is merged
		// so error lines are read like output.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		String listening = out.readLine();
		System.out.println(listening);
		ZennoraAdView.serverAddress = listening.substring(listening.indexOf("http"));
		Thread pump = new Thread(() -> {
			try {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					requests.add(line);
					System.out.println(line);
				}
			} catch (IOException e) {
				// the stand-in was stopped
			}
		});
		// Runs as a daemon so a pump still blocked on readLine never keeps the JVM alive.
		pump.setDaemon(true);
		pump.start();
	}

	public void stopStandIn() throws InterruptedException {
		standIn.destroy();
		// waitFor returns only once the process has exited, so its port is released before a
		// restart or the next test.
		standIn.waitFor();
	}

	public static void grant(String... permissions) {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(permissions);
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds or the
	 * time is up.
	 */
	public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling the paused looper only advances its fake clock; the sleep lets the real
			// request and timer threads progress, so each pass moves both clocks about 50 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/**
	 * Waits until the listener has heard count callbacks, then lets the animations end.
	 */
	public void idleUntilHeard(int count) throws InterruptedException {
		idleUntil(() -> heard.size() >= count, 10000);
		// The extra three seconds of looper time run the swap animation to its end, so the view
		// holds only the new layout when the asserts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	public void onSuccessFirstReceiveAd(ZennoraAdView adView) {
		heard.add("onSuccessFirstReceiveAd");
	}

	public void onFailedFirstReceiveAd(ZennoraAdView adView) {
		heard.add("onFailedFirstReceiveAd");
	}

	public void onSuccessReceiveAd(ZennoraAdView adView) {
		heard.add("onSuccessReceiveAd");
	}

	public void onFailedReceiveAd(ZennoraAdView adView) {
		heard.add("onFailedReceiveAd");
	}
}
