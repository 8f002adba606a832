package com.bririlin.appstudio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database and creates its schema: the publications and issues of the
 * application config, each installed issue's sections, pages and contents, the install tasks, the
 * user's bookmarks, notes and tags, and the search index.
 */
public class AppStudioDatabaseHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "appstudio.db";
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_APPLICATION_CONFIG = "application_config";
	public static final String TABLE_ISSUE = "issue";
	public static final String TABLE_SECTION = "section";
	public static final String TABLE_PAGE = "page";
	public static final String TABLE_CONTENT = "content";
	public static final String TABLE_ISSUE_TASK = "issue_task";
	public static final String TABLE_USER_BOOKMARK = "user_bookmark";
	public static final String TABLE_USER_NOTE = "user_note";
	public static final String TABLE_USER_TAG = "user_tag";
	public static final String TABLE_BOOKMARK_TAG = "bookmark_tag";
	public static final String TABLE_NOTE_TAG = "note_tag";
	public static final String TABLE_SEARCH_INDEX = "search_index";

	private static final String[] SCHEMA = {
		// one row per publication of the application config
		"CREATE TABLE application_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT NOT NULL UNIQUE, "
				+ "title TEXT, position INTEGER NOT NULL DEFAULT 0)",
		// dates are epoch milliseconds; state is the issue state code; supported_orientation is
		// 0 (both) or a PageOrientation code
		"CREATE TABLE issue (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT NOT NULL UNIQUE, config_id INTEGER, "
				+ "title TEXT, publication_title TEXT, cover_portrait_url TEXT, cover_landscape_url TEXT, "
				+ "preview_portrait_url TEXT, preview_landscape_url TEXT, bundle_url TEXT, retina_bundle_url TEXT, "
				+ "price TEXT, purchase_method TEXT, last_modified INTEGER, downloaded_date INTEGER, download_manager_id INTEGER, "
				+ "state INTEGER NOT NULL DEFAULT 0, last_viewed_page_id TEXT, supported_orientation INTEGER NOT NULL DEFAULT 0, "
				+ "auto_download INTEGER NOT NULL DEFAULT 0, accelerate INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL DEFAULT 0)",
		"CREATE TABLE section (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER NOT NULL, identifier TEXT, title TEXT, "
				+ "position INTEGER NOT NULL DEFAULT 0)",
		// page identifiers are unique across issues (Page.pageForIdentifier takes no issue);
		// orientation is a PageOrientation code; the paths are relative to the issue's bundle folder
		"CREATE TABLE page (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER NOT NULL, section_id INTEGER, "
				+ "identifier TEXT NOT NULL UNIQUE, orientation INTEGER NOT NULL, position INTEGER NOT NULL DEFAULT 0, "
				+ "html_path TEXT, thumbnail_path TEXT)",
		// type is a ContentType name
		"CREATE TABLE content (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER NOT NULL, page_id INTEGER NOT NULL, "
				+ "identifier TEXT, title TEXT, type TEXT, social_comment TEXT, position INTEGER NOT NULL DEFAULT 0)",
		// state is an IssueTaskState name
		"CREATE TABLE issue_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER NOT NULL UNIQUE, state TEXT NOT NULL)",
		// bookmarks and notes point at a page by identifier, so they outlive an issue update
		"CREATE TABLE user_bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER, page_identifier TEXT NOT NULL, "
				+ "title TEXT, is_landscape INTEGER NOT NULL, created INTEGER)",
		"CREATE TABLE user_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, issue_id INTEGER, page_identifier TEXT NOT NULL, "
				+ "name TEXT, text TEXT, is_landscape INTEGER NOT NULL, created INTEGER)",
		"CREATE TABLE user_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)",
		"CREATE TABLE bookmark_tag (bookmark_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (bookmark_id, tag_id))",
		"CREATE TABLE note_tag (note_id INTEGER NOT NULL, tag_id INTEGER NOT NULL, PRIMARY KEY (note_id, tag_id))",
		// issue_id and page_id hold the issue and page identifiers
		"CREATE TABLE search_index (issue_id TEXT NOT NULL, page_id TEXT NOT NULL, text TEXT)"
	};

	private static final String[] TABLES = {
		TABLE_APPLICATION_CONFIG, TABLE_ISSUE, TABLE_SECTION, TABLE_PAGE, TABLE_CONTENT, TABLE_ISSUE_TASK,
		TABLE_USER_BOOKMARK, TABLE_USER_NOTE, TABLE_USER_TAG, TABLE_BOOKMARK_TAG, TABLE_NOTE_TAG, TABLE_SEARCH_INDEX
	};

	public AppStudioDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		for (String sql : SCHEMA)
		{
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// there is only version 1: an unknown older schema is rebuilt
		for (String table : TABLES)
		{
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
