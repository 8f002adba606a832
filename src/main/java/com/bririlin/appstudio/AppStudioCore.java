/*
 * Acts as the per-process hub the screens reach through the static getInstance, which takes its
 * one instance from the application's getAppStudioCoreInstance. The event centre is made with the
 * instance and the install manager on a getInstance call once appContext is set; the other shared
 * helpers (database helper, config manager, GA tracker and helper, title provider, media player,
 * history, image downloader, account manager) are built on first request under the instance's lock
 * and then reused. Device facts such as phone or tablet, density, width and connectivity are read
 * from the application on each call rather than cached. Opening the reader goes through the
 * three-argument startPageViewActivity, which asks PageProperties about acceleration and then
 * calls the four-argument form, which may store a start page before launching.
 */
package com.bririlin.appstudio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.activities.SettingsActivity;
import com.bririlin.appstudio.activities.SplashActivity;
import com.bririlin.appstudio.activities.StoreActivity;
import com.bririlin.appstudio.activities.TabletBookmarkActivity;
import com.bririlin.appstudio.db.AppStudioDatabaseHelper;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.install.InstallManager;
import com.bririlin.appstudio.smartphone.activity.SmartPhonePageViewActivity;
import com.bririlin.appstudio.tracking.AppStudioGAHelper;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.tracking.AppStudioGATrackerV3;
import com.bririlin.appstudio.util.ApplicationConfigManager;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.HistoryManager;
import com.bririlin.appstudio.util.ImageDownloader;
import com.bririlin.appstudio.util.LazyMediaPlayer;
import com.bririlin.appstudio.util.UserItemTitleProvider;
import com.bririlin.appstudio.util.subscription.AccountManager;
import com.bririlin.mobileiq.common.event.EventCentre;
import com.mobileiq.android.db.DatabaseException;

import java.io.File;

/**
 * The app's hub: one instance per process, made by the application's createAppStudioCoreInstance.
 * It owns the database, the event centre and the managers the screens and tasks share, knows the
 * device, and names the activities the app routes to.
 */
public class AppStudioCore {

	/**
	 * Not assigned in this class; getInstance builds the install manager only once this is
	 * non-null.
	 */
	public static Context appContext;
	public static boolean mShouldCurrentlyReadingVisible = false;
	public static String searchQuery;

	/**
	 * Made with the instance, so getEventCentre works before any getInstance call has built the
	 * install manager.
	 */
	private final EventCentre mEventCentre = new EventCentre();
	// made on the first getInstance once appContext is set
	private InstallManager mInstallManager;

	private AppStudioDatabaseHelper mDatabaseHelper;
	private ApplicationConfigManager mApplicationConfigManager;
	private AppStudioGATracker mGATracker;
	private AppStudioGAHelper mGAHelper;
	private UserItemTitleProvider mUserItemTitleProvider;
	private LazyMediaPlayer mMediaPlayer;
	private HistoryManager mHistoryManager;
	private ImageDownloader mImageDownloader;
	private AccountManager mAccountManager;
	private View mMediaControllerAnchor;

