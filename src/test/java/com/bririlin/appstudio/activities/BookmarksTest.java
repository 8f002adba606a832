/*
 * Robolectric tests of bookmarking: the reader's bookmark menu item with AddBookmarkActivity and
 * the tag picker, then the portrait bookmarks page with its tag spinner and the landscape page
 * with its tag list and action mode. Each test installs the two-page sample issue through
 * ReaderTest, writes or reads rows through the shared writable database, and builds each activity
 * from the intent the previous one recorded. Robolectric only records started activities, so a
 * test hands a finished activity's result back to the reader with receiveResult. The main looper
 * is idled after setup or a selection so that the lists have loaded before their counts are read.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.UserBookmark;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.view.AppStudioViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Bookmarks: the reader's bookmark item with AddBookmarkActivity and its tags, and the bookmarks
 * pages with their tag spinner or tag list and their action mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/**
	 * The app core's database. Tests write bookmarks into it directly and read it back to check
	 * what the activities stored.
	 */
	private final SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();

	/**
	 * Types the name in the tag picker and taps its create button.
	 */
	private static void createTag(Activity activity, String name) {
		// The picker's first child is the name box and its second is the create button. The helper
		// depends on that child order.
		ViewGroup tagView = (ViewGroup) activity.findViewById(R.id.tag_view);
		((EditText) tagView.getChildAt(0)).setText(name);
		tagView.getChildAt(1).performClick();
	}

	/**
	 * Bookmarks the page with a tag: p2 with "kitchen", p1 without.
	 */
	private void bookmarkTwoPages() throws Exception {
		// Two pages, so the page identifiers are city-weekly-1-p1-portrait and
		// city-weekly-1-p2-portrait.
		ReaderTest.install("city-weekly-1", "Spring Issue", 2);
		UserBookmark.addBookmark(db, Page.pageForIdentifier(db, "city-weekly-1-p1-portrait"), "Front");
		UserTag tag = new UserTag();
		tag.name = "kitchen";
		// addBookmark returns the new bookmark, so the tag can be attached in the same chain.
		// "kitchen" becomes the only user tag and sits at spinner position 1, after the
		// all-bookmarks entry.
		UserBookmark.addBookmark(db, Page.pageForIdentifier(db, "city-weekly-1-p2-portrait"), "Recipes").addTag(db, tag);
	}

	/**
	 * The reader opens on p1, whose page title "Harbour Festival" is the default bookmark title.
	 */
	@Test
	public void aSavedBookmarkKeepsItsTitleAndTagsAndTurnsTheReaderItemToDeleteInItsOrientationOnly() throws Exception {
		ReaderTest.install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = ReaderTest.open("city-weekly-1").get();
		assertEquals("Add bookmark", reader.addBookmarkMenuItem.getTitle().toString());
		shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
		Intent request = shadowOf(reader).getNextStartedActivity();
		// The request the reader recorded is used to build AddBookmarkActivity, as the system
		// would build it.
		AddBookmarkActivity add = Robolectric.buildActivity(AddBookmarkActivity.class, request).setup().get();
		assertEquals("Harbour Festival", ((EditText) add.findViewById(R.id.bookmark_title)).getText().toString());

		((EditText) add.findViewById(R.id.bookmark_title)).setText("Festival");
		// The click handlers are called directly, with no view passed in.
		add.showTag(null);
		createTag(add, "kitchen");
		add.save(null);
		assertTrue(add.isFinishing());
		// Once the reader receives the result, its menu item reads Delete bookmark.
		shadowOf(reader).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("Delete bookmark", reader.addBookmarkMenuItem.getTitle().toString());
		// The tag created in the picker is stored and holds the renamed bookmark.
		UserTag tag = UserTag.getAllUserDefinedTags().get(0);
		assertEquals("kitchen", tag.name);
		assertEquals("Festival", tag.getCurrentBookmarks(db).get(0).title);

		// The bookmark belongs to the portrait page, so a reader opened under landscape qualifiers
		// still offers Add bookmark.
		RuntimeEnvironment.setQualifiers("+land");
		PageViewActivity landscape = ReaderTest.open("city-weekly-1").get();
		assertEquals("Add bookmark", landscape.addBookmarkMenuItem.getTitle().toString());
	}

	@Test
	public void cancelStoresNothingAndTheReaderDeletesItsBookmark() throws Exception {
		ReaderTest.install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = ReaderTest.open("city-weekly-1").get();
		shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
		Intent request = shadowOf(reader).getNextStartedActivity();
		AddBookmarkActivity add = Robolectric.buildActivity(AddBookmarkActivity.class, request).setup().get();
		// A name of only a space is refused with the empty-name toast.
		createTag(add, " ");
		assertEquals(add.getString(R.string.tag_empty_toast), ShadowToast.getTextOfLatestToast());
		createTag(add, "kitchen");
		// Creating the same name a second time is refused with the already-exists toast.
		createTag(add, "kitchen");
		assertEquals(add.getString(R.string.tag_exist_toast), ShadowToast.getTextOfLatestToast());
		// Cancelling stores nothing at all, not even the tag that was created in the picker.
		add.cancel(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		assertTrue(UserBookmark.getAllBookmarks(db).isEmpty());
		assertTrue(UserTag.getAllUserDefinedTags().isEmpty());

		// A fresh AddBookmarkActivity built from the same request saves with the default title.
		add = Robolectric.buildActivity(AddBookmarkActivity.class, request).setup().get();
		add.save(null);
		shadowOf(reader).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// With a bookmark now on the page, the same menu item deletes it instead of adding one.
		shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
		assertEquals("Removed from bookmarks", ShadowToast.getTextOfLatestToast());
		assertTrue(UserBookmark.getAllBookmarks(db).isEmpty());
		assertEquals("Add bookmark", reader.addBookmarkMenuItem.getTitle().toString());
	}

	@Test
	public void theBookmarksPageListsTheBookmarksOfTheSpinnersTagAndOpensTheReaderAtOne() throws Exception {
		bookmarkTwoPages();
		TabletBookmarkActivity page = Robolectric.buildActivity(TabletBookmarkActivity.class).setup().get();
		// Lets the bookmark list load before its count is read.
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView bookmarks = (AbsListView) page.findViewById(R.id.bookmark_list);
		assertEquals(2, bookmarks.getAdapter().getCount());

		Spinner tags = (Spinner) page.getActionBar().getCustomView().findViewById(R.id.spinner);
		TextView chosen = (TextView) tags.getSelectedView(); // the chosen tag shows whole in the bar
		// The chosen row's text area is at least one line tall, so the tag name in the bar is not
		// clipped.
		assertTrue(chosen.getHeight() - chosen.getTotalPaddingTop() - chosen.getTotalPaddingBottom() >= chosen.getLineHeight());
		assertEquals("kitchen", ((UserTag) tags.getItemAtPosition(1)).name);
		// Position 1 is "kitchen", so only p2's "Recipes" bookmark remains in the list.
		tags.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bookmarks.getAdapter().getCount());
		assertEquals("Recipes", ((UserBookmark) bookmarks.getAdapter().getItem(0)).title);

		// Tapping the bookmark starts the reader. Its intent is built as
		// SmartPhonePageViewActivity, and page index 1 is p2.
		bookmarks.performItemClick(null, 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		PageViewActivity reader = Robolectric.buildActivity(SmartPhonePageViewActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((AppStudioViewPager) reader.findViewById(R.id.flipper)).getCurrentPageIndex());
	}

	/**
	 * Landscape tablet qualifiers give TabletBookmarkListActivity a tag list in place of the
	 * spinner.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void inLandscapeTheTagListFiltersAndTheChosenBookmarksAreDeletedWhileTheTagListIsCovered() throws Exception {
		bookmarkTwoPages();
		TabletBookmarkListActivity page = Robolectric.buildActivity(TabletBookmarkListActivity.class).setup().get();
		ListView tags = (ListView) page.findViewById(R.id.list);
		AbsListView bookmarks = (AbsListView) page.findViewById(R.id.bookmark_list);
		assertEquals("All bookmarks", tags.getItemAtPosition(0).toString());
		// Row 0, "All bookmarks", is checked from the start.
		assertEquals(0, tags.getCheckedItemPosition());
		tags.performItemClick(null, 1, 1);
		assertEquals(1, bookmarks.getAdapter().getCount());
		tags.performItemClick(null, 0, 0);
		assertEquals(2, bookmarks.getAdapter().getCount());

		View cover = page.findViewById(R.id.tag_list_cover);
		// Checking a row starts the list's multi-choice action mode, and the cover over the tag
		// list shows while that mode runs.
		bookmarks.setItemChecked(1, true);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// AbsListView keeps its action mode in a private field, so the test reads it by
		// reflection.
		ActionMode mode = ReflectionHelpers.getField(bookmarks, "mChoiceActionMode");
		// "Recipes" is the bookmark left afterwards, so row 1 was p1's "Front".
		mode.getMenu().performIdentifierAction(R.id.menu_bookmark_delete, 0);
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(1, bookmarks.getAdapter().getCount());
		assertEquals("Recipes", UserBookmark.getAllBookmarks(db).get(0).title);
	}
}
