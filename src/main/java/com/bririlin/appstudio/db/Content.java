package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.constants.ContentType;

/**
 * A piece of content (an article or an advert) on a page of an installed issue, written by the
 * bundle parser. The same content identifier appears on its pages of each orientation.
 */
public class Content
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_CONTENT;

	public Long _id;
	private Long issueId;
	private Long pageId;
	private String identifier;
	private String title;
	private ContentType contentType;
	private String socialComment;
	private int position;

	/**
	 * New content on the page; save inserts it.
	 */
	public Content(Page page, String identifier, String title, ContentType contentType, String socialComment, int position)
	{
		this.issueId = page.issueId;
		this.pageId = page._id;
		this.identifier = identifier;
		this.title = title;
		this.contentType = contentType == null ? ContentType.ARTICLE : contentType;
		this.socialComment = socialComment;
		this.position = position;
	}

	private Content()
	{
	}

	static Content firstForPage(SQLiteDatabase db, Long pageId)
	{
		Cursor c = db.query(TABLE, null, "page_id = ?", Rows.args(pageId), null, null, "position, _id", "1");
		try
		{
			if (!c.moveToFirst())
			{
				return null;
			}
			Content content = new Content();
			content._id = Rows.getLong(c, "_id");
			content.issueId = Rows.getLong(c, "issue_id");
			content.pageId = Rows.getLong(c, "page_id");
			content.identifier = Rows.getString(c, "identifier");
			content.title = Rows.getString(c, "title");
			content.contentType = ContentType.fromString(Rows.getString(c, "type"));
			content.socialComment = Rows.getString(c, "social_comment");
			content.position = Rows.getInt(c, "position");
			return content;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Contents are always loaded whole, so there is nothing to load.
	 */
	public void refreshIfLazy(SQLiteDatabase db) throws DatabaseException, NoSuchFieldException
	{
	}

	/**
	 * Inserts new content or updates stored content.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		ContentValues values = new ContentValues();
		values.put("issue_id", issueId);
		values.put("page_id", pageId);
		values.put("identifier", identifier);
		values.put("title", title);
		values.put("type", contentType == null ? null : contentType.name());
		values.put("social_comment", socialComment);
		values.put("position", position);
		_id = Rows.save(db, TABLE, _id, values);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Never null: content without a stored type is an ARTICLE.
	 */
	public ContentType getContentType()
	{
		return contentType;
	}

	/**
	 * The text offered when the content is shared; null, empty or "null" when there is none.
	 */
	public String getSocialComment()
	{
		return socialComment;
	}
}
