package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.install.IssueTaskState;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved progress of one issue's install, so that a stopped install resumes at its stage. There
 * is at most one per issue. A new task is NEW.
 */
public class IssueTask
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_ISSUE_TASK;

	public Long _id;
	public Issue issue;
	private IssueTaskState issueTaskState = IssueTaskState.NEW;

	public IssueTask()
	{
	}

	/**
	 * Every saved task keyed by its issue's _id. Each task's issue holds only its _id until
	 * refreshed.
	 */
	public static Map<Long, IssueTask> allIssueTasks(SQLiteDatabase db)
	{
		Map<Long, IssueTask> tasks = new HashMap<Long, IssueTask>();
		Cursor c = db.query(TABLE, null, null, null, null, null, null);
		try
		{
			while (c.moveToNext())
			{
				IssueTask task = new IssueTask();
				task._id = Rows.getLong(c, "_id");
				task.issue = Issue.lazy(Rows.getLong(c, "issue_id"));
				task.issueTaskState = IssueTaskState.valueOf(Rows.getString(c, "state"));
				tasks.put(task.issue._id, task);
			}
		}
		finally
		{
			c.close();
		}
		return tasks;
	}

	public IssueTaskState getIssueTaskState()
	{
		return issueTaskState;
	}

	public void setIssueTaskState(IssueTaskState issueTaskState)
	{
		this.issueTaskState = issueTaskState;
	}

	/**
	 * Stores the task, replacing any other saved task of the same issue.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		ContentValues values = new ContentValues();
		values.put("issue_id", issue._id);
		values.put("state", issueTaskState.name());
		try
		{
			if (_id != null)
			{
				values.put("_id", _id);
			}
			_id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (_id == -1)
			{
				_id = null;
				throw new DatabaseException("Failed to save the install task of issue " + issue._id);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	public void delete(SQLiteDatabase db) throws DatabaseException
	{
		try
		{
			db.delete(TABLE, "_id = ?", Rows.args(_id));
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}
}
