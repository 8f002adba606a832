package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;

/**
 * A section of an installed issue (a group of pages with a title), written by the bundle parser.
 */
public class Section
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_SECTION;

	public Long _id;
	private Long issueId;
	private String identifier;
	private String title;
	private int position;
	// only _id is known until refreshIfLazy loads the row
	private boolean mLazy;

	/**
	 * A new section of the issue; save inserts it.
	 */
	public Section(Issue issue, String identifier, String title, int position)
	{
		this.issueId = issue._id;
		this.identifier = identifier;
		this.title = title;
		this.position = position;
	}

	private Section()
	{
	}

	static Section lazy(Long id)
	{
		Section section = new Section();
		section._id = id;
		section.mLazy = true;
		return section;
	}

	public void refreshIfLazy(SQLiteDatabase db) throws DatabaseException, NoSuchFieldException
	{
		if (mLazy)
		{
			try
			{
				Cursor c = db.query(TABLE, null, "_id = ?", Rows.args(_id), null, null, null);
				try
				{
					if (!c.moveToFirst())
					{
						throw new DatabaseException("No section with _id " + _id);
					}
					issueId = Rows.getLong(c, "issue_id");
					identifier = Rows.getString(c, "identifier");
					title = Rows.getString(c, "title");
					position = Rows.getInt(c, "position");
					mLazy = false;
				}
				finally
				{
					c.close();
				}
			}
			catch (SQLException e)
			{
				throw new DatabaseException(e);
			}
		}
	}

	/**
	 * Inserts a new section or updates a stored one.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		ContentValues values = new ContentValues();
		values.put("issue_id", issueId);
		values.put("identifier", identifier);
		values.put("title", title);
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
}
