package com.bririlin.appstudio.view;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.Toast;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.BaseLeftMenuManagerFragmentActivity;
import com.bririlin.appstudio.billing.BillingService;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.install.IssueAsyncTask;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventListener;
import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One issue shown as a grid cell, together with the config it was listed under. Views observe it,
 * and its request methods send the matching EventCentre events. While it has observers it passes
 * its issue's download progress and install events on to them, on the main thread, reloading the
 * issue first on an install event.
 */
public class FeaturedItem implements AsymmetricItem {

	/**
	 * How long after its last modification a never opened issue counts as new.
	 */
	private static final long NEW_ISSUE_PERIOD_MS = TimeUnit.DAYS.toMillis(30);

	// Replaced by refresh on a background thread and read on the UI thread.
	public volatile Issue mIssue;
	public ApplicationConfig mConfig;

	private final List<FeaturedItemObserver> mObservers = new ArrayList<FeaturedItemObserver>();

	private static final String[] INSTALL_EVENTS = { "DOWNLOAD_PROGRESS", "ISSUE_INSTALL_START", "ISSUE_STATE_UPDATED",
			"ISSUE_INSTALL_COMPLETE", "ISSUE_INSTALL_ENDED" };

	// EventCentre delivers on the main thread
	private final EventListener mInstallListener = new EventListener() {
		@Override
		public void handleEvent(Event event) {
			if (!getItemIdentifier().equals(event.getStringProperty("ISSUE_ID"))) {
				return;
			}
			List<FeaturedItemObserver> observers = new ArrayList<FeaturedItemObserver>(mObservers);
			if ("DOWNLOAD_PROGRESS".equals(event.getName())) {
				long total = event.getBundle().getLong("BYTES_EXPECTED");
				long soFar = event.getBundle().getLong("BYTES_SO_FAR");
				for (FeaturedItemObserver observer : observers) {
					if (total > 0) {
						observer.notifyDownloadProgress(soFar, total, true);
					} else {
						observer.notifyDownloadProgressIndeterminate();
					}
				}
			} else {
				refresh(AppStudioCore.getInstance().getReadableDatabase());
				for (FeaturedItemObserver observer : observers) {
					observer.notifyStateUpdated(event);
				}
			}
		}
	};

	public FeaturedItem(Issue issue, ApplicationConfig config) {
		mIssue = issue;
		mConfig = config;
	}

	public long getItemId() {
		return mIssue._id;
	}

	public String getItemIdentifier() {
		return mIssue.getIdentifier();
	}

	public String getTitle() {
		return mIssue.getTitle();
	}

	public String getPublication() {
		return mIssue.getPublicationTitle();
	}

	public int getIssueState() {
		return mIssue.getIssueState();
	}

	/**
	 * An issue is new when it is not installed (state 2), has never been opened (no last viewed
	 * page) and was last modified within the last 30 days. An issue without a modification date is
	 * not new.
	 */
	public boolean featuredItemIsNew() {
		Issue issue = mIssue;
		return issue.getIssueState() != 2 && issue.getLastViewedPageId() == null && issue.lastModified != null
				&& System.currentTimeMillis() - issue.lastModified.getTime() <= NEW_ISSUE_PERIOD_MS;
	}

	/**
	 * The issue's price, or null for a free issue (there is no price to show).
	 */
	public String getPrice() {
		return mIssue.getPrice();
	}

	/**
	 * The cover URL for the orientation, or the other orientation's cover when the issue has none
	 * for it; null when it has neither.
	 */
	public String getImageUrl(PageOrientation orientation) {
		String url = mIssue.getCoverUrl(orientation);
		if (url == null) {
			url = mIssue.getCoverUrl(orientation == PageOrientation.LANDSCAPE ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE);
		}
		return url;
	}

	/**
	 * Null when the issue has no preview image for the orientation.
	 */
	public String getImagePreviewUrl(PageOrientation orientation) {
		return mIssue.getPreviewUrl(orientation);
	}

