/*
 * Robolectric tests of the left drawer menu: which activity each entry starts from the store and
 * downloaded pages, the extra entries shown when several publications are enabled, and logging in
 * and out on the settings page. The tests change global state: the multi-publication flag, the
 * currently-reading flag and the sign-in acceptance for one address. The multi-publication test
 * also starts a local ContentServer. tearDown resets each of these, so every test starts from the
 * same defaults.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.signin.SignInService;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.util.ApplicationConfigManager;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.PublicationInfo;
import com.bririlin.appstudio.util.subscription.AccountManager;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;
import com.bririlin.appstudio.view.AppStudioLeftMenuView;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The left menu's entries from the pages that have it, and the account: logging in and out on the
 * settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	/**
	 * A local content server that the multi-publication test starts so that the config refresh has
	 * sample content to load.
	 */
	private final ContentServer server = new ContentServer();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Puts back each static the tests change, so that flags set in one test cannot leak into the
	 * next.
	 */
	@After
	public void tearDown() {
		server.stop();
		Constants.ENABLE_MULTI_PUB = false;
		AppStudioCore.mShouldCurrentlyReadingVisible = false;
		SignInService.setAccepted("reader@example.com", false);
	}

	/**
	 * Taps the entry in the open drawer and waits out the drawer's closing; the page it started.
	 */
	private static Intent open(Activity page, int entry) {
		DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.main_menu_drawer_layout);
		View menu = page.findViewById(R.id.left_menu);
		// The drawer is opened and the looper idled, so the entry is tapped while the menu is
		// open.
		drawer.openDrawer(menu);
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(entry).performClick();
		// Idles the looper for the menu's close time, so the drawer has closed, as asserted,
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppStudioLeftMenuView.CLOSE_DRAWER_ANIMATION_TIME));
		assertFalse(drawer.isDrawerOpen(menu));
		// This is null when the entry started no activity.
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Assumes that an entry started an activity. Use open for entries that start nothing.
	 */
	private static String target(Activity page, int entry) {
		return open(page, entry).getComponent().getClassName();
	}

	@Test
	public void eachEntryOpensItsPage() {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		// On the store page, the store entry starts no activity.
		assertNull(open(store, R.id.store_section));
		assertEquals(TabletBookmarkActivity.class.getName(), target(store, R.id.bookmark_section));
		assertEquals(TabletNoteActivity.class.getName(), target(store, R.id.note_section));
		assertEquals(DownloadedActivity.class.getName(), target(store, R.id.library_section));
		// The account entry and the settings entry both lead to SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), target(store, R.id.account_section));
		assertEquals(SettingsActivity.class.getName(), target(store, R.id.setting_section));

		DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		// From the downloaded page, the store entry does start StoreActivity.
		assertEquals(StoreActivity.class.getName(), target(downloaded, R.id.store_section));
	}

	@Test
	public void withSeveralPublicationsTheMenuAlsoLeadsToFeaturedBrowseAndCurrentReading() throws Exception {
		Constants.ENABLE_MULTI_PUB = true;
		server.start();
		ApplicationConfigManager configs = AppStudioCore.getInstance().getApplicationConfigManager();
		// refreshNow must succeed, which loads the sample publications, including green-living-1,
		// into the database.
		assertTrue(configs.refreshNow());
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		Issue issue = Issue.issueForIdentifier(db, "green-living-1", false);
		// State 2 is the state that PagesTest gives an issue which the downloaded page lists.
		issue.setIssueState(2);
		issue.save(db);
		// What the reader stores when it shows the issue.
		AppStudioCore.mShouldCurrentlyReadingVisible = true;
		// The last viewed issue and publication feed the currently-reading and browse entries read
		// below.
		configs.setLastViewedIssueIdentifier("green-living-1");
		PublicationInfo publication = new PublicationInfo();
		publication.id = issue.config._id;
		publication.displayName = "Green Living";
		configs.setLastViewedPublicationInfo(publication);
		// The app's own publication, passed as the config id, so the store shows that publication.
		long cityWeekly = ApplicationConfig.getRecord(app, db)._id;
		Intent intent = new Intent(app, StoreActivity.class).putExtra("EXTRA_KEY_CONFIG_ID", cityWeekly);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();

		assertEquals(FeaturedManagerActivity.class.getName(), target(store, R.id.featured_section));
		Intent library = open(store, R.id.library_section);
		assertEquals(DownloadedActivity.class.getName(), library.getComponent().getClassName());
		// The library entry carries the current config id on to the downloaded page.
		assertEquals(cityWeekly, library.getLongExtra("EXTRA_KEY_CONFIG_ID", -1));

		// The browse entry is labelled with the last viewed publication's display name.
		assertEquals("Browse Green Living", ((TextView) store.findViewById(R.id.browse_text)).getText().toString());
		Intent browse = open(store, R.id.browse_section);
		assertEquals(StoreActivity.class.getName(), browse.getComponent().getClassName());
		// Browsing opens the store for the last viewed publication's config, not the current one.
		assertEquals(publication.id.longValue(), browse.getLongExtra("EXTRA_KEY_CONFIG_ID", -1));

		// The currently-reading entry shows the stored issue's title, taken from the sample
		// content, together with its cover image.
		assertEquals("Compost Special", ((TextView) store.findViewById(R.id.current_reading_issue_title)).getText().toString());
		assertEquals(View.VISIBLE, store.findViewById(R.id.current_issue_image).getVisibility());
		Intent reader = open(store, R.id.current_reading_section);
		assertEquals(SmartPhonePageViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("green-living-1", reader.getStringExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER));
	}

	@Test
	public void aRefusedLoginKeepsTheUserOutAndLoggingOutIsAnnounced() {
		final List<String> events = new ArrayList<String>();
		EventListener listener = new EventListener() {
			@Override
			public void handleEvent(Event event) {
				events.add(event.getName());
			}
		};
		// Records the names of the login and logout events in the order the event centre sends
		// them.
		AppStudioCore.getEventCentre().registerEventListener(listener, "SUBSCRIPTION_USERID_OBTAINED");
		AppStudioCore.getEventCentre().registerEventListener(listener, "SUBSCRIPTION_LOGOUT");
		AccountManager account = AppStudioCore.getInstance().getAccountManager();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((TextView) settings.findViewById(R.id.email_address)).setText("reader@example.com");
		((TextView) settings.findViewById(R.id.password)).setText("secret");

		// A login for an address that is not accepted fails with a toast, and no event is sent.
		settings.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.incorrect_email_password), ShadowToast.getTextOfLatestToast());
		assertFalse(account.isLogin());
		assertTrue(events.isEmpty());

		// Only a test can make the sign-in stand-in accept a user.
		SignInService.setAccepted("reader@example.com", true);
		// Once the address is accepted, the account holds the email and the logout button shows.
		settings.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reader@example.com", account.getAccountEmail());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.login_out).getVisibility());

		// Logging out clears the account and the subscription user id. The events arrive in order:
		// the user id obtained at login, then the logout.
		settings.findViewById(R.id.login_out).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(account.isLogin());
		assertNull(SubscriptionManager.getObfuscatedUserId());
		assertEquals(Arrays.asList("SUBSCRIPTION_USERID_OBTAINED", "SUBSCRIPTION_LOGOUT"), events);
		// After logout, the login button shows again.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.login).getVisibility());
	}
}
