package com.bririlin.appstudio.install;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.IssueTask;
import com.bririlin.appstudio.util.issues.DeleteIssueTask;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one IssueTaskManager per issue identifier. Entries are added in executeIssueDownload and
 * removed when ISSUE_INSTALL_COMPLETE or ISSUE_INSTALL_ENDED arrives for that identifier.
 */
public class InstallManager
{
	private static final String TAG = InstallManager.class.getSimpleName();

	// Issue-specific  install tasks
	private Map<String, IssueTaskManager> mInstallTasks = new HashMap<String, IssueTaskManager>();

	// A simple event listener to handle the initial request to install an issue which may or may not happen immediately
	private EventListener installRequestListener = new EventListener()
	{
		@Override
		public void handleEvent(Event event)
		{
			String issueId = event.getStringProperty("ISSUE_ID");
			// Ignore the request while this issue already has a task, so a repeated request never
			// starts a second install of the same issue.
			if(!mInstallTasks.containsKey(issueId))
			{
				kickoffIssueDownload(issueId);
			}
		}
	};

	// An event listener which removes the issue install task created above once the installation has completed or ended
	private EventListener installCompleteListener = new EventListener()
	{
		@Override
		public void handleEvent(Event event)
		{
			String issueId = event.getStringProperty("ISSUE_ID");
			// Removing an identifier that has no entry does nothing.
			mInstallTasks.remove(issueId);
		}
	};

	// A simple event listener to handle the request to update an installed issue which may or may not happen immediately
	private EventListener updateRequestListener = new EventListener()
	{
		@Override
		public void handleEvent(Event event)
		{
			String issueId = event.getStringProperty("ISSUE_ID");
			if(!mInstallTasks.containsKey(issueId))
			{
				kickoffIssueUpdate(issueId);
			}
		}
	};


	// store context
	private Context mContext = AppStudioCore.getAppContext();

	/**
	 * Default constructor
	 */
	public InstallManager()
	{
		AppStudioCore.getEventCentre().registerEventListener(installRequestListener, "ISSUE_INSTALL_REQUEST");
		AppStudioCore.getEventCentre().registerEventListener(updateRequestListener, "ISSUE_UPDATE_REQUEST");
		AppStudioCore.getEventCentre().registerEventListener(installCompleteListener, "ISSUE_INSTALL_COMPLETE");
		// Success and failure both free the map entry, so the issue can be requested again after
		// either outcome.
		AppStudioCore.getEventCentre().registerEventListener(installCompleteListener, "ISSUE_INSTALL_ENDED");
	}

	/**
	 * Returns null when no install is being tracked for this identifier.
	 */
	public IssueTaskState getIssueTaskState(String issueIdentifier)
	{
		IssueTaskState result = null;
		IssueTaskManager taskManager = mInstallTasks.get(issueIdentifier);
		if (taskManager != null)
		{
			result = taskManager.getIssueTaskState();
		}
		return result;
	}

	/**
	 * Kicks off the download when there is not yet an issue task
	 *
	 * @param issueId The issue id
	 */
	private void kickoffIssueDownload(String issueId)
	{
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Issue issue = Issue.issueForIdentifier(db,issueId, true);

		// only download issues whose state is 0
		if(issue != null && issue.getIssueState() == 0)
		{
			executeIssueDownload(db, issue);
		}
	}


	/**
	 * Kicks off the update of the issue
	 * @param issueId the id of the issue
	 */
	private void kickoffIssueUpdate(final String issueId)
	{
		final SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Issue issue = Issue.issueForIdentifier(db, issueId, true);

		// Delete current issue

		DeleteIssueTask deleteIssueTask = new DeleteIssueTask(DeleteIssueTask.DeleteType.UPDATE)
		{
			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				if(result)
				{
					final SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
					// Reload the issue, because the delete has changed its stored fields.
					Issue issue = Issue.issueForIdentifier(db, issueId, true);
					if(issue != null)
					{
						executeIssueDownload(db, issue);
					}
				}
			}
		};

		deleteIssueTask.execute(issue);
	}

    /**
     * starts the issue download
     *
     * @param db a open read only database
     * @param issue the issue to be downloaded
     */

	private void executeIssueDownload(SQLiteDatabase db, Issue issue)
	{
		Map<Long,IssueTask> allTasks = IssueTask.allIssueTasks(db);
		// A saved IssueTask for this issue's row lets the manager resume from its recorded state.
		// It is null when none exists.
		IssueTask issueTask = allTasks.get(issue._id);

		// Be sure to create the install task before passing to the enqueue method to prevent race conditions
		if(!mInstallTasks.containsKey(issue.getIdentifier()))
		{
			IssueTaskManager task = new IssueTaskManager(mContext, issue, issueTask);
			mInstallTasks.put(issue.getIdentifier(), task);
			task.execute();
		}
	}

	/**
	 * Gets the appropriate URL to the issue based on the current state of the bundle
	 * @param issue the issue to get the url for (must not be null)
	 * @return the best URL
	 */
	public static String getIssueUrl(Issue issue)
	{
		String url = null;
		// The retina bundle is preferred when enabled. The plain URL is used only when the retina
		// URL is null.
		if(AppStudioCore.getInstance().useRetinaBundle())
		{
			url = issue.getRetinaBundleUrl();
		}
		if(url == null)
		{
			url = issue.getUrl();
		}

		return url;
	}

}