	/**
	 * The observers already registered are told first, so another view bound to this item can
	 * detach itself.
	 */
	public void addFeaturedItemObserver(FeaturedItemObserver newObserver) {
		// A copy, because an observer may remove itself while it is being told.
		for (FeaturedItemObserver observer : new ArrayList<FeaturedItemObserver>(mObservers)) {
			observer.notifyObserverAdded(newObserver);
		}
		mObservers.add(newObserver);
		for (String name : INSTALL_EVENTS) {
			AppStudioCore.getEventCentre().registerEventListener(mInstallListener, name);
		}
	}

	public void removeFeaturedItemObserver(FeaturedItemObserver observer) {
		mObservers.remove(observer);
		if (mObservers.isEmpty()) {
			stopListening();
		}
	}

	private void stopListening() {
		for (String name : INSTALL_EVENTS) {
			AppStudioCore.getEventCentre().unregisterEventListener(name, mInstallListener);
		}
	}

	/**
	 * Opens the issue manager for this item's publication.
	 */
	public void requestViewStore() {
		Intent intent = new Intent(AppStudioCore.getAppContext(), AppStudioCore.getInstance().getIssueManagerActivityClass());
		intent.putExtra(BaseLeftMenuManagerFragmentActivity.EXTRA_KEY_CONFIG_ID, mConfig._id.longValue());
		// Started from the application context, which is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppStudioCore.getAppContext().startActivity(intent);
	}

	public void requestViewIssue() {
		sendIssueEvent("ISSUE_VIEW_REQUEST");
	}

	public void requestUpdateIssue() {
		sendIssueEvent("ISSUE_UPDATE_REQUEST");
	}

	public void requestInstall() {
		sendIssueEvent("ISSUE_INSTALL_REQUEST");
	}

	/**
	 * Cancels the running install stage of the issue; the install then ends with the issue
	 * downloadable. With no stage running (the app stopped during the install) the issue is made
	 * downloadable here, and its next install resumes at the saved stage. The cancel is tracked.
	 */
	public void requestCancelInstall() {
		if (!IssueAsyncTask.cancelRunningTask(getItemIdentifier())) {
			IssueAsyncTask.updateIssueState(mIssue, 0);
		}
		if (AppStudioGATracker.isGAEnabled()) {
			AppStudioCore.getInstance().getGATracker().trackDownloadCancelledEvent(mIssue);
		}
	}

	/**
	 * Buys the issue through the billing service (BillingService in stubs/, which answers unpaid).
	 * A paid issue becomes downloadable (state 0); an unpaid one stays in the buy state and the
	 * user is told. Either outcome is tracked.
	 */
	public void requestPurchase() {
		String productId = getItemIdentifier();
		AppStudioGATracker tracker = AppStudioGATracker.isGAEnabled() ? AppStudioCore.getInstance().getGATracker() : null;
		if (BillingService.purchase(productId)) {
			mIssue.setIssueState(0);
			try {
				mIssue.save(AppStudioCore.getInstance().getWritableDatabase());
			} catch (DatabaseException e) {
				throw new IllegalStateException("Could not store the purchase", e);
			}
			if (tracker != null) {
				tracker.trackProductPurchaseCompletedEvent(productId);
			}
			for (FeaturedItemObserver observer : new ArrayList<FeaturedItemObserver>(mObservers)) {
				observer.notifyStateUpdated(null);
			}
		} else {
			if (tracker != null) {
				tracker.trackProductPurchaseFailedEvent(productId);
			}
			Toast.makeText(AppStudioCore.getAppContext(), R.string.purchase_fail_generic_toast_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called when the item leaves its adapter; it drops all observers.
	 */
	public void cleanUp() {
		mObservers.clear();
		stopListening();
	}

	/**
	 * Reloads the issue from db by its identifier; runs on a background thread. An issue that is no
	 * longer stored keeps its last loaded data.
	 */
	public void refresh(SQLiteDatabase db) {
		Issue issue = Issue.issueForIdentifier(db, getItemIdentifier(), true);
		if (issue != null) {
			mIssue = issue;
		}
	}

	private void sendIssueEvent(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("ISSUE_ID", getItemIdentifier());
		AppStudioCore.getEventCentre().send(name, bundle);
	}

	@Override
	public int getColumnSpan() {
		return 1;
	}

	@Override
	public int getRowSpan() {
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the issue identifier and the config id. There is no CREATOR yet: reading an item back
	 * would need the database.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getItemIdentifier());
		dest.writeValue(mConfig._id);
	}
}
