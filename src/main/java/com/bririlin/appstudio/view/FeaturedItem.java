package com.bririlin.appstudio.view;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One issue shown as a grid cell, together with the config it was listed under. Views observe it,
 * and its request methods send the matching EventCentre events.
 */
public class FeaturedItem implements AsymmetricItem {

	public Issue mIssue;
	public ApplicationConfig mConfig;

	private final List<FeaturedItemObserver> mObservers = new ArrayList<FeaturedItemObserver>();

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

	public boolean featuredItemIsNew() {
		throw new UnsupportedOperationException("Telling whether the issue is new not yet: issue #4");
	}

	/**
	 * Null when there is no price to show.
	 */
	public String getPrice() {
		throw new UnsupportedOperationException("Issue prices not yet: issue #4");
	}

	public String getImageUrl(PageOrientation orientation) {
		throw new UnsupportedOperationException("Cover image URLs not yet: issue #4");
	}

	/**
	 * Null when the issue has no preview image for the orientation.
	 */
	public String getImagePreviewUrl(PageOrientation orientation) {
		throw new UnsupportedOperationException("Preview image URLs not yet: issue #4");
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
	}

	public void removeFeaturedItemObserver(FeaturedItemObserver observer) {
		mObservers.remove(observer);
	}

	public void requestViewStore() {
		throw new UnsupportedOperationException("Opening the store not yet: issue #4");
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

	public void requestCancelInstall() {
		throw new UnsupportedOperationException("Cancelling an install not yet: issue #5");
	}

	public void requestPurchase() {
		throw new UnsupportedOperationException("Purchasing an issue not yet: issue #4");
	}

	/**
	 * Called when the item leaves its adapter; it drops all observers.
	 */
	public void cleanUp() {
		mObservers.clear();
	}

	/**
	 * Reloads the item's data; runs on a background thread.
	 */
	public void refresh(SQLiteDatabase db) {
		throw new UnsupportedOperationException("Refreshing a featured item not yet: issue #4");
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