	/**
	 * Each call takes the core's monitor, the same lock the synchronized getters use. A call made
	 * while appContext is still null returns the core without an install manager, and a later call
	 * fills it in once.
	 */
	public static AppStudioCore getInstance() {
		AppStudioCore core = AppStudioCoreApplication.sInstance.getAppStudioCoreInstance();
		synchronized (core) {
			if (core.mInstallManager == null && appContext != null) {
				core.mInstallManager = new InstallManager();
			}
		}
		return core;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The application's event centre; the push managers use it during the application's onCreate.
	 */
	public static EventCentre getEventCentre() {
		// Skips getInstance, so no lock is taken and no install manager is built here.
		return AppStudioCoreApplication.sInstance.getAppStudioCoreInstance().mEventCentre;
	}

	/**
	 * Closes the database helper only if a database was ever requested.
	 */
	public void onTerminate() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
		}
	}

	public Class<?> getNotificationLaunchActivityClass() {
		return SplashActivity.class;
	}

	public Class<?> getIssueManagerActivityClass() {
		return StoreActivity.class;
	}

	public Class<?> getBookmarkActivityClass() {
		return TabletBookmarkActivity.class;
	}

	public Class<?> getSettingsActivityClass() {
		return SettingsActivity.class;
	}

	/**
	 * Applies the configured orientation of the device type: "portrait", "landscape" or "sensor".
	 */
	public void setActivityOrientation(Activity activity) {
		// Example: on a phone whose PHONE_ORIENTATION is "portrait" the screen locks to portrait.
		// The literal is on the left of equals, so any other value, null included, falls through
		// to sensor.
		String orientation = isSmartPhone() ? Constants.PHONE_ORIENTATION : Constants.TABLET_ORIENTATION;
		if ("portrait".equals(orientation)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("landscape".equals(orientation)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public boolean enabledMultiPub() {
		return Constants.ENABLE_MULTI_PUB;
	}

	public boolean isAppStudioApp() {
		return true;
	}

	public boolean isSmartPhone() {
		return AppStudioCoreApplication.sInstance.isSmartPhone;
	}

	private DisplayMetrics getDisplayMetrics() {
		return AppStudioCoreApplication.sInstance.getResources().getDisplayMetrics();
	}

	/**
	 * The product is a float before rounding: with density 1.5, 10 dp gives 15 and 3 dp gives 4.5,
	 * which rounds to 5.
	 */
	public int convertDipToPixels(int dp) {
		return Math.round(dp * getDisplayMetrics().density);
	}

	public int getDeviceWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getEightyPercentWidth() {
		// The cast truncates: a width of 1081 gives 864.8, returned as 864.
		return (int) (getDeviceWidth() * 0.8);
	}

	public boolean useRetinaBundle() {
		// DENSITY_XHIGH is 320 dpi, so any screen at 320 dpi or above takes the retina bundle.
		return getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppStudioCoreApplication.sInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as not connected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public String getString(int resId) {
		return AppStudioCoreApplication.sInstance.getString(resId);
	}

	/**
	 * The folder under the app's files directory with the given name, or the files directory itself
	 * for null; it is created when missing.
	 */
	public File getAppStudioFilesDirectory(String name) {
		File directory = AppStudioCoreApplication.sInstance.getFilesDir();
		if (name != null) {
			directory = new File(directory, name);
		}
		// An existing folder is left as it is; the File is returned whatever mkdirs reports.
		directory.mkdirs();
		return directory;
	}

	/**
	 * One helper per core, guarded by the core's monitor and shared by the readable and writable
	 * calls below.
	 */
	private synchronized AppStudioDatabaseHelper getDatabaseHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new AppStudioDatabaseHelper(AppStudioCoreApplication.sInstance);
		}
		return mDatabaseHelper;
	}

	public SQLiteDatabase getReadableDatabase() {
		return getDatabaseHelper().getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return getDatabaseHelper().getWritableDatabase();
	}

	/**
	 * Like the getters below, it builds on the first call under the core's lock, so concurrent
	 * first calls receive the same object.
	 */
	public synchronized ApplicationConfigManager getApplicationConfigManager() {
		if (mApplicationConfigManager == null) {
			mApplicationConfigManager = new ApplicationConfigManager(AppStudioCoreApplication.sInstance);
		}
		return mApplicationConfigManager;
	}

	public synchronized AppStudioGATracker getGATracker() {
		if (mGATracker == null) {
			// Callers see only the AppStudioGATracker type; the instance is the V3 tracker.
			mGATracker = new AppStudioGATrackerV3(AppStudioCoreApplication.sInstance);
		}
		return mGATracker;
	}

	public synchronized AppStudioGAHelper getAppStudioGAHelper() {
		if (mGAHelper == null) {
			mGAHelper = new AppStudioGAHelper();
		}
		return mGAHelper;
	}

	public synchronized UserItemTitleProvider getUserItemTitleProvider() {
		if (mUserItemTitleProvider == null) {
			mUserItemTitleProvider = new UserItemTitleProvider();
		}
		return mUserItemTitleProvider;
	}

	public synchronized LazyMediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new LazyMediaPlayer();
		}
		return mMediaPlayer;
	}

	public synchronized HistoryManager getHistoryManager() {
		if (mHistoryManager == null) {
			mHistoryManager = new HistoryManager();
		}
		return mHistoryManager;
	}

	public synchronized ImageDownloader getImageDownloader() {
		if (mImageDownloader == null) {
			mImageDownloader = new ImageDownloader();
		}
		return mImageDownloader;
	}

	public synchronized AccountManager getAccountManager() {
		if (mAccountManager == null) {
			mAccountManager = new AccountManager();
		}
		return mAccountManager;
	}

	/**
	 * A single shared slot: the last screen to set it wins, and the getter returns null until
	 * something is set.
	 */
	public void setMediaControllerAnchor(View anchor) {
		mMediaControllerAnchor = anchor;
	}

	public View getMediaControllerAnchor() {
		return mMediaControllerAnchor;
	}

	/**
	 * Opens the reader of the device type on the issue, once PageProperties has said whether the
	 * issue wants hardware acceleration; the callback hears the same answer.
	 */
	public void startPageViewActivity(final Activity activity, final String issueId,
			final PageProperties.AccelerationCallback callback) {
		// Only a readable database is needed for the check. The reader is launched before the
		// caller's callback hears the answer.
		PageProperties.shouldAccelerateIssue(activity, getReadableDatabase(), issueId,
				new PageProperties.AccelerationCallback() {
					@Override
					public void notifyAcceleration(boolean shouldAccelerate) {
						// A null page id leaves the issue's stored last viewed page untouched, so
						// the reader resumes where it was left.
						startPageViewActivity(activity, issueId, null, shouldAccelerate);
						if (callback != null) {
							callback.notifyAcceleration(shouldAccelerate);
						}
					}
				});
	}

	/**
	 * Opens the reader on the issue. The reader opens at the issue's last viewed page, so a given
	 * page is stored as that first.
	 */
	public void startPageViewActivity(Activity activity, String issueId, String pageId, boolean accelerate) {
		if (pageId != null) {
			SQLiteDatabase db = getWritableDatabase();
			// An unknown issue id skips the save; the reader is still started with that id.
			Issue issue = Issue.issueForIdentifier(db, issueId, false);
			if (issue != null) {
				issue.setLastViewedPageId(pageId);
				try {
					issue.save(db);
				} catch (DatabaseException e) {
					// A failed save is rethrown unchecked, so the reader is not started on the
					// wrong page.
					throw new IllegalStateException("Could not store the page to open", e);
				}
			}
		}
		// Both readers take their extras under PageViewActivity's keys.
		Intent intent = new Intent(activity, isSmartPhone() ? SmartPhonePageViewActivity.class : PageViewActivity.class);
		intent.putExtra(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, issueId);
		intent.putExtra(PageViewActivity.EXTRA_KEY_ACCELERATE, accelerate);
		if (activity instanceof PageViewActivity) {
			// The reader restarts itself: a new window takes the acceleration flag.
			activity.finish();
		} else {
			// An open reader is brought forward and switches to the issue in onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		// In the restart branch this runs after finish, which only marks the current reader to
		// close, so it can still start the new one.
		activity.startActivity(intent);
	}
}
