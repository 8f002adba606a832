package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of an installed issue, laid out for one orientation, written by the bundle parser. Its
 * identifier is unique across issues. Its HTML and thumbnail paths are relative to the issue's
 * bundle folder. Two pages are equal when they have the same _id.
 */
public class Page
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_PAGE;

	public Long _id;
	Long issueId;
	private Long sectionId;
	private String identifier;
	private PageOrientation orientation;
	private int position;
	private String htmlPath;
	private String thumbnailPath;

	/**
	 * A new page of the issue (section may be null); save inserts it.
	 */
	public Page(Issue issue, Section section, String identifier, PageOrientation orientation, int position,
			String htmlPath, String thumbnailPath)
	{
		this.issueId = issue._id;
		this.sectionId = section == null ? null : section._id;
		this.identifier = identifier;
		this.orientation = orientation;
		this.position = position;
		this.htmlPath = htmlPath;
		this.thumbnailPath = thumbnailPath;
	}

	private Page()
	{
	}

	/**
	 * The stored page with this identifier, or null.
	 */
	public static Page pageForIdentifier(SQLiteDatabase db, String identifier)
	{
		if (identifier == null)
		{
			return null;
		}
		List<Page> pages = query(db, "identifier = ?", new String[] { identifier });
		return pages.isEmpty() ? null : pages.get(0);
	}

	static List<Page> query(SQLiteDatabase db, String selection, String[] selectionArgs)
	{
		List<Page> pages = new ArrayList<Page>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "position, _id");
		try
		{
			while (c.moveToNext())
			{
				Page page = new Page();
				page._id = Rows.getLong(c, "_id");
				page.issueId = Rows.getLong(c, "issue_id");
				page.sectionId = Rows.getLong(c, "section_id");
				page.identifier = Rows.getString(c, "identifier");
				page.orientation = PageOrientation.getPageOrientation(Rows.getInt(c, "orientation"));
				page.position = Rows.getInt(c, "position");
				page.htmlPath = Rows.getString(c, "html_path");
				page.thumbnailPath = Rows.getString(c, "thumbnail_path");
				pages.add(page);
			}
		}
		finally
		{
			c.close();
		}
		return pages;
	}

	/**
	 * Pages are always loaded whole, so there is nothing to load.
	 */
	public void refreshIfLazy(SQLiteDatabase db) throws DatabaseException, NoSuchFieldException
	{
	}

	/**
	 * Inserts a new page or updates a stored one.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		ContentValues values = new ContentValues();
		values.put("issue_id", issueId);
		values.put("section_id", sectionId);
		values.put("identifier", identifier);
		values.put("orientation", orientation.getCode());
		values.put("position", position);
		values.put("html_path", htmlPath);
		values.put("thumbnail_path", thumbnailPath);
		_id = Rows.save(db, TABLE, _id, values);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public PageOrientation getOrientation()
	{
		return orientation;
	}

	/**
	 * The page's place in its issue's reading order for its orientation.
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * The page's HTML file, relative to the issue's bundle folder.
	 */
	public String getHtmlPath()
	{
		return htmlPath;
	}

	/**
	 * The page's section, holding only its _id until refreshed, or null.
	 */
	public Section getSection()
	{
		return sectionId == null ? null : Section.lazy(sectionId);
	}

	/**
	 * The page's issue, holding only its _id until refreshed.
	 */
	public Issue getIssue()
	{
		return Issue.lazy(issueId);
	}

	/**
	 * The first content on the page, or null.
	 */
	public Content getFirstContent(SQLiteDatabase db)
	{
		return Content.firstForPage(db, _id);
	}

	/**
	 * The title of the first content on the page, or null.
	 */
	public String getFirstContentTitle(SQLiteDatabase db)
	{
		Content content = getFirstContent(db);
		return content == null ? null : content.getTitle();
	}

	/**
	 * The local path of the page's thumbnail in the issue's bundle folder, or null if it has none.
	 */
	public String getThumbnailPath(Context context, SQLiteDatabase db) throws DatabaseException, NoSuchFieldException
	{
		if (thumbnailPath == null)
		{
			return null;
		}
		Issue issue = getIssue();
		issue.refreshIfLazy(db);
		File bundle = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), issue.identifierAsDirectoryName());
		return new File(bundle, thumbnailPath).getPath();
	}

	/**
	 * The page of the same issue laid out for the orientation that shows the same content: the
	 * first such page that holds this page's first content, or for a page without content the page
	 * at the same position. This page itself for its own orientation; null if there is none.
	 */
	public Page getPageForVariation(SQLiteDatabase db, PageOrientation orientation) throws DatabaseException, NoSuchFieldException
	{
		if (orientation == this.orientation)
		{
			return this;
		}
		List<Page> pages;
		try
		{
			Content content = getFirstContent(db);
			if (content != null && content.getIdentifier() != null)
			{
				pages = query(db, "issue_id = ? AND orientation = ? AND _id IN (SELECT page_id FROM "
						+ AppStudioDatabaseHelper.TABLE_CONTENT + " WHERE identifier = ?)",
						Rows.args(issueId, orientation.getCode(), content.getIdentifier()));
			}
			else
			{
				pages = query(db, "issue_id = ? AND orientation = ? AND position = ?",
						Rows.args(issueId, orientation.getCode(), position));
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
		return pages.isEmpty() ? null : pages.get(0);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		return o instanceof Page && _id != null && _id.equals(((Page) o)._id);
	}

	@Override
	public int hashCode()
	{
		return _id == null ? System.identityHashCode(this) : _id.hashCode();
	}
}
