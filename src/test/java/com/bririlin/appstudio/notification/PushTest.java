/*
 * Checks push handling for both providers: Urban Airship, which the app starts with, and Parse,
 * which startWithParse switches to before running the application's onCreate again. Parse's HTTP
 * traffic goes through a network interceptor that answers every request locally with a fixed JSON
 * body. tearDown undoes the Parse start only when one happened: it destroys Parse, removes the
 * interceptor and clears sParseManager. It then restores Urban Airship as the provider and turns
 * off sign-in acceptance, so the next test starts from the default state. Opened pushes are
 * checked through the activity that the receiver starts.
 */
package com.bririlin.appstudio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bririlin.appstudio.AppStudioCoreApplication;
import com.bririlin.appstudio.activities.SplashActivity;
import com.bririlin.appstudio.notification.urbanairship.UAIntentReceiver;
import com.bririlin.appstudio.signin.SignInService;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.http.ParseHttpResponse;
import com.parse.http.ParseNetworkInterceptor;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

/**
 * Push: the application's start with Parse or Urban Airship, the user id on the Parse
 * installation, opened pushes of both providers, and the launch event reaching the provider plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The body of every intercepted Parse reply: a JSON object with objectId, createdAt and
	 * updatedAt; setTotalSize below uses its length.
	 */
	private static final byte[] SAVED = "{\"objectId\":\"stand-in\",\"createdAt\":\"2026-01-01T00:00:00.000Z\",\"updatedAt\":\"2026-01-01T00:00:00.000Z\"}"
			.getBytes(StandardCharsets.UTF_8);

	/** Parse's network answered on the device: Parse's own host is never reached. */
	private static final ParseNetworkInterceptor PARSE_STAND_IN = chain -> new ParseHttpResponse.Builder()
			.setStatusCode(200).setContentType("application/json").setTotalSize(SAVED.length)
			.setContent(new ByteArrayInputStream(SAVED)).build();

	/**
	 * The same Application object across the test; startWithParse calls onCreate on it a second
	 * time.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// sParseManager is set only when Parse was started, so tests that use Urban Airship skip
		// this cleanup.
		if (AppStudioCoreApplication.sParseManager != null) {
			// Called through ReflectionHelpers to tear down Parse's static state, so the next
			// startWithParse initialises Parse from scratch.
			ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
			Parse.removeParseNetworkInterceptor(PARSE_STAND_IN);
			AppStudioCoreApplication.sParseManager = null;
		}
		// Urban Airship is the provider that the tests which do not call startWithParse rely on.
		Constants.PUSH_PROVIDER = NotificationConstants.NOTIFICATION_PROVIDER_URBAN_AIRSHIP;
		SignInService.setAccepted("reader@example.com", false);
	}

	/**
	 * The application's start again, now with Parse as the push provider. The manifest's network
	 * permission is granted, as a device does.
	 */
	private void startWithParse() {
		// Granted before onCreate, so Parse starts with the permission in place.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		Constants.PUSH_PROVIDER = NotificationConstants.NOTIFICATION_PROVIDER_PARSE;
		// Added before onCreate, so even the first request Parse makes at start is intercepted.
		Parse.addParseNetworkInterceptor(PARSE_STAND_IN);
		app.onCreate();
	}

	@Test
	public void withParseTheStartSubscribesAndTheInstallationCarriesTheSignedInUser() throws Exception {
		startWithParse();
		List<Object> channels = null;
		// Subscribing happens in the background; getList may return null until it does, so the
		// loop polls for up to 200 × 25 ms.
		for (int i = 0; i < 200 && (channels == null || !channels.contains("All")); i++) {
			Thread.sleep(25);
			channels = ParseInstallation.getCurrentInstallation().getList("channels");
		}
		assertTrue(String.valueOf(channels), channels.contains("All"));

		SignInService.setAccepted("reader@example.com", true);
		assertTrue(SubscriptionManager.login("reader@example.com", "secret"));
		// Idling runs the update posted by login, which writes the signed-in user's id from
		// SubscriptionManager to the installation.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SubscriptionManager.getObfuscatedUserId(), ParseInstallation.getCurrentInstallation().getString("userId"));

		SubscriptionManager.logout();
		shadowOf(Looper.getMainLooper()).idle();
		// After logout the userId field is removed, not left at the old value.
		assertNull(ParseInstallation.getCurrentInstallation().getString("userId"));
	}

	@Test
	public void anOpenedParsePushOpensTheLaunchActivityWithItsExtras() {
		startWithParse();
		// The broadcast is limited to the app's package, so only the app's own receiver gets it.
		app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"New issue\"}"));
		shadowOf(Looper.getMainLooper()).idle();

		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("{\"alert\":\"New issue\"}", launch.getStringExtra("com.parse.Data"));
		// The receiver starts the activity from outside any activity, which on Android needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void anOpenedUrbanAirshipPushOpensTheLaunchActivityWithItsExtrasAndAReceivedOneNothing() {
		assertEquals(UAIntentReceiver.class, PushManager.shared().getIntentReceiver());
		app.sendBroadcast(new Intent("com.urbanairship.push.PUSH_RECEIVED").setClass(app, UAIntentReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		// A received push that was not opened starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED).setClass(app, UAIntentReceiver.class)
				.putExtra("com.urbanairship.push.ALERT", "New issue"));
		shadowOf(Looper.getMainLooper()).idle();

		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("New issue", launch.getStringExtra("com.urbanairship.push.ALERT"));
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theLaunchEventBecomesAnUrbanAirshipTag() throws Exception {
		PushPreferences preferences = PushManager.shared().getPreferences();
		// The tags are cleared first, so "launch" can only come from the launch below.
		preferences.setTags(new HashSet<String>());
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The tag arrives after the activity is set up, so the test polls while idling the main
		// looper.
		for (int i = 0; i < 200 && !preferences.getTags().contains("launch"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(preferences.getTags().contains("launch"));
	}
}
