package com.bririlin.appstudio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The db rules the screens rest on: lookups by identifier, bookmarks and notes per page and
 * orientation, tags, and the issue states.
 */
@RunWith(RobolectricTestRunner.class)
public class UserItemsTest {

	private SQLiteDatabase db;
	private Issue issue;
	private Page portrait;
	private Page landscape;

	@Before
	public void setUp() throws Exception {
		db = AppStudioCore.getInstance().getWritableDatabase();
		ApplicationConfig config = new ApplicationConfig("pub", "Publication");
		config.save(db);
		issue = new Issue(config, "issue-1", "Issue 1");
		issue.save(db);
		portrait = new Page(issue, null, "p1-portrait", PageOrientation.PORTRAIT, 0, "pages/p1.html", "thumbs/p1.png");
		portrait.save(db);
		landscape = new Page(issue, null, "p1-landscape", PageOrientation.LANDSCAPE, 0, "pages/p1.html", "thumbs/p1.png");
		landscape.save(db);
	}

	@Test
	public void unknownIdentifiersFindNothing() throws Exception {
		assertNull(Issue.issueForIdentifier(db, "missing", true));
		assertNull(Page.pageForIdentifier(db, "missing"));
		assertNull(UserTag.getTagById(0));
		assertEquals("Issue 1", Issue.issueForIdentifier(db, "issue-1", true).getTitle());
		// the scrubber finds a freshly loaded page in a list loaded before it
		assertEquals(0, Arrays.asList(portrait).indexOf(Page.pageForIdentifier(db, "p1-portrait")));
	}

	/**
	 * What the reader and the pages never ask: a page's item in the other orientation, none without
	 * a page, and a stored tag by its id.
	 */
	@Test
	public void aBookmarkOrNoteIsFoundOnlyInItsPagesOrientationAndATagByItsId() throws Exception {
		UserBookmark.addBookmark(db, portrait, "Front page");
		assertFalse(UserBookmark.isBookmarked(db, portrait, true));
		assertFalse(UserBookmark.isBookmarked(db, null, false));
		assertNull(UserBookmark.getBookmark(db, "p1-portrait", issue, true));

		UserNote note = UserNote.addUserNote(db, landscape, "Idea", "Try the recipe");
		assertEquals(0, UserNote.getCurrentPageNote(landscape, PageOrientation.PORTRAIT).size());
		assertEquals(Collections.emptyList(), UserNote.getCurrentPageNote(null, PageOrientation.PORTRAIT));
		UserTag tag = new UserTag();
		tag.name = "kitchen";
		note.addTag(db, tag);
		UserTag stored = UserTag.getAllUserDefinedTags().get(0);
		assertEquals(stored, UserTag.getTagById(stored.getId()));
	}

	@Test
	public void onlyAnInstalledIssueDownloadedBeforeItsLastChangeIsModified() throws Exception {
		issue.lastModified = new Date(2000);
		issue.setDownloadedDate(new Date(1000));
		assertFalse(issue.isModified());
		issue.setIssueState(2);
		assertTrue(issue.isModified());
		issue.setDownloadedDate(new Date(3000));
		assertFalse(issue.isModified());
	}
}
