package com.bririlin.appstudio.install;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.AppStudioDatabaseHelper;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.install.parser.IssueParserContext;
import com.bririlin.appstudio.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Builds the search index of an installed issue: one search_index row per page of each
 * orientation, holding the issue and page identifiers and the text of the page's HTML.
 * IssueTaskManager runs it after ISSUE_INSTALL_COMPLETE when Constants.ENABLE_SEARCH is set.
 */
public class IndexAsyncTask extends IssueAsyncTask<Void, Void, Void>
{
	private static final String TAG = IndexAsyncTask.class.getSimpleName();

	public IndexAsyncTask()
	{
		super(0, 0);
	}

	@Override
	protected Void doIssueTaskInBackground(Void... params)
	{
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		File bundleFolder = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), mIssue.identifierAsDirectoryName());
		db.beginTransaction();
		try
		{
			mIssue.deleteSearchData();
			for (PageOrientation orientation : PageOrientation.values())
			{
				for (Page page : mIssue.getPagesForVariation(db, orientation))
				{
					String html = IssueParserContext.readFile(new File(bundleFolder, page.getHtmlPath()));
					ContentValues values = new ContentValues();
					values.put("issue_id", mIssue.identifier);
					values.put("page_id", page.getIdentifier());
					values.put("text", Html.fromHtml(html).toString().trim());
					db.insert(AppStudioDatabaseHelper.TABLE_SEARCH_INDEX, null, values);
				}
			}
			db.setTransactionSuccessful();
		}
		catch (IOException e)
		{
			Log.e(TAG, "Failed to index issue " + mIssue.identifier, e);
		}
		finally
		{
			db.endTransaction();
		}
		return null;
	}
}
