package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A note the user wrote on a page: a title (name) and a text. It belongs to the page (by
 * identifier) and to the page's orientation; tags attach to it through the note_tag table.
 */
public class UserNote
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_USER_NOTE;

	public Long _id;
	public Long issueId;
	public String pageIdentifier;
	public String name;
	public String text;
	public boolean isLandscape;
	public Date created;

	private UserNote()
	{
	}

	public Long getId()
	{
		return _id;
	}

	/**
	 * Stores a new note on the page, in the page's orientation, and returns it.
	 */
	public static UserNote addUserNote(SQLiteDatabase db, Page page, String title, String text)
	{
		UserNote note = new UserNote();
		note.issueId = page.issueId;
		note.pageIdentifier = page.getIdentifier();
		note.name = title;
		note.text = text;
		note.isLandscape = page.getOrientation() == PageOrientation.LANDSCAPE;
		note.created = new Date();
		ContentValues values = new ContentValues();
		values.put("issue_id", note.issueId);
		values.put("page_identifier", note.pageIdentifier);
		values.put("name", title);
		values.put("text", text);
		values.put("is_landscape", note.isLandscape ? 1 : 0);
		Rows.putDate(values, "created", note.created);
		note._id = db.insertOrThrow(TABLE, null, values);
		return note;
	}

	/**
	 * The page's notes for the orientation, newest first; empty for a null page.
	 */
	public static List<UserNote> getCurrentPageNote(Page page, PageOrientation orientation)
	{
		if (page == null)
		{
			return new ArrayList<UserNote>();
		}
		return query(AppStudioCore.getInstance().getReadableDatabase(), "page_identifier = ? AND is_landscape = ?",
				Rows.args(page.getIdentifier(), orientation == PageOrientation.LANDSCAPE ? 1 : 0));
	}

	/**
	 * Every note, newest first.
	 */
	public static List<UserNote> getAllNote()
	{
		return query(AppStudioCore.getInstance().getReadableDatabase(), null, null);
	}

	/**
	 * The stored note with this _id, or null.
	 */
	public static UserNote getNoteById(long id)
	{
		List<UserNote> notes = query(AppStudioCore.getInstance().getReadableDatabase(), "_id = ?", Rows.args(id));
		return notes.isEmpty() ? null : notes.get(0);
	}

	static List<UserNote> query(SQLiteDatabase db, String selection, String[] selectionArgs)
	{
		List<UserNote> notes = new ArrayList<UserNote>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "created DESC, _id DESC");
		try
		{
			while (c.moveToNext())
			{
				UserNote note = new UserNote();
				note._id = Rows.getLong(c, "_id");
				note.issueId = Rows.getLong(c, "issue_id");
				note.pageIdentifier = Rows.getString(c, "page_identifier");
				note.name = Rows.getString(c, "name");
				note.text = Rows.getString(c, "text");
				note.isLandscape = Rows.getBoolean(c, "is_landscape");
				note.created = Rows.getDate(c, "created");
				notes.add(note);
			}
		}
		finally
		{
			c.close();
		}
		return notes;
	}

	/**
	 * Puts the tag on the note, saving the tag first if it is new.
	 */
	public void addTag(SQLiteDatabase db, UserTag tag)
	{
		tag.link(db, AppStudioDatabaseHelper.TABLE_NOTE_TAG, "note_id", _id);
	}

	/**
	 * The note's tags, by name.
	 */
	public List<UserTag> getTags(SQLiteDatabase db)
	{
		return UserTag.query(db, "_id IN (SELECT tag_id FROM " + AppStudioDatabaseHelper.TABLE_NOTE_TAG + " WHERE note_id = ?)", Rows.args(_id));
	}

	/**
	 * Writes the note's name and text and gives it these tags, saving new ones. A note that was
	 * deleted stays deleted.
	 */
	public void update(SQLiteDatabase db, List<UserTag> tags)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("text", text);
		if (db.update(TABLE, values, "_id = ?", Rows.args(_id)) == 0)
		{
			return;
		}
		db.delete(AppStudioDatabaseHelper.TABLE_NOTE_TAG, "note_id = ?", Rows.args(_id));
		for (UserTag tag : tags)
		{
			addTag(db, tag);
		}
	}

	/**
	 * Removes the note and its tag links.
	 */
	public void delete(SQLiteDatabase db) throws DatabaseException
	{
		String[] args = Rows.args(_id);
		try
		{
			db.delete(AppStudioDatabaseHelper.TABLE_NOTE_TAG, "note_id = ?", args);
			db.delete(TABLE, "_id = ?", args);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}
}
