/*
 * Tests search over the installed issues: installIndexed installs a sample issue through
 * ReaderTest.install and builds its search index, search opens the phone reader's search and
 * builds SearchActivity from the intent SystemSearch (registered as a shadow by @Config) gives for
 * a query, and results reads each listed row as text. The tablet test uses the reader's own search
 * popup, tabletSearchView, instead of SearchActivity. Results are checked by their order, the
 * analytics hits, the page the reader jumps to, and what remains after an issue is deleted.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.host.SystemSearch;
import com.bririlin.appstudio.install.IndexAsyncTask;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.util.issues.DeleteIssueTask;
import com.bririlin.appstudio.view.AppStudioViewPager;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search: the index of the installed issues, the phone's system search with SearchActivity, and the
 * tablet's search popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemSearch.class)
public class SearchTest {

	/**
	 * Application used to read string resources and to reach the analytics tracker.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Installs the sample issue and builds its search index, as the install does after parsing.
	 */
	private static Issue installIndexed(String identifier, String title) throws Exception {
		// State 2 makes the issue one the reader opens, and its rows are what the index is built
		// from.
		Issue issue = ReaderTest.install(identifier, title, 2);
		IndexAsyncTask index = new IndexAsyncTask();
		index.setIssue(issue);
		// get() waits for the indexing to finish; the idle then runs anything it posted to the
		// main thread.
		index.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		return issue;
	}

	/**
	 * The search the phone reader opens, given the query as the system's search dialog does.
	 */
	private static SearchActivity search(PageViewActivity reader, String query) throws Exception {
		// The menu click is made first so the reader takes its search step before the query is
		// submitted.
		shadowOf(reader).clickMenuItem(R.id.menu_search);
		return Robolectric.buildActivity(SearchActivity.class, SystemSearch.submit(reader, query)).setup().get();
	}

	/**
	 * Each listed result as "page title / issue title".
	 */
	private static List<String> results(ListView list) {
		// getView with no recycled view inflates a fresh row for each position, so every row is
		// read even though the list is never laid out.
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.search_result_title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.search_result_content)).getText());
		}
		return rows;
	}

	@Test
	public void aWordFindsThePagesOfTheInstalledIssuesThatHoldItAndNoneOfADeletedIssue() throws Exception {
		installIndexed("city-weekly-1", "Spring Issue");
		Issue summer = installIndexed("city-weekly-2", "Summer Issue");
		PageViewActivity reader = ReaderTest.open("city-weekly-2").get();

		SearchActivity search = search(reader, "ROOFTOP");
		// The activity's title is the query exactly as it was typed.
		assertEquals("ROOFTOP", search.getTitle().toString());
		// one row a page, the current issue's first
		assertEquals(List.of("Rooftop Gardens / Summer Issue", "Harbour Festival / Spring Issue"),
				results((ListView) search.findViewById(R.id.list)));
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getTracker(app.getString(R.string.UAcode)).getSentHits();
		// A search sends an analytics hit with the category Search and the query as its label.
		assertEquals("Search", hits.get(hits.size() - 1).get("&ec"));
		assertEquals("ROOFTOP", hits.get(hits.size() - 1).get("&el"));

		// After the summer issue is deleted, the lowercase query still finds the spring page, so
		// case is ignored; the added word in "lanterns rooftop" leaves no match, and the empty
		// view shows.
		new DeleteIssueTask(true).execute(summer).get();
		assertEquals(List.of("Harbour Festival / Spring Issue"), results((ListView) search(reader, "rooftop").findViewById(R.id.list)));
		ListView none = (ListView) search(reader, "lanterns rooftop").findViewById(R.id.list);
		assertEquals(0, none.getCount());
		assertTrue(none.getEmptyView().getVisibility() == View.VISIBLE);
	}

	@Test
	public void onAPhoneThePickedResultReachesTheReaderOnceWhenItResumes() throws Exception {
		installIndexed("city-weekly-1", "Spring Issue");
		ActivityController<SmartPhonePageViewActivity> controller = ReaderTest.open("city-weekly-1");
		AppStudioViewPager flipper = (AppStudioViewPager) controller.get().findViewById(R.id.flipper);
		// The reader is paused and stopped because on a phone the search screen covers it.
		controller.pause().stop();

		SearchActivity search = search(controller.get(), "bakers");
		ListView list = (ListView) search.findViewById(R.id.list);
		// Tapping the first row finishes the search and leaves the picked issue, page and query
		// for the reader to read once.
		list.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// On resume the reader reads them and jumps to the picked page, index 1.
		controller.restart().resume();
		assertEquals(1, flipper.getCurrentPageIndex());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The one-time getters return null here because the reader has already read and cleared
		// the values.
		assertNull(SearchActivity.oneTimeGetSearchIssueIdentifier());
		assertNull(SearchActivity.oneTimeGetSearchPageIdentifier());
		assertNull(SearchActivity.oneTimeGetQuery());

		// Moving back to page 0 and resuming again leaves the pager there, showing the pick is not
		// applied twice.
		flipper.setCurrentItem(0);
		controller.pause().resume();
		assertEquals(0, flipper.getCurrentPageIndex());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void onATabletAResultJumpsThePagerOrReopensTheReaderInTheOtherIssue() throws Exception {
		installIndexed("city-weekly-1", "Spring Issue");
		installIndexed("city-weekly-2", "Summer Issue");
		// The tablet reader is built directly from PageViewActivity, and its search runs in its
		// own popup.
		Intent intent = new Intent(app, PageViewActivity.class).putExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, "city-weekly-1");
		PageViewActivity reader = Robolectric.buildActivity(PageViewActivity.class, intent).setup().get();
		AppStudioViewPager flipper = (AppStudioViewPager) reader.findViewById(R.id.flipper);
		shadowOf(reader).clickMenuItem(R.id.menu_search);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) reader.tabletSearchView.findViewById(R.id.list);
		TextView query = (TextView) reader.tabletSearchView.findViewById(R.id.search_query);

		reader.tabletSearchView.findViewById(R.id.search_action).performClick();
		// Searching with an empty query lists nothing and hides the hint.
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, reader.tabletSearchView.findViewById(R.id.search_hint).getVisibility());

		query.setText("market");
		reader.tabletSearchView.findViewById(R.id.search_action).performClick();
		// Two spring pages match "market"; tapping the second moves the pager to index 1 and
		// stores the query on AppStudioCore.
		assertEquals(List.of("Harbour Festival / Spring Issue", "Market Streets / Spring Issue"), results(list));
		list.performItemClick(null, 1, 1);
		assertEquals(1, flipper.getCurrentPageIndex());
		assertEquals("market", AppStudioCore.searchQuery);

		shadowOf(reader).clickMenuItem(R.id.menu_search);
		shadowOf(Looper.getMainLooper()).idle();
		query.setText("rooftop");
		reader.tabletSearchView.findViewById(R.id.search_action).performClick();
		// The current issue's rows come first, so row 1 is the summer page; the reader switches to
		// that issue in place instead of finishing.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Summer Issue", reader.getActionBar().getTitle());
		// In landscape the stored page id names the landscape variant of the summer issue's first
		// page.
		assertEquals("city-weekly-2-p1-landscape", reader.getCurrentIssue().getLastViewedPageId());
		assertFalse(reader.isFinishing());
	}
}
