package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;

import java.util.Date;

/**
 * Reads nullable column values from cursors, writes them into ContentValues and saves rows for the
 * entities of this package.
 */
final class Rows
{
	private Rows()
	{
	}

	static Long getLong(Cursor c, String column)
	{
		int index = c.getColumnIndexOrThrow(column);
		return c.isNull(index) ? null : c.getLong(index);
	}

	static int getInt(Cursor c, String column)
	{
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	static boolean getBoolean(Cursor c, String column)
	{
		return getInt(c, column) != 0;
	}

	static String getString(Cursor c, String column)
	{
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	static Date getDate(Cursor c, String column)
	{
		Long time = getLong(c, column);
		return time == null ? null : new Date(time);
	}

	static void putDate(ContentValues values, String column, Date date)
	{
		values.put(column, date == null ? null : date.getTime());
	}

	static String[] args(Object... values)
	{
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Inserts the row when it has no _id yet, else updates it; returns its _id.
	 */
	static Long save(SQLiteDatabase db, String table, Long id, ContentValues values) throws DatabaseException
	{
		try
		{
			if (id == null)
			{
				return db.insertOrThrow(table, null, values);
			}
			db.update(table, values, "_id = ?", args(id));
			return id;
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}
}
