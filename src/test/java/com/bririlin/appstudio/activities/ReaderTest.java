/*
 * Robolectric tests that drive the issue reader: each test installs a sample issue from the stub
 * bundles with install, opens a reader on it, acts on pages, drawer, menu or links, and checks the
 * pager, the started intents, the analytics hits or the database. open builds the phone reader and
 * idles the main looper. follow feeds a link to the first page's WebViewClient as if it were
 * tapped, webView finds a page's web view by the URL it loaded, and find searches a view tree by
 * text. Some tests flip static Constants switches, which tearDown puts back after every test.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.ActionBarOptions;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.install.parser.IssueParserContext;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.util.ApplicationConfigManager;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.LazyMediaPlayer;
import com.bririlin.appstudio.view.AppStudioVideoView;
import com.bririlin.appstudio.view.AppStudioViewPager;
import com.bririlin.appstudio.view.AppStudioWebView;
import com.bririlin.appstudio.view.AudioControllerBar;
import com.bririlin.appstudio.view.TocMenuView;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The reader of an installed issue: its pages, scrubber, drawer, links, audio and share, and when it
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Application used to read string resources and as the context for intents and analytics.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The core's writable database, used to read back and edit the rows that install writes.
	 */
	private final SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();

	/**
	 * Static switches outlive the test that set them, so they go back to false, false and SHOW
	 * here or later tests would open a different reader.
	 */
	@After
	public void tearDown() {
		Constants.ENABLE_MULTI_PUB = false;
		Constants.ENABLE_TABLET_PAGE_MARGIN = false;
		Constants.ACTION_BAR_OPTION = ActionBarOptions.SHOW;
	}

	/**
	 * Installs the sample issue as the install flow leaves it: its bundle folder, parsed (SearchTest
	 * uses it too).
	 */
	static Issue install(String identifier, String title, int state) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		// An existing config row is reused, so a second install in the same test hangs its issue
		// on the same config as the first.
		ApplicationConfig config = ApplicationConfig.getRecord(app, db);
		if (config == null) {
			config = new ApplicationConfig("city-weekly", "City Weekly");
			config.save(db);
		}
		Issue issue = new Issue(config, identifier, title);
		// Tests pass 2 for an issue the reader opens and 0 for one it refuses as not installed.
		issue.setIssueState(state);
		issue.setDownloadedDate(new Date());
		issue.save(db);
		// Files.walk lists the root and each directory before its contents, so Files.copy first
		// creates the issue directory itself (the root relativizes to the empty path) and then
		// each subdirectory before the files copied into it.
		Path from = Paths.get("stubs/content/bundles", identifier);
		Path to = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), issue.identifierAsDirectoryName()).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Parsing runs after the copy because it reads the bundle files from the target directory.
		new IssueParserContext().parse(db, issue, to.toFile());
		return issue;
	}

	/**
	 * Builds the phone reader on the issue named in the intent extra and runs it through setup,
	 * which creates, starts and resumes it; the idle then runs work the reader posted, so its
	 * pages are loaded before the test looks at them.
	 */
	static ActivityController<SmartPhonePageViewActivity> open(String identifier) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartPhonePageViewActivity.class)
				.putExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, identifier);
		ActivityController<SmartPhonePageViewActivity> controller = Robolectric.buildActivity(SmartPhonePageViewActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose text equals the given
	 * text exactly; returns null when no view in the tree matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The web view of the pager's page that loaded the file.
	 */
	private static AppStudioWebView webView(PageViewActivity reader, String file) {
		// Each pager child is a page container whose first child is checked, so only pages the
		// pager has attached are found; returns null when none loaded a URL ending with the file.
		ViewGroup flipper = (ViewGroup) reader.findViewById(R.id.flipper);
		for (int i = 0; i < flipper.getChildCount(); i++) {
			View child = ((ViewGroup) flipper.getChildAt(i)).getChildAt(0);
			if (child instanceof AppStudioWebView && shadowOf((AppStudioWebView) child).getLastLoadedUrl().endsWith(file)) {
				return (AppStudioWebView) child;
			}
		}
		return null;
	}

	@Test
	public void anInstalledIssueOpensAtItsFirstPageAndAPageChangeIsSavedWhenTheReaderPauses() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		ActivityController<SmartPhonePageViewActivity> controller = open("city-weekly-1");
		PageViewActivity reader = controller.get();
		assertEquals("Spring Issue", reader.getActionBar().getTitle());
		AppStudioViewPager flipper = (AppStudioViewPager) reader.findViewById(R.id.flipper);
		assertEquals(0, flipper.getCurrentPageIndex());
		assertTrue(webView(reader, "pages/p1.html") != null);

		// Pausing is what stores the viewed page; the loop then waits up to 200 × 25 ms, about 5
		// s, for the row to show the second page's id, idling the looper each round so any posted
		// completion runs.
		flipper.setCurrentItem(1);
		controller.pause();
		for (int i = 0; i < 200 && !"city-weekly-1-p2-portrait".equals(Issue.issueForIdentifier(db, "city-weekly-1", false).getLastViewedPageId()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("city-weekly-1-p2-portrait", Issue.issueForIdentifier(db, "city-weekly-1", false).getLastViewedPageId());
	}

	@Test
	public void reopeningLandsOnTheLastViewedPageInTheCurrentOrientation() throws Exception {
		Issue issue = install("city-weekly-1", "Spring Issue", 2);
		// The stored id names the landscape variant of the second page, while the test runs in
		// portrait.
		issue.setLastViewedPageId("city-weekly-1-p2-landscape");
		issue.save(db);
		PageViewActivity reader = open("city-weekly-1").get();
		// The reader still lands on the second page, index 1, and rewrites the stored id to the
		// portrait variant; the scrubber text counts pages from 1, so index 1 of two pages reads
		// "2 / 2".
		assertEquals(1, ((AppStudioViewPager) reader.findViewById(R.id.flipper)).getCurrentPageIndex());
		assertEquals("city-weekly-1-p2-portrait", reader.getCurrentIssue().getLastViewedPageId());
		assertEquals("2 / 2", ((TextView) reader.findViewById(R.id.scrubber_spinner)).getText().toString());
	}

	@Test
	public void theScrubberAndTheScrubberViewJumpToTheChosenPage() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = open("city-weekly-1").get();
		AppStudioViewPager flipper = (AppStudioViewPager) reader.findViewById(R.id.flipper);
		DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.tablet_drawer_layout);
		drawer.openDrawer(Gravity.LEFT);
		// Idling for the page scroll animation time lets the drawer finish opening before the
		// thumbnail is tapped; the gallery's first child holds one thumbnail a page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.PAGE_SCROLL_ANIMATION_TIME));
		ViewGroup thumbnails = (ViewGroup) ((ViewGroup) reader.findViewById(R.id.page_gallery)).getChildAt(0);
		thumbnails.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, flipper.getCurrentPageIndex());
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		// The scrubber menu starts ScrubberViewActivity, which opens on the reader's current page,
		// index 1.
		shadowOf(reader).clickMenuItem(R.id.menu_scrubber);
		Intent scrubber = shadowOf(reader).getNextStartedActivity();
		ScrubberViewActivity view = Robolectric.buildActivity(ScrubberViewActivity.class, scrubber).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Spring Issue", view.getActionBar().getTitle());
		ViewPager pages = (ViewPager) view.findViewById(R.id.scrubber_view_pager);
		assertEquals(1, pages.getCurrentItem());
		find(pages, "Harbour Festival").performClick();
		assertTrue(view.isFinishing());
		// Robolectric does not pass results between activities, so the scrubber's result intent is
		// handed to the reader by hand; tapping "Harbour Festival", the first page's title, moves
		// the pager back to index 0.
		shadowOf(reader).receiveResult(scrubber, Activity.RESULT_OK, shadowOf(view).getResultIntent());
		assertEquals(0, flipper.getCurrentPageIndex());
	}

	/**
	 * Builds the path from the identifier as given; it matches the directory install copied into
	 * only while identifierAsDirectoryName leaves these identifiers unchanged.
	 */
	private static String bundle(String issueId) {
		return new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), issueId).getPath();
	}

	private static void follow(PageViewActivity reader, String link) {
		AppStudioWebView page = webView(reader, "pages/p1.html");
		// A true return means the reader handles the link itself instead of letting the web view
		// load it; the idle then runs the started activity, toast or page change.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the entry of the reader's open drawer and waits out the drawer's closing; the page it
	 * started.
	 */
	private static Intent openFromDrawer(PageViewActivity reader, int entry) {
		DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.tablet_drawer_layout);
		drawer.openDrawer(Gravity.LEFT);
		// Idling after opening lets the drawer settle open before its entry is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		reader.findViewById(entry).performClick();
		// The entry's action waits for the drawer to close, so the looper is run for the closing
		// animation time before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TocMenuView.CLOSE_DRAWER_ANIMATION_TIME));
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		// Returns null when the entry started no activity.
		return shadowOf(reader).getNextStartedActivity();
	}

	@Test
	public void theDrawerMenusLeadToTheStoreAndWithSeveralPublicationsToBrowseAndFeatured() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = open("city-weekly-1").get();
		// With a single publication the browse section is hidden and the store entry is the way
		// out.
		assertEquals(View.GONE, reader.findViewById(R.id.browse_section).getVisibility());
		assertEquals(StoreActivity.class.getName(), openFromDrawer(reader, R.id.menu_store).getComponent().getClassName());

		// The reader reads the switch as it builds its drawer, so a new reader is opened after
		// setting it.
		Constants.ENABLE_MULTI_PUB = true;
		reader = open("city-weekly-1").get();
		assertEquals("Browse City Weekly", ((TextView) reader.findViewById(R.id.browse_text)).getText().toString());
		Intent browse = openFromDrawer(reader, R.id.browse_section);
		assertEquals(StoreActivity.class.getName(), browse.getComponent().getClassName());
		// The browse intent carries the issue's config id; the -1 default makes a missing extra
		// fail the check.
		assertEquals(reader.getCurrentIssue().config._id.longValue(), browse.getLongExtra("EXTRA_KEY_CONFIG_ID", -1));
		assertEquals(FeaturedManagerActivity.class.getName(), openFromDrawer(reader, R.id.featured_section).getComponent().getClassName());
	}

	@Test
	public void mailImageMapAndWebLinksOpenTheirViews() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = open("city-weekly-1").get();

		// A mailto link becomes an ACTION_SEND intent, with the address and the subject taken from
		// the link's query.
		follow(reader, "mailto:festival@example.com?subject=Harbour");
		Intent mail = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("festival@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Harbour", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		follow(reader, Uri.fromFile(new File(bundle("city-weekly-1"), "images/harbour.png")).toString());
		Intent image = shadowOf(reader).getNextStartedActivity();
		ImageViewActivity imageView = Robolectric.buildActivity(ImageViewActivity.class, image).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) imageView.findViewById(android.R.id.content)).getChildAt(0);
		// The image link opens ImageViewActivity on the bundle's file; 60 is the sample image's
		// intrinsic width.
		assertEquals(60, shown.getDrawable().getIntrinsicWidth());

		follow(reader, "geo:51.5074,-0.1278");
		WebViewActivity map = Robolectric.buildActivity(WebViewActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		WebView mapView = (WebView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		// A geo link opens WebViewActivity on a maps URL that carries the coordinates as its q
		// parameter.
		assertEquals("http://maps.google.co.uk/maps?q=51.5074,-0.1278", shadowOf(mapView).getLastLoadedUrl());

		follow(reader, "http://127.0.0.1:8765/images/a.png");
		assertEquals("http://127.0.0.1:8765/images/a.png",
				shadowOf(reader).getNextStartedActivity().getStringExtra("com.bririlin.appstudio.activities.WebViewActivity.url"));
		// An http link opens WebViewActivity with the URL in its extra and sends an analytics hit
		// with the category ExternalLink.
		assertEquals("ExternalLink", lastHit().get("&ec"));

		follow(reader, "screenshot:");
		// The screenshot link writes a .jpg named after the screen_shot_folder string to external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.screen_shot_folder) + ".jpg").isFile());
	}

	@Test
	public void pageLinksJumpInTheIssueOrOpenAnotherInstalledIssue() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		Issue other = install("city-weekly-2", "Summer Issue", 0);
		PageViewActivity reader = open("city-weekly-1").get();
		AppStudioViewPager flipper = (AppStudioViewPager) reader.findViewById(R.id.flipper);

		// A file link to a page of the open issue moves the pager to that page, here the second,
		// index 1.
		follow(reader, Uri.fromFile(new File(bundle("city-weekly-1"), "pages/p2.html")).toString());
		assertEquals(1, flipper.getCurrentPageIndex());

		// An issue with no row gives the not-available toast; one that has a row but state 0 gives
		// the not-installed toast.
		follow(reader, "issue:city-weekly-3");
		assertEquals(app.getString(R.string.issue_not_available), ShadowToast.getTextOfLatestToast());
		follow(reader, "issue:city-weekly-2/pages/p2.html");
		assertEquals(app.getString(R.string.issue_not_installed), ShadowToast.getTextOfLatestToast());

		other.setIssueState(2);
		other.save(db);
		// Once the other issue has state 2, the same reader switches to it and opens the linked
		// page instead of starting a new activity.
		follow(reader, "issue:city-weekly-2/pages/p2.html");
		assertEquals("Summer Issue", reader.getActionBar().getTitle());
		assertEquals("city-weekly-2-p2-portrait", reader.getCurrentIssue().getLastViewedPageId());
		assertTrue(webView(reader, "city-weekly-2/pages/p2.html") != null);
	}

	@Test
	public void anAudioLinkPlaysInTheBarWhichComesBackPausedAfterARecreation() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		String path = new File(bundle("city-weekly-1"), "media/chimes.wav").getPath();
		// Registers a 500 ms clip with no preparation delay for the bundle's file, so
		// ShadowMediaPlayer can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<SmartPhonePageViewActivity> controller = open("city-weekly-1");
		// The core's shared player outlives the activity, so the same object is checked before and
		// after the recreation.
		LazyMediaPlayer player = AppStudioCore.getInstance().getMediaPlayer();

		follow(controller.get(), Uri.fromFile(new File(path)).toString());
		AudioControllerBar bar = controller.get().getAudioControllerBar();
		assertTrue(bar.isVisible());
		assertTrue(player.isPlaying());
		assertEquals("Pause", ((Button) bar.findViewById(R.id.audio_play_pause)).getText().toString());
		bar.findViewById(R.id.audio_loop).performClick();
		assertTrue(player.isLooping());

		// After the recreation the bar is shown again with the player paused, and the loop setting
		// is kept, as the "Loop on" label shows.
		controller.recreate();
		bar = controller.get().getAudioControllerBar();
		assertTrue(bar.isVisible());
		assertFalse(player.isPlaying());
		assertEquals("Play", ((Button) bar.findViewById(R.id.audio_play_pause)).getText().toString());
		assertEquals("Loop on", ((Button) bar.findViewById(R.id.audio_loop)).getText().toString());
		bar.findViewById(R.id.audio_play_pause).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void aVideoLinkPlaysOnItsPageUntilTheReaderPauses() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		ActivityController<SmartPhonePageViewActivity> controller = open("city-weekly-1");
		String clip = Uri.fromFile(new File(bundle("city-weekly-1"), "media/clip.mp4")).toString();
		follow(controller.get(), clip);
		AppStudioViewPager flipper = (AppStudioViewPager) controller.get().findViewById(R.id.flipper);
		// The video link is played on the page, and the pager records its URL.
		assertEquals(clip, flipper.getWebVideoUrl());
		ViewGroup page = (ViewGroup) webView(controller.get(), "pages/p1.html").getParent();
		// The video view is added as the last child of the first page's container.
		AppStudioVideoView video = (AppStudioVideoView) page.getChildAt(page.getChildCount() - 1);
		assertTrue(video.isPlaying());

		controller.pause();
		assertFalse(video.isPlaying());
		Map<String, String> played = lastHit();
		assertEquals("PlayVideo", played.get("&ec"));
		// The PlayVideo hit's value is the time watched in milliseconds; only a moment of real
		// time passes, so anything from 0 to under a minute is accepted.
		long watched = Long.parseLong(played.get("&ev"));
		assertTrue(watched >= 0 && watched < 60000);
	}

	private Map<String, String> lastHit() {
		// Reads the hits sent by the tracker for the UAcode property; throws
		// IndexOutOfBoundsException when no hit was sent.
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getTracker(app.getString(R.string.UAcode)).getSentHits();
		return hits.get(hits.size() - 1);
	}

	@Test
	public void aPageWithoutContentOpensAndWithTheActionBarHiddenTheMenuStillWorks() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		// Removing every content row leaves the pages with no content entries, and the reader must
		// still open.
		db.delete("content", null, null);
		Constants.ACTION_BAR_OPTION = ActionBarOptions.HIDE;
		PageViewActivity reader = open("city-weekly-1").get();
		assertFalse(reader.getActionBar().isShowing());

		// With the action bar hidden, a menu item still starts its activity.
		shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
		assertEquals(AddBookmarkActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With page margins, each page is a column between borders that show the next page, and the
	 * last page takes the full width.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void onALargeTabletWithPageMarginsThePagesAreColumnsBetweenBorders() throws Exception {
		// The switch is set before the reader is built, because the reader applies the margins as
		// it lays out its pages.
		Constants.ENABLE_TABLET_PAGE_MARGIN = true;
		install("city-weekly-1", "Spring Issue", 2);
		Intent intent = new Intent(app, PageViewActivity.class).putExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, "city-weekly-1");
		PageViewActivity reader = Robolectric.buildActivity(PageViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View first = (View) webView(reader, "pages/p1.html").getParent();
		View last = (View) webView(reader, "pages/p2.html").getParent();
		// The expected numbers fit a 1280-wide screen with 128 margins: the first page is 1280 −
		// 128 = 1152 wide, the last takes the full 1280, and pages start 1280 − 2 × 128 = 1024
		// apart, within 1.
		assertEquals(128, ((ViewGroup.MarginLayoutParams) webView(reader, "pages/p1.html").getLayoutParams()).leftMargin);
		assertEquals(1152, first.getWidth());
		assertEquals(1280, last.getWidth());
		assertEquals(1024, last.getLeft() - first.getLeft(), 1);
	}

	@Test
	public void sharingCarriesTheSocialCommentOrElseMailsAScreenshot() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = open("city-weekly-1").get();

		// Sharing starts a chooser for a result, wrapping a text intent that joins the page title
		// and the issue title with " in ".
		shadowOf(reader).clickMenuItem(R.id.menu_share);
		ShadowActivity.IntentForResult share = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(PageViewActivity.REQUEST_CODE_SHARE_BY_INTENT, share.requestCode);
		Intent text = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Harbour Festival in Spring Issue", text.getStringExtra(Intent.EXTRA_TEXT));

		ContentValues noComment = new ContentValues();
		// The text "null", not an SQL NULL, is written to every content row; the reader treats it
		// as no comment and mails a JPEG screenshot instead, with a different request code.
		noComment.put("social_comment", "null");
		db.update("content", noComment, null, null);
		shadowOf(reader).clickMenuItem(R.id.menu_share);
		share = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(PageViewActivity.REQUEST_CODE_SHARE_BY_EMAIL, share.requestCode);
		assertEquals("image/jpeg", ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void anIssueThatIsNotInstalledClosesTheReader() throws Exception {
		install("city-weekly-1", "Spring Issue", 0);
		// An issue in state 0 makes the reader finish as soon as it opens.
		assertTrue(open("city-weekly-1").get().isFinishing());
	}

	@Test
	public void aSubscriptionLogoutClosesAThirdPartyIssueOnly() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		install("city-weekly-2", "Summer Issue", 2);
		ContentValues thirdParty = new ContentValues();
		thirdParty.put("purchase_method", "THIRD_PARTY");
		// Only the second issue's row is marked as bought through a third party.
		db.update("issue", thirdParty, "identifier = ?", new String[] { "city-weekly-2" });
		PageViewActivity free = open("city-weekly-1").get();
		PageViewActivity bought = open("city-weekly-2").get();

		// The logout event goes through the event centre to every open reader; the idle delivers
		// it before the checks.
		AppStudioCore.getEventCentre().send("SUBSCRIPTION_LOGOUT", new Bundle());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(free.isFinishing());
		assertTrue(bought.isFinishing());
	}

	@Test
	public void aConfigUpdateShowsTheNewIssueReminder() throws Exception {
		install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = open("city-weekly-1").get();

		// The broadcast is limited to the app's package, and the reader answers it with a reminder
		// dialog.
		reader.sendBroadcast(new Intent(ApplicationConfigManager.ACTION_APPLICATION_CONFIG_UPDATED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.view_new_issue), shadowOf(reminder).getMessage().toString());
		// Confirming the reminder finishes the reader and starts StoreActivity.
		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertEquals(StoreActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}
}
