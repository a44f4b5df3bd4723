package com.zennora.example;

import android.app.Application;
import android.content.pm.PackageManager;

import com.zennora.sdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example app under Robolectric as its host would: starts the ad server's stand-in,
 * grants the manifest's permissions, shows the Activity with window focus, and runs the main
 * looper long enough for the first ad and one refresh. Run: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		TestHost host = new TestHost();
		host.startStandIn(8980);
		try {
			Application application = RuntimeEnvironment.getApplication();
			TestHost.grant(application.getPackageManager().getPackageInfo(application.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions);
			// Window focus is what creates the refresh timer, as ZennoraAdViewTest checks, so
			// without it only the first ad would be requested.
			Robolectric.buildActivity(ExampleActivity.class).setup().windowFocusChanged(true);
			// the layout's refreshTime is 20 s of real time on the banner's Timer
			TestHost.idleUntil(() -> false, 25000);
		} finally {
			host.stopStandIn();
		}
	}
}
