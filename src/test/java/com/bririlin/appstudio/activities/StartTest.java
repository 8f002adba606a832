/*
 * Checks with Robolectric how the app starts. SplashActivity finishes at once and names the next
 * activity, which depends on Constants flags and on what an earlier launch kept. StoreActivity's
 * featured list shows issues stored in the database or fetched from the content server. Issues
 * load on real threads, so awaitText alternates sleeping with running the main looper until a
 * wanted row appears; tearDown resets the server and flags after each test.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the application and SplashActivity route to the issue manager, the Welcome page or
 * the featured page, and the issue manager lists the issues the content server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final ContentServer server = new ContentServer();

	@After
	public void tearDown() {
		// Constants fields are static, so a flag left true here would change where every later
		// test's launch goes.
		server.stop();
		Constants.ENABLE_STANDARD_SUBSCRIPTION = false;
		Constants.ENABLE_MULTI_PUB = false;
	}

	/**
	 * The started activity is only named, never built, so a second call is a new launch that still
	 * sees whatever the first one kept.
	 */
	private static Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * The texts of the list's rows once one holds the text, running the main looper while real
	 * threads load the config.
	 */
	static List<String> awaitText(ListView list, String text) throws InterruptedException {
		List<String> texts = new ArrayList<String>();
		// At most 200 rounds of 25 ms, about five seconds. The last texts are returned even when
		// the wanted one never shows, so the caller's assertion fails and prints what was there.
		for (int i = 0; i < 200 && !texts.contains(text); i++) {
			Thread.sleep(25);
			// Results the loading threads post to the main thread run only when the looper is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
			// Rows are rebuilt each round, so texts left from an earlier round must not stay.
			texts.clear();
			// The adapter stays null until the list is first filled; a null convertView makes each
			// row a fresh view.
			for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
				collectTexts(list.getAdapter().getView(row, null, list), texts);
			}
		}
		return texts;
	}

	static void collectTexts(View view, List<String> texts) {
		// Only visible texts count, so hidden labels in a row cannot match; groups are walked
		// child by child.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void theStartReachesTheIssueManagerWithTheServedIssues() throws Exception {
		server.start();
		Intent next = launch();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());

		// The store is built from the intent the splash sent, as the system would start it.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();

		List<String> texts = awaitText((ListView) store.findViewById(R.id.featured_list), "Spring Issue");
		assertTrue(texts.toString(), texts.contains("Spring Issue"));
		assertTrue(texts.toString(), texts.contains("Summer Issue"));
		assertFalse(texts.contains("Compost Special"));
	}

	@Test
	public void theWelcomePageShowsOnTheFirstLaunchOnly() {
		Constants.ENABLE_STANDARD_SUBSCRIPTION = true;
		assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
		// The same flag now yields the store, since the first launch left the Welcome page behind.
		assertEquals(StoreActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aMultiPublicationAppOpensTheFeaturedPage() {
		Constants.ENABLE_MULTI_PUB = true;
		assertEquals(FeaturedManagerActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aConfigUpdateRefreshesTheStoreList() throws Exception {
		ApplicationConfig config = new ApplicationConfig("city-weekly", "City Weekly");
		config.save(AppStudioCore.getInstance().getWritableDatabase());
		new Issue(config, "city-weekly-1", "Spring Issue").save(AppStudioCore.getInstance().getWritableDatabase());
		// Built with no intent: the list comes only from the issue saved above.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		ListView list = (ListView) store.findViewById(R.id.featured_list);
		List<String> before = awaitText(list, "Spring Issue");
		assertTrue(before.contains("Spring Issue"));
		assertFalse(before.contains("Summer Issue"));

		server.start();
		// The list on the already running store must change with no rebuild, so the refresh
		// reaches it through the database or its listeners.
		assertTrue(AppStudioCore.getInstance().getApplicationConfigManager().refreshNow());

		assertTrue(awaitText(list, "Summer Issue").contains("Summer Issue"));
	}

	@Test
	public void theThemeColoursTheActionBar() {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		View container = store.findViewById(store.getResources().getIdentifier("action_bar_container", "id", "android"));
		// The action bar's container is not public API, so its background drawable is read by
		// reflection.
		ColorDrawable background = ReflectionHelpers.getField(container, "mBackground");
		// An opaque ARGB colour, taken from the theme.
		assertEquals(0xFF90CAF9, background.getColor());
	}

	@Test
	public void aViewRequestOnTheIssueManagerOpensTheReader() throws Exception {
		ApplicationConfig config = new ApplicationConfig("city-weekly", "City Weekly");
		config.save(AppStudioCore.getInstance().getWritableDatabase());
		new Issue(config, "city-weekly-1", "Spring Issue").save(AppStudioCore.getInstance().getWritableDatabase());
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		Bundle request = new Bundle();
		request.putString("ISSUE_ID", "city-weekly-1");
		// The request goes through the event centre by name; idling the looper delivers it so the
		// store can act before the check.
		AppStudioCore.getEventCentre().send("ISSUE_VIEW_REQUEST", request);
		shadowOf(Looper.getMainLooper()).idle();

		Intent reader = shadowOf(store).getNextStartedActivity();
		assertEquals(SmartPhonePageViewActivity.class.getName(), reader.getComponent().getClassName());
		// The reader is told which issue to open through this extra.
		assertEquals("city-weekly-1", reader.getStringExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER));
	}
}
