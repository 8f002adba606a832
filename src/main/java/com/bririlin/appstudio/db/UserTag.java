package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag the user puts on bookmarks and notes. Names are unique. Two tags are equal when they have
 * the same _id; an unsaved tag equals only itself.
 */
public class UserTag
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_USER_TAG;

	public Long _id;
	public String name;

	public UserTag()
	{
	}

	public Long getId()
	{
		return _id;
	}

	/**
	 * The stored tag with this _id, or null.
	 */
	public static UserTag getTagById(long id)
	{
		List<UserTag> tags = query(AppStudioCore.getInstance().getReadableDatabase(), "_id = ?", Rows.args(id));
		return tags.isEmpty() ? null : tags.get(0);
	}

	/**
	 * Every stored tag by name, in a new list the caller may change.
	 */
	public static List<UserTag> getAllUserDefinedTags()
	{
		return query(AppStudioCore.getInstance().getReadableDatabase(), null, null);
	}

	static List<UserTag> query(SQLiteDatabase db, String selection, String[] selectionArgs)
	{
		List<UserTag> tags = new ArrayList<UserTag>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "name COLLATE NOCASE, _id");
		try
		{
			while (c.moveToNext())
			{
				UserTag tag = new UserTag();
				tag._id = Rows.getLong(c, "_id");
				tag.name = Rows.getString(c, "name");
				tags.add(tag);
			}
		}
		finally
		{
			c.close();
		}
		return tags;
	}

	/**
	 * The notes that carry this tag, newest first.
	 */
	public List<UserNote> getCurrentNotes(SQLiteDatabase db)
	{
		if (_id == null)
		{
			return new ArrayList<UserNote>();
		}
		return UserNote.query(db, "_id IN (SELECT note_id FROM " + AppStudioDatabaseHelper.TABLE_NOTE_TAG + " WHERE tag_id = ?)", Rows.args(_id));
	}

	/**
	 * The bookmarks that carry this tag, newest first.
	 */
	public List<UserBookmark> getCurrentBookmarks(SQLiteDatabase db)
	{
		if (_id == null)
		{
			return new ArrayList<UserBookmark>();
		}
		return UserBookmark.query(db, "_id IN (SELECT bookmark_id FROM " + AppStudioDatabaseHelper.TABLE_BOOKMARK_TAG + " WHERE tag_id = ?)", Rows.args(_id));
	}

	/**
	 * Inserts a new tag, or renames a stored one. A new tag whose name is already stored becomes
	 * that tag.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		try
		{
			if (_id == null)
			{
				insertOrFind(db);
			}
			else
			{
				ContentValues values = new ContentValues();
				values.put("name", name);
				db.update(TABLE, values, "_id = ?", Rows.args(_id));
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	/**
	 * Gives an unsaved tag its _id: that of the stored tag with its name, or of a new row.
	 */
	void insertOrFind(SQLiteDatabase db)
	{
		Cursor c = db.query(TABLE, new String[] { "_id" }, "name = ?", new String[] { name }, null, null, null);
		try
		{
			if (c.moveToFirst())
			{
				_id = c.getLong(0);
				return;
			}
		}
		finally
		{
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("name", name);
		_id = db.insertOrThrow(TABLE, null, values);
	}

	/**
	 * Removes the tag and takes it off its bookmarks and notes.
	 */
	public void delete(SQLiteDatabase db) throws DatabaseException
	{
		String[] args = Rows.args(_id);
		try
		{
			db.delete(AppStudioDatabaseHelper.TABLE_BOOKMARK_TAG, "tag_id = ?", args);
			db.delete(AppStudioDatabaseHelper.TABLE_NOTE_TAG, "tag_id = ?", args);
			db.delete(TABLE, "_id = ?", args);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	/**
	 * Links the tag, saving it first if it is new, to a bookmark or note row through a link table.
	 */
	void link(SQLiteDatabase db, String linkTable, String itemColumn, Long itemId)
	{
		if (_id == null)
		{
			insertOrFind(db);
		}
		ContentValues values = new ContentValues();
		values.put(itemColumn, itemId);
		values.put("tag_id", _id);
		db.insertWithOnConflict(linkTable, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * The name, as lists show it.
	 */
	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		return o instanceof UserTag && _id != null && _id.equals(((UserTag) o)._id);
	}

	@Override
	public int hashCode()
	{
		return _id == null ? System.identityHashCode(this) : _id.hashCode();
	}
}
