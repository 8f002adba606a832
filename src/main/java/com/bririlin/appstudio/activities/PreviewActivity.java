/*
 * Shows a preview of one issue, named by the identifier in the launching intent. onCreate loads
 * the issue from the readable database, wraps it with the app config in a FeaturedItem and hands
 * that to the preview view. It then puts the item's title in the action bar and records a preview
 * page view when tracking is enabled. Between onResume and onPause the activity listens for
 * ISSUE_VIEW_REQUEST events and opens the requested issue in the page viewer. Both the home arrow
 * and back simply finish the activity.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.view.FeaturedItem;
import com.bririlin.appstudio.view.FeaturedViewHolder;
import com.bririlin.appstudio.view.PreviewFeaturedItemView;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventCentre;
import com.bririlin.mobileiq.common.event.EventListener;

public class PreviewActivity extends AppStudioActivity {
	
    public static final String EXTRA_KEY_ISSUE_IDENTIFIER = "page_view_activity_extra_issue";
    public static final String EXTRA_KEY_CONFIG_ID = "EXTRA_KEY_CONFIG_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById below. Both the phone and the tablet layout
		// have to contain a preview_item view of type PreviewFeaturedItemView.
		setContentView(getContentView());
		
	    String issueIdentifier = getIntent().getStringExtra(EXTRA_KEY_ISSUE_IDENTIFIER);
		Issue issue = Issue.issueForIdentifier(AppStudioCore.getInstance().getReadableDatabase(), issueIdentifier, true);
		FeaturedItem featuredItem = new FeaturedItem(issue, findAppConfig());
		PreviewFeaturedItemView previewFeatureItemView = (PreviewFeaturedItemView) findViewById(R.id.preview_item);
		previewFeatureItemView.setFeaturedItem(featuredItem, new FeaturedViewHolder(), getOrientation(), false, false, AppStudioCore.getInstance().isSmartPhone());
		configActionBar(featuredItem.getTitle());
		
		if(AppStudioGATracker.isGAEnabled()){
			AppStudioCore.getInstance().getGATracker().trackIssuePreviewPage(featuredItem.getItemIdentifier());
		}
	}
	
	public int getContentView() {
		// Phones get the phone preview layout, and every other device gets the tablet one.
		return AppStudioCore.getInstance().isSmartPhone() ? R.layout.phone_preview_page : R.layout.tablet_preivew_page;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventCentre eventCentre = AppStudioCore.getEventCentre();
		eventCentre.unregisterEventListener("ISSUE_VIEW_REQUEST", mViewRequestListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventCentre eventCentre = AppStudioCore.getEventCentre();
		eventCentre.registerEventListener(mViewRequestListener, "ISSUE_VIEW_REQUEST");
	}
	
	public void configActionBar(String pageTitle){
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(pageTitle);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home: 
	            finish(); 
	            break; 
	    }
	    // Returning true for every item marks all menu selections as handled here.
	    return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void viewIssue(final String identifier) {
		AppStudioCore.getInstance().startPageViewActivity(this, identifier, new PageProperties.AccelerationCallback() {
			@Override
			public void notifyAcceleration(boolean shouldAccelerate) {
				if(isGAEnabled()){
					AppStudioCore.getInstance().getGATracker().trackIssueOpenedEvent(identifier);
				}
			}
		});
	}
	
	protected ApplicationConfig findAppConfig() {
		try {
			SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
			// getLongExtra returns the default -1 when the extra is absent.
			long configId = getIntent().getLongExtra(EXTRA_KEY_CONFIG_ID, -1);
			if (configId == -1) {
				// no config was passed so assume 1 config
				return ApplicationConfig.getRecord(this, db);
			} else {
				return ApplicationConfig.configForId(db, configId);
			}
		} catch (DatabaseException dbe) {
			// Database failures are rethrown unchecked, so a failed config lookup ends onCreate
			// with this exception rather than with a null config.
			throw new RuntimeException("Failed to get app config for store page", dbe);
		}
	} 

	private EventListener mViewRequestListener = new EventListener(){
		@Override
		public void handleEvent(final Event event) {
			final String issueIdentifier = event.getStringProperty("ISSUE_ID");
			// Events carrying no ISSUE_ID are ignored.
			if (issueIdentifier != null){
				viewIssue(issueIdentifier);
			}
		}
	};

}
