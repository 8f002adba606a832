package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.constants.PageOrientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A bookmark the user put on a page. It belongs to the page (by identifier, so it outlives an issue
 * update) and to the page's orientation; tags attach to it through the bookmark_tag table.
 */
public class UserBookmark
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_USER_BOOKMARK;

	public Long _id;
	public Long issueId;
	public String pageIdentifier;
	public String title;
	public boolean isLandscape;
	public Date created;

	private UserBookmark()
	{
	}

	/**
	 * Whether the page has a bookmark for the orientation. False for a null page.
	 */
	public static boolean isBookmarked(SQLiteDatabase db, Page page, boolean isLandscape)
	{
		if (page == null)
		{
			return false;
		}
		return !query(db, "page_identifier = ? AND is_landscape = ?", Rows.args(page.getIdentifier(), isLandscape ? 1 : 0)).isEmpty();
	}

	/**
	 * The issue's bookmark of the page for the orientation, or null.
	 */
	public static UserBookmark getBookmark(SQLiteDatabase db, String pageId, Issue issue, boolean isLandscape)
	{
		if (pageId == null)
		{
			return null;
		}
		List<UserBookmark> bookmarks = query(db, "page_identifier = ? AND issue_id = ? AND is_landscape = ?",
				Rows.args(pageId, issue._id, isLandscape ? 1 : 0));
		return bookmarks.isEmpty() ? null : bookmarks.get(0);
	}

	/**
	 * Stores a new bookmark of the page, in the page's orientation, and returns it.
	 */
	public static UserBookmark addBookmark(SQLiteDatabase db, Page page, String title)
	{
		UserBookmark bookmark = new UserBookmark();
		bookmark.issueId = page.issueId;
		bookmark.pageIdentifier = page.getIdentifier();
		bookmark.title = title;
		bookmark.isLandscape = page.getOrientation() == PageOrientation.LANDSCAPE;
		bookmark.created = new Date();
		ContentValues values = new ContentValues();
		values.put("issue_id", bookmark.issueId);
		values.put("page_identifier", bookmark.pageIdentifier);
		values.put("title", title);
		values.put("is_landscape", bookmark.isLandscape ? 1 : 0);
		Rows.putDate(values, "created", bookmark.created);
		bookmark._id = db.insertOrThrow(TABLE, null, values);
		return bookmark;
	}

	/**
	 * Every bookmark, newest first.
	 */
	public static List<UserBookmark> getAllBookmarks(SQLiteDatabase db)
	{
		return query(db, null, null);
	}

	/**
	 * The bookmark's issue, holding only its _id until refreshed.
	 */
	public Issue getIssue()
	{
		return Issue.lazy(issueId);
	}

	static List<UserBookmark> query(SQLiteDatabase db, String selection, String[] selectionArgs)
	{
		List<UserBookmark> bookmarks = new ArrayList<UserBookmark>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "created DESC, _id DESC");
		try
		{
			while (c.moveToNext())
			{
				UserBookmark bookmark = new UserBookmark();
				bookmark._id = Rows.getLong(c, "_id");
				bookmark.issueId = Rows.getLong(c, "issue_id");
				bookmark.pageIdentifier = Rows.getString(c, "page_identifier");
				bookmark.title = Rows.getString(c, "title");
				bookmark.isLandscape = Rows.getBoolean(c, "is_landscape");
				bookmark.created = Rows.getDate(c, "created");
				bookmarks.add(bookmark);
			}
		}
		finally
		{
			c.close();
		}
		return bookmarks;
	}

	/**
	 * Puts the tag on the bookmark, saving the tag first if it is new.
	 */
	public void addTag(SQLiteDatabase db, UserTag tag)
	{
		tag.link(db, AppStudioDatabaseHelper.TABLE_BOOKMARK_TAG, "bookmark_id", _id);
	}

	/**
	 * Removes the bookmark and its tag links.
	 */
	public void delete(SQLiteDatabase db) throws DatabaseException
	{
		String[] args = Rows.args(_id);
		try
		{
			db.delete(AppStudioDatabaseHelper.TABLE_BOOKMARK_TAG, "bookmark_id = ?", args);
			db.delete(TABLE, "_id = ?", args);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}
}
