package com.bririlin.appstudio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per-issue display properties of the reader: whether an issue is read with hardware acceleration
 * (the issue row's accelerate flag, false unless the application config sets it).
 */
public class PageProperties
{
	/**
	 * Receives the answer of shouldAccelerateIssue.
	 */
	public interface AccelerationCallback
	{
		void notifyAcceleration(boolean shouldAccelerate);
	}

	/**
	 * Tells the callback, before returning, whether the issue wants hardware acceleration. An
	 * unknown issue does not.
	 */
	public static void shouldAccelerateIssue(Context context, SQLiteDatabase db, String issueId, AccelerationCallback callback)
	{
		boolean accelerate = false;
		if (issueId != null)
		{
			Cursor c = db.query(AppStudioDatabaseHelper.TABLE_ISSUE, new String[] { "accelerate" }, "identifier = ?",
					new String[] { issueId }, null, null, null);
			try
			{
				accelerate = c.moveToFirst() && c.getInt(0) != 0;
			}
			finally
			{
				c.close();
			}
		}
		callback.notifyAcceleration(accelerate);
	}
}
