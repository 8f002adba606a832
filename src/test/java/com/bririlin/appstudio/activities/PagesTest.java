/*
 * Robolectric tests of the featured, downloaded and preview pages, and of where an issue cell's
 * publication, cover and action buttons lead. Most tests load sample publications from a local
 * ContentServer through the config refresh, and the downloaded test builds its rows by hand. Cells
 * are found by rendering adapter rows and walking up to their FeaturedItemView. tearDown stops the
 * server and resets the multi-publication flag and the paid answer for green-living-1, so tests do
 * not affect each other.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.billing.BillingService;
import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.view.FeaturedItemView;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The featured, downloaded and preview pages with the sample content, and what an issue cell's
 * actions lead to: a publication's store, the preview, buying, the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * A local content server; loadSampleContent starts it and tearDown stops it.
	 */
	private final ContentServer server = new ContentServer();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		server.stop();
		Constants.ENABLE_MULTI_PUB = false;
		BillingService.setPaid("green-living-1", false);
	}

	/**
	 * Starts the server and requires the refresh to succeed, so that the sample configs and issues
	 * are in the database that is returned.
	 */
	private SQLiteDatabase loadSampleContent() throws Exception {
		server.start();
		assertTrue(AppStudioCore.getInstance().getApplicationConfigManager().refreshNow());
		return AppStudioCore.getInstance().getWritableDatabase();
	}

	/**
	 * The issue cell of the list that shows the text.
	 */
	private static View cell(ListView list, String text) {
		View view = null;
		// Renders each row fresh with no recycled view until ReaderTest.find returns a view
		// showing the text.
		for (int row = 0; view == null && row < list.getAdapter().getCount(); row++) {
			view = ReaderTest.find(list.getAdapter().getView(row, null, list), text);
		}
		// Climbs from the matching text view through its parents to the enclosing issue cell.
		while (!(view instanceof FeaturedItemView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theFeaturedPageListsEveryPublicationAndOpensAPublicationsStore() throws Exception {
		// With several publications enabled, the featured page lists every publication's issues.
		Constants.ENABLE_MULTI_PUB = true;
		SQLiteDatabase db = loadSampleContent();
		FeaturedManagerActivity featured = Robolectric.buildActivity(FeaturedManagerActivity.class).setup().get();
		ListView list = (ListView) featured.findViewById(R.id.featured_list);
		// Waits until the last expected title shows, then returns every text in the list.
		List<String> texts = StartTest.awaitText(list, "Compost Special");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("City Weekly", "Spring Issue", "Summer Issue", "Green Living", "Compost Special")));

		cell(list, "Green Living").findViewById(R.id.featured_publication).performClick();
		// This start is read from the application's shadow, not from the activity's.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Issue.issueForIdentifier(db, "green-living-1", false).config._id.longValue(), next.getLongExtra("EXTRA_KEY_CONFIG_ID", -1));
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
		// The store built for Green Living lists its issue but none of City Weekly's.
		texts = StartTest.awaitText((ListView) store.findViewById(R.id.featured_list), "Compost Special");
		assertTrue(texts.contains("Compost Special"));
		assertFalse(texts.contains("Spring Issue"));
	}

	@Test
	public void theDownloadedPageListsTheInstalledIssuesAndAViewRequestOpensTheReader() throws Exception {
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		// Built without the server: one config with two issues, only the first of which is set to
		// state 2.
		ApplicationConfig config = new ApplicationConfig("city-weekly", "City Weekly");
		config.save(db);
		Issue installed = new Issue(config, "city-weekly-1", "Spring Issue");
		installed.setIssueState(2);
		installed.save(db);
		new Issue(config, "city-weekly-2", "Summer Issue").save(db);

		DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		ListView list = (ListView) downloaded.findViewById(R.id.downloaded_list);
		List<String> texts = StartTest.awaitText(list, "Spring Issue");
		assertTrue(texts.contains("Spring Issue"));
		// Only the issue in state 2 is listed.
		assertFalse(texts.contains("Summer Issue"));

		cell(list, "Spring Issue").findViewById(R.id.featured_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent reader = shadowOf(downloaded).getNextStartedActivity();
		assertEquals(SmartPhonePageViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("city-weekly-1", reader.getStringExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER));
		// getBooleanExtra defaults to true here, so this passes only if the extra is present and
		// set to false.
		assertFalse(reader.getBooleanExtra(PageViewActivity.EXTRA_KEY_ACCELERATE, true));
	}

	@Test
	public void aCoverTapOpensThePreviewWithTheIssuesBuyOrDownloadAction() throws Exception {
		Constants.ENABLE_MULTI_PUB = true;
		SQLiteDatabase db = loadSampleContent();
		// A locally added issue the server knows nothing about. Its cover tap below starts no
		// preview.
		new Issue(ApplicationConfig.getRecord(app, db), "city-weekly-3", "Autumn Issue").save(db);
		FeaturedManagerActivity featured = Robolectric.buildActivity(FeaturedManagerActivity.class).setup().get();
		ListView list = (ListView) featured.findViewById(R.id.featured_list);
		// Waits for the added issue, so that every cell is in the list before cells are looked up.
		StartTest.awaitText(list, "Autumn Issue");

		cell(list, "Compost Special").findViewById(R.id.featured_cover).performClick();
		View paid = Robolectric.buildActivity(PreviewActivity.class, shadowOf(featured).getNextStartedActivity()).setup().get()
				.findViewById(R.id.preview_item);
		assertEquals("Compost Special", text(paid, R.id.featured_title));
		// For the paid issue, the action shows the price and the download button is hidden.
		assertEquals("2.99", text(paid, R.id.featured_action));
		assertEquals(View.GONE, paid.findViewById(R.id.download_action).getVisibility());

		cell(list, "Spring Issue").findViewById(R.id.featured_cover).performClick();
		View free = Robolectric.buildActivity(PreviewActivity.class, shadowOf(featured).getNextStartedActivity()).setup().get()
				.findViewById(R.id.preview_item);
		assertEquals("Spring Issue", text(free, R.id.featured_title));
		// For the free issue, the download button shows.
		assertEquals(View.VISIBLE, free.findViewById(R.id.download_action).getVisibility());

		cell(list, "Autumn Issue").findViewById(R.id.featured_cover).performClick();
		// With no preview image there is no started activity, only a toast.
		assertEquals(null, shadowOf(featured).getNextStartedActivity());
		assertEquals(app.getString(R.string.no_preview_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingLeavesTheIssueUnpaid() throws Exception {
		SQLiteDatabase db = loadSampleContent();
		Intent intent = new Intent(app, PreviewActivity.class).putExtra(PreviewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, "green-living-1");
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		TextView buy = (TextView) preview.findViewById(R.id.featured_action);

		// By default the purchase fails. The issue is left in state 3, the price stays on the
		// button, and the failure is the last hit sent to analytics.
		buy.performClick();
		assertEquals(app.getString(R.string.purchase_fail_generic_toast_message), ShadowToast.getTextOfLatestToast());
		assertEquals(3, Issue.issueForIdentifier(db, "green-living-1", false).getIssueState());
		assertEquals("2.99", buy.getText().toString());
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getTracker(app.getString(R.string.UAcode)).getSentHits();
		assertEquals("SingleIssuePurchaseFailed", hits.get(hits.size() - 1).get(Fields.EVENT_ACTION));

		// Only a test can make the billing stand-in answer paid.
		BillingService.setPaid("green-living-1", true);
		// Once the issue is answered as paid, its state becomes 0 and the download action shows.
		buy.performClick();
		assertEquals(0, Issue.issueForIdentifier(db, "green-living-1", false).getIssueState());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.download_action).getVisibility());
	}
}
