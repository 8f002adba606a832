/*
 * Checks the hits sent to the app's Google Analytics tracker, read back through getSentHits. setUp
 * accepts and logs in a user, so the hits carry the id that SubscriptionManager returns for that
 * user. tearDown restores the analytics site and clears the tracker's cached enabled flag, because
 * the flag is worked out once and would otherwise carry a test's setting into the next test.
 */
package com.bririlin.appstudio.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.SplashActivity;
import com.bririlin.appstudio.activities.StoreActivity;
import com.bririlin.appstudio.constants.ContentType;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.Section;
import com.bririlin.appstudio.signin.SignInService;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Google Analytics: the launch event and an issue page view reach the tracker with the dimensions
 * they set, and nothing is sent with GA disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Tracker tracker;
	private String userId;

	@Before
	public void setUp() {
		// The tracker keyed by R.string.UAcode, the one that the app's hits are recorded on.
		tracker = GoogleAnalytics.getInstance(app).getTracker(app.getString(R.string.UAcode));
		SignInService.setAccepted("reader@example.com", true);
		SubscriptionManager.login("reader@example.com", "secret");
		userId = SubscriptionManager.getObfuscatedUserId();
	}

	@After
	public void tearDown() {
		SignInService.setAccepted("reader@example.com", false);
		// nothingIsSentWithGADisabled sets the site to "none"; this restores the value the other
		// tests expect.
		Constants.GOOGLE_ANALYTICS_SITE = "UA-TEST-1";
		// the tracker keeps the enabled flag once worked out
		AppStudioGATracker.mGAEnabled = null;
	}

	private Map<String, String> lastHit() {
		// getSentHits is in send order, so the last entry is the newest hit; an empty list throws
		// here.
		List<Map<String, String>> hits = tracker.getSentHits();
		return hits.get(hits.size() - 1);
	}

	@Test
	public void theLaunchEventCarriesOnlyTheUser() {
		Robolectric.buildActivity(SplashActivity.class).setup();

		Map<String, String> hit = lastHit();
		assertEquals("Launch", hit.get("&ec"));
		assertEquals("online", hit.get("&ea"));
		assertEquals(userId, hit.get("&cd5"));
		// The launch hit has no &cd1 and no &cd4, unlike a page view.
		assertFalse(hit.containsKey("&cd1"));
		assertFalse(hit.containsKey("&cd4"));
	}

	@Test
	public void anIssuePageViewCarriesItsIssueAndPage() throws Exception {
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		// The issue, section, page and content rows are written straight to the database, so the
		// page view has data to read without any install.
		Issue issue = new Issue(null, "city-weekly-1", "Spring Issue");
		issue.save(db);
		Section section = new Section(issue, "front", "Front", 0);
		section.save(db);
		Page page = new Page(issue, section, "p1", PageOrientation.PORTRAIT, 0, "pages/p1.html", null);
		page.save(db);
		new Content(page, "story-1", "Harbour Festival", ContentType.ARTICLE, null, 0).save(db);
		// The hit count before the call is kept so the loop below can see when a new hit arrives.
		int sent = tracker.getSentHits().size();

		// The "1" passed here comes back as &cd4 in the hit.
		AppStudioCore.getInstance().getGATracker().trackArticleAndAdvertPage(issue, Page.pageForIdentifier(db, "p1"), "1");
		// The hit is recorded asynchronously, so the test polls for up to 200 × 25 ms.
		for (int i = 0; i < 200 && tracker.getSentHits().size() == sent; i++) {
			Thread.sleep(25);
		}

		Map<String, String> hit = lastHit();
		assertEquals("appview", hit.get("&t"));
		// Built as the issue identifier, a slash and the content identifier.
		assertEquals("city-weekly-1/story-1", hit.get("&cd"));
		assertEquals("Free", hit.get("&cd1"));
		assertEquals("Article", hit.get("&cd2"));
		assertEquals("Front", hit.get("&cd3"));
		assertEquals("1", hit.get("&cd4"));
		assertEquals(userId, hit.get("&cd5"));
	}

	@Test
	public void nothingIsSentWithGADisabled() {
		Constants.GOOGLE_ANALYTICS_SITE = "none";
		// The flag is cleared so the tracker works it out again from the new site value.
		AppStudioGATracker.mGAEnabled = null;
		int sent = tracker.getSentHits().size();

		// Both activities send hits when analytics is on, as the launch test shows for the splash.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Robolectric.buildActivity(StoreActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(sent, tracker.getSentHits().size());
	}
}
