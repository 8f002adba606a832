/*
 * Shows the downloaded publications for the current app config as a multi-column list, and opens
 * an issue when asked. The list is rebuilt from PublicationHelper each time the activity resumes,
 * so it reflects downloads made elsewhere. Between onResume and onPause it listens on the event
 * centre for ISSUE_VIEW_REQUEST events and passes their ISSUE_ID to viewIssue, which starts the
 * page viewer.
 */
package com.bririlin.appstudio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.util.PublicationHelper;
import com.bririlin.appstudio.view.DownloadedManagerAdapter;
import com.bririlin.appstudio.view.FeaturedItem;
import com.bririlin.appstudio.view.MultiItemRowListAdapter;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventCentre;
import com.bririlin.mobileiq.common.event.EventListener;

import java.util.List;

public class DownloadedActivity extends BaseLeftMenuManagerFragmentActivity {
	protected ApplicationConfig mConfig;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The config is fetched before super.onCreate, so the field is already set for anything
		// the base class runs during its own onCreate.
		mConfig = findAppConfig();
		super.onCreate(savedInstanceState);
		// The list is built once here, and on first start onResume builds it again straight after
		// with a freshly fetched config.
		setupListView();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest intent rather
		// than the one that first launched the activity.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		final EventCentre eventCentre = AppStudioCore.getEventCentre();
		// This pairs with the registration in onResume, so issue view requests are ignored while
		// the activity is not in the foreground.
		eventCentre.unregisterEventListener("ISSUE_VIEW_REQUEST", mViewRequestListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mConfig = findAppConfig();
		setupListView();
		final EventCentre eventCentre = AppStudioCore.getEventCentre();
		eventCentre.registerEventListener(mViewRequestListener, "ISSUE_VIEW_REQUEST");
	}

	@Override
	protected void trackGACurPage() {
		AppStudioCore.getInstance().getGATracker().trackDownloadedPage();
	}

	protected void setupListView() {
		final List<FeaturedItem> featuredItemsList = PublicationHelper.getPublicationItems(mConfig, true);
		final ListView listView = (ListView)findViewById(R.id.downloaded_list);

        final TextView emptyTextView = (TextView)findViewById(R.id.empty_message);
        listView.setEmptyView(emptyTextView);

		final DownloadedManagerAdapter downloadedAdapter = new DownloadedManagerAdapter(this, featuredItemsList, false);
		// The downloaded adapter is wrapped so that rows are laid out with the resource-defined
		// column count and the margin from getMargin.
		MultiItemRowListAdapter adapter = new MultiItemRowListAdapter(this, downloadedAdapter, getNumColumns(), getMargin());
		listView.setAdapter(adapter);
	}

	public int getNumColumns() {
		return getResources().getInteger(R.integer.issue_num_of_column);
	}

	public int getMargin() {
		// The margin is in dip: 25 by default and 15 on phones. It is converted to pixels before
		// it is returned.
		int margin = 25;
		
		if(AppStudioCore.getInstance().isSmartPhone()){
			margin = 15;
		}
		
		return AppStudioCore.getInstance().convertDipToPixels(margin);
	}

	public void viewIssue(final String identifier) {
		AppStudioCore.getInstance().startPageViewActivity(this, identifier, new PageProperties.AccelerationCallback() {

			@Override
			public void notifyAcceleration(boolean shouldAccelerate) {
				if (isGAEnabled()) {
					AppStudioCore.getInstance().getGATracker().trackIssueOpenedEvent(identifier);
				}
			}

		});
	}

	@Override
	protected int getContentView() {
		return R.layout.downloaded_page;
	}

	@Override
	protected int getPageIndexCode() {
		return 4;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.downloaded);
	}

	private EventListener mViewRequestListener = new EventListener() {
		@Override
		public void handleEvent(final Event event) {
			final String issueIdentifier = event.getStringProperty("ISSUE_ID");
			// Events without an ISSUE_ID are ignored.
			if (issueIdentifier != null) {
				viewIssue(issueIdentifier);
			}
		}
	};
}
