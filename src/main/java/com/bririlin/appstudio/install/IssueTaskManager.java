/*
 * Drives one issue through its install pipeline: an optional delete of stale content, then
 * download, unzip and parse, and, when search is enabled, indexing. Each stage is an async task on
 * a shared static executor, and the task's completion callback either starts the next stage or
 * ends the install through handleFailEvent. Unzip and parse write their state to the IssueTask row
 * before they start, so execute() can resume from that point. ISSUE_INSTALL_START,
 * ISSUE_INSTALL_ENDED and ISSUE_INSTALL_COMPLETE events carry ISSUE_ID to listeners such as
 * InstallManager. Download tracking messages are queued in SharedPreferences and removed once
 * sent.
 */
package com.bririlin.appstudio.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.command.IssueDownloadTrackerTask;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.IssueTask;
import com.bririlin.appstudio.install.parser.IssueParserContext;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.download.DownloadTrackingMessageBuilder;
import com.bririlin.appstudio.util.issues.DeleteIssueTask;
import com.bririlin.mobileiq.common.event.EventCentre;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IssueTaskManager
{
	private static final String TAG = IssueTaskManager.class.getSimpleName();

	// executors for download, unzip, parse, index and tracking operations
	public static Executor sDownloadExecutor = Executors.newFixedThreadPool(2);
	/**
	 * These are static and shared by every manager, so unzip, parse, index and tracking each run
	 * one task at a time across all issues, while downloads may run two at once.
	 */
	public static Executor sUnzipExecutor = Executors.newSingleThreadExecutor();
	public static Executor sParseExecutor = Executors.newSingleThreadExecutor();
	public static Executor sIndexExecutor = Executors.newSingleThreadExecutor();
    public static Executor sTrackExecutor = Executors.newSingleThreadExecutor();

	// parser context to be used for parse async tasks
	private IssueParserContext mParserContext = new IssueParserContext();
	
	// task data
	protected Context mContext;
	protected Issue mIssue;
	/**
	 * Set to null by deleteIssueTask once a saved task row has been removed.
	 */
	protected IssueTask mIssueTask;

	// constructor
	public IssueTaskManager(Context context, Issue issue, IssueTask issueTask)
	{
		mContext = context;
		mIssue = issue;
		mIssueTask = issueTask;
		
		// if no existing IssueTask, create one
		if (mIssueTask == null)
		{
			// With no stored task, an in-memory one is created and linked to the issue.
			mIssueTask = new IssueTask();
			mIssueTask.issue = mIssue;
		}

		if (this.isIssueModified())
		{
			// Persisting MODIFIED makes execute() take the delete branch first.
			updateIssueTaskState(IssueTaskState.MODIFIED);
		}
	}
	
	/**
	 * Checks whether the issue was modified after it was downloaded
	 *
	 * @return boolean
	 */
	public boolean isIssueModified()
	{
		boolean result = false;

		try 
		{
			// A refresh failure is only logged; the check goes on with whatever fields mIssue
			// already holds.
			mIssue.refreshIfLazy(AppStudioCore.getInstance().getReadableDatabase());
		}
		catch (DatabaseException | NoSuchFieldException e)
		{
			Log.e(TAG, "refresh error");
		}
		if (mIssue.lastModified != null)
		{
			long lastModified = mIssue.lastModified.getTime();
			if (mIssue.downloadedDate != null)
			{
				long downloaded = mIssue.downloadedDate.getTime();
				// For example, lastModified 2000 ms and downloaded 1000 ms gives true; equal
				// times, or either date null, give false.
				if (lastModified > downloaded)
				{
					result = true;
				}
			}
		}

		
		return result;
	}

	
	/**
	 * Starts or resumes the issue installation based on the current task state
	 */
	public void execute()
	{
		// The position of default is irrelevant in Java; any state not named here starts a
		// download. DOWNLOAD_COMPLETE and UNZIPPING resume at unzip, and UNZIP_COMPLETE and
		// PARSING resume at parse.
		switch (mIssueTask.getIssueTaskState())
		{
		case MODIFIED:
			kickOffDelete();
			break;
		default:
			kickOffDownload();
			break;
		case DOWNLOAD_COMPLETE:	
		case UNZIPPING:	
			kickOffUnzip();
			break;
		case UNZIP_COMPLETE:	
		case PARSING:
			kickOffParse();
			break;
		}
	}

	protected void updateIssueTaskState(IssueTaskState state)
	{
		try
		{
			// Any failure, including opening the database, is logged and swallowed, so the
			// pipeline keeps going even when the stored state lags behind.
			SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
			mIssueTask.setIssueTaskState(state);
			mIssueTask.save(db);
		}
		catch(Throwable e)
		{
			Log.w(TAG, "Failed to update issue task state to " + state);
		}
	}
	
	public IssueTaskState getIssueTaskState()
	{
		IssueTaskState result = null;
		if (mIssueTask != null)
		{
			result = mIssueTask.getIssueTaskState();
		}
		return result;
	}
	
	/*
	 * Pauses the thread briefly to give the garbage collector a chance to catch up when free memory is low
	 */
	private void pauseTask()
	{
		try
		{	
			float totalMem = Runtime.getRuntime().totalMemory();
			float freeMem = Runtime.getRuntime().freeMemory();
			float percentage = freeMem / totalMem;

			// runs when less than 60% of the heap is free
			if (percentage < .6 )
			{
				// try and wake up the gc
				System.gc();
				
				int gcDelayFactor = 50;
				// totalMemory is the current heap size, not the maximum. With 20% free, wait = (1
				// - 0.2) * 50 = 40 ms, so waits fall between about 20 ms at the 60% threshold and
				// 50 ms with nothing free.
				long wait = (long)((1.0F - percentage ) * gcDelayFactor); 
				Log.i(TAG, "waiting for garbage collector: " + wait);
				Thread.sleep(wait);
			}
		}
		catch (InterruptedException e)
		{
			// The interrupt is logged and not rethrown, so the task continues without the full
			// wait.
			Log.i(TAG, "GC pause interrupted");
		}
	}

	protected void kickOffDownload()
	{
		// Sent on the caller's thread before the download task is even built.
		sendIssueEvent("ISSUE_INSTALL_START");

		DefaultIssueDownloadTask.DoBeforeTask beforeTask = new DefaultIssueDownloadTask.DoBeforeTask()
		{
			@Override
			public void doBeforeTask()
			{
				// Handed to the download task as its before-task hook.
				pauseTask();
			}
		};

		DefaultIssueDownloadTask.DoOnPostExecute onPostExecute = new DefaultIssueDownloadTask.DoOnPostExecute()
		{
			@Override
			public void doOnPostExecute(String result)
			{
				// queue a tracking message for this download
				saveIssuesForTracking(DownloadTrackingMessageBuilder.createMessage(mContext, mIssue, "DOWNLOAD_COMPLETE".equals(result)), true);

                // Read after saving, so the set holds this message plus any left unsent by earlier
                // downloads, and each is sent separately.
                Set<String> trackingIssues = getPendingIssuesForTracking();

                for (final String message : trackingIssues)
                {
                    // When offline, messages remain stored for a later download to retry.
                    if(AppStudioCore.getInstance().isConnected())
                    {
                        IssueDownloadTrackerTask issueDownloadTrackerTask = new IssueDownloadTrackerTask(mContext, mIssue, message)
                        {
                            @Override
                            protected Boolean doInBackground(Void... params)
                            {
                                return super.doInBackground(params);
                            }

                            @Override
                            protected void onPostExecute(Boolean result)
                            {
                                super.onPostExecute(result);
                                if (result)
                                {
                                    // Only a successful send removes the message; failed sends
                                    // stay queued.
                                    saveIssuesForTracking(message, false);
                                }
                            }
                        };
                        issueDownloadTrackerTask.executeOnExecutor(sTrackExecutor);
                    }
                }

				if ("DOWNLOAD_COMPLETE".equals(result))
				{
					kickOffUnzip();
				}
				else
				{
					// Any result other than DOWNLOAD_COMPLETE ends the install, but only
					// DOWNLOAD_FAILED results are reported, with the prefix stripped to leave the
					// exception message.
					if(result.startsWith("DOWNLOAD_FAILED"))
					{
						trackFailedEvent(result.substring("DOWNLOAD_FAILED".length()));
					}
					handleFailEvent();
				}
			}
		};

		DefaultIssueDownloadTask downloadTask = null;
		// see if there is a custom download task class defined. If not, fall back to the default issue downloader task
		String downloadClassName = AppStudioCore.getInstance().getString(R.string.issue_download_class);
		// A custom class named in the string resource must extend DefaultIssueDownloadTask and be
		// instantiable without arguments.
		if(downloadClassName != null && downloadClassName.length() > 0)
		{
			Class downloadClass;

			try
			{
				downloadClass = Class.forName(downloadClassName);
				// The cast sits inside the try, so a wrong type is caught like a missing class and
				// falls back to the default task.
				downloadTask = (DefaultIssueDownloadTask)downloadClass.newInstance();
			}
			catch (Throwable e)
			{
				Log.w(TAG, "Failed to create downloader task from class name " + downloadClassName);
			}
		}

		if(downloadTask == null)
		{
			downloadTask = new DefaultIssueDownloadTask();
		}
		downloadTask.setBeforeTask(beforeTask);
		downloadTask.setOnPostExecuteTask(onPostExecute);
		setTaskData(downloadTask);
		// Analytics tracking below runs after the task is queued, not after it finishes.
		downloadTask.executeOnExecutor(sDownloadExecutor);

		if(AppStudioGATracker.isGAEnabled())
		{
			if(mIssue.isAutoDownload())
			{
				AppStudioCore.getInstance().getGATracker().trackAutoDownloadStartEvent(mIssue);
			}
			else
			{
				AppStudioCore.getInstance().getGATracker().trackManualDownloadStartEvent(mIssue);
			}
		}
	}

    protected void kickOffDelete()
    {
        sendIssueEvent("ISSUE_INSTALL_START");

        DeleteIssueTask task = new DeleteIssueTask(false) {
            @Override
            protected Boolean doInBackground(Issue... issues)
            {
                Issue issue = issues[0];
                final SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
                try
                {
                    // Clearing the downloaded date and download manager id makes the issue look
                    // never downloaded, so isIssueModified would report false afterwards.
                    issue.deleteContentsAndPages(db);
                    issue.setDownloadedDate(null);
                    issue.setDownloadManagerId(null);
                    issue.save(db);

                    if(Constants.ENABLE_SEARCH)
                    {
                        issue.deleteSearchData();
                    }
                }
                catch (DatabaseException e)
                {
                    Log.e(TAG,"Delete failed", e);
                }

                // Returns true even when deletion failed; onPostExecute ignores the result and
                // always downloads.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                kickOffDownload();
            }
        };
        // Runs on the task's default executor rather than one of the static ones.
        task.execute(mIssue);
    }

	private void kickOffUnzip()
	{
		// Saved before the task starts, so a restart during unzipping resumes here.
		updateIssueTaskState(IssueTaskState.UNZIPPING);

		UnzipAsyncTask task = new UnzipAsyncTask()
		{
			@Override
			protected String doIssueTaskInBackground(Void... params)
			{
				pauseTask();
				return super.doIssueTaskInBackground(params);
			}

			@Override
			protected void onIssuePostExecute(String result)
			{
				super.onIssuePostExecute(result);
				// The unzip task's status strings use the UZIP prefix, and this comparison must
				// match it exactly.
				if ("UZIP_COMPLETE".equals(result))
				{
					kickOffParse();
				}
				else
				{
					handleFailEvent();
				}

				// Failure tracking runs after handleFailEvent has already sent
				// ISSUE_INSTALL_ENDED.
				if(result.startsWith("UZIP_FAILED"))
				{
					trackFailedEvent(result.substring("UZIP_FAILED".length()));
				}
			}
		};
		setTaskData(task);
		task.executeOnExecutor(sUnzipExecutor);
	}
	
	protected void kickOffParse()
	{
		// Saved first so an interrupted parse is retried by execute().
		updateIssueTaskState(IssueTaskState.PARSING);
		
		ParseAsyncTask task = new ParseAsyncTask()
		{
			@Override
			protected String doIssueTaskInBackground(Void... params)
			{
				pauseTask();
				return super.doIssueTaskInBackground(params);
			}

			@Override
			protected void onIssuePostExecute(String result)
			{
				super.onIssuePostExecute(result);
				if ("PARSE_COMPLETE".equals(result))
				{
					handleParserCompleteEvent();
				}
				else
				{
					handleFailEvent();
				}

                if(result.startsWith("PARSE_FAILED"))
                {
                    trackFailedEvent(result.substring("PARSE_FAILED".length()));
                }
			}
		};
		setTaskData(task);
		// The same parser context object is reused by every parse this manager starts.
		task.setParserContext(mParserContext);
		task.executeOnExecutor(sParseExecutor);
	}

	/**
	 * Sets the issue task data associated with the object (usually during configuration of the async task to run)
	 * This is also achieved by the extended method to set any additional config data to run the async task
	 * @param task the async task to configure
	 */
	protected void setTaskData(IssueAsyncTask task)
	{
		// Subclasses override this to add further configuration, keeping the call to set the
		// issue.
		task.setIssue(mIssue);
	}
	
	protected void handleFailEvent()
	{
		// Removing the row means a later request starts with no stored task and therefore
		// downloads again; ENDED makes InstallManager drop this manager.
		deleteIssueTask();
		sendIssueEvent("ISSUE_INSTALL_ENDED");
	}

	protected void trackFailedEvent(String failureMessage)
	{
		if(AppStudioGATracker.isGAEnabled())
		{
			AppStudioCore.getInstance().getGATracker().trackDownloadFailedEvent(mIssue, failureMessage);
		}
	}
	
	protected void handleParserCompleteEvent()
	{
		// COMPLETE also removes this manager from InstallManager, while the indexing task below
		// still runs afterwards.
		deleteIssueTask();
		sendIssueEvent("ISSUE_INSTALL_COMPLETE");

		if(AppStudioGATracker.isGAEnabled())
		{
			AppStudioCore.getInstance().getGATracker().trackDownloadCompleteEvent(mIssue);
		}

		if(Constants.ENABLE_SEARCH)
		{
			IndexAsyncTask indexAsyncTask = new IndexAsyncTask()
			{
				@Override
				protected Void doIssueTaskInBackground(Void... params)
				{
					pauseTask();
					return super.doIssueTaskInBackground(params);
				}
			};

			setTaskData(indexAsyncTask);
			indexAsyncTask.executeOnExecutor(sIndexExecutor);

		}
	}

	private void sendIssueEvent(String eventName)
	{
		Bundle msgBundle = new Bundle();
		msgBundle.putString("ISSUE_ID", mIssue.identifier);
		EventCentre eventCentre = AppStudioCore.getEventCentre();
		eventCentre.send(eventName, msgBundle);
	}
	
	protected void deleteIssueTask()
	{
		// A null id means the task row was never saved, so nothing is deleted and the field is
		// kept.
		if (mIssueTask._id != null)
		{
			try
			{
				SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
				mIssueTask.delete(db);
			}
			catch (Throwable e)
			{
				Log.w(TAG, "Failed to delete issue task.");
			}
			
			mIssueTask = null;
		}
	}

	protected void saveIssuesForTracking(String message, boolean add)
	{
		// Null or empty messages leave the stored set untouched.
		if(message != null && message.length() > 0)
		{
			SharedPreferences sharedPreferences = AppStudioCore.getAppContext().getSharedPreferences("downloadTrackingData", Context.MODE_PRIVATE);
			// copy the stored set, the instance returned by getStringSet must not be modified
			final Set<String> trackingIssues = new HashSet<String>(sharedPreferences.getStringSet("trackingIssues", new HashSet<String>()));
			if(add)
			{
				trackingIssues.add(message);
			}
			else
			{
				trackingIssues.remove(message);
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putStringSet("trackingIssues", trackingIssues);
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}

    protected Set<String> getPendingIssuesForTracking()
    {
        SharedPreferences sharedPreferences = AppStudioCore.getAppContext().getSharedPreferences("downloadTrackingData", Context.MODE_PRIVATE);
        // No copy is made here, unlike saveIssuesForTracking; the caller only iterates over the
        // set.
        return sharedPreferences.getStringSet("trackingIssues", new HashSet<String>());
    }
}
