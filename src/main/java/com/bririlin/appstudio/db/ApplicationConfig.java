package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication of the application config: its identifier and title. Its issues are the issue rows
 * that point at it.
 */
public class ApplicationConfig
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_APPLICATION_CONFIG;

	public Long _id;
	public String identifier;
	public String title;

	/**
	 * A new publication; save inserts it.
	 */
	public ApplicationConfig(String identifier, String title)
	{
		this.identifier = identifier;
		this.title = title;
	}

	private ApplicationConfig()
	{
	}

	/**
	 * Inserts a new publication or updates the identifier and title of a stored one.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		ContentValues values = new ContentValues();
		values.put("identifier", identifier);
		values.put("title", title);
		_id = Rows.save(db, TABLE, _id, values);
	}

	static ApplicationConfig lazy(Long id)
	{
		ApplicationConfig config = new ApplicationConfig();
		config._id = id;
		return config;
	}

	/**
	 * The first stored publication (the app's only one when it has a single publication), or null.
	 */
	public static ApplicationConfig getRecord(Context context, SQLiteDatabase db) throws DatabaseException
	{
		List<ApplicationConfig> configs = queryOrThrow(db, null, null);
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * The stored publication with this _id, or null.
	 */
	public static ApplicationConfig configForId(SQLiteDatabase db, long id) throws DatabaseException
	{
		List<ApplicationConfig> configs = queryOrThrow(db, "_id = ?", Rows.args(id));
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * Every stored publication in the application config's order.
	 */
	public static List<ApplicationConfig> allConfigs(SQLiteDatabase db) throws DatabaseException
	{
		return queryOrThrow(db, null, null);
	}

	/**
	 * The publication's issues in the application config's order.
	 */
	public List<Issue> getIssues(SQLiteDatabase db)
	{
		return Issue.query(db, "config_id = ?", Rows.args(_id), "position, _id");
	}

	static ApplicationConfig load(SQLiteDatabase db, Long id)
	{
		List<ApplicationConfig> configs = query(db, "_id = ?", Rows.args(id));
		return configs.isEmpty() ? null : configs.get(0);
	}

	private static List<ApplicationConfig> queryOrThrow(SQLiteDatabase db, String selection, String[] selectionArgs) throws DatabaseException
	{
		try
		{
			return query(db, selection, selectionArgs);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	private static List<ApplicationConfig> query(SQLiteDatabase db, String selection, String[] selectionArgs)
	{
		List<ApplicationConfig> configs = new ArrayList<ApplicationConfig>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, "position, _id");
		try
		{
			while (c.moveToNext())
			{
				ApplicationConfig config = new ApplicationConfig();
				config._id = Rows.getLong(c, "_id");
				config.identifier = Rows.getString(c, "identifier");
				config.title = Rows.getString(c, "title");
				configs.add(config);
			}
		}
		finally
		{
			c.close();
		}
		return configs;
	}
}
