package com.bririlin.appstudio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.view.FeaturedManagerAdapter;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventListener;

/**
 * Base of the grid pages of issues (featured and store). Subclasses fill the grid through
 * doSetupListView, which runs again on every resume and whenever a config refresh brings new
 * issues; the page asks for that refresh when it opens. While it is resumed, a cell's view request
 * opens the reader, as on the library page.
 */
public abstract class BaseFeaturedManagerActivity extends BaseLeftMenuManagerFragmentActivity {

	protected FeaturedManagerAdapter mFeaturedAdapter;
	protected int mNumFeaturedCols;
	protected ListView mFeaturedList;

	private final BroadcastReceiver mConfigUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doSetupListView(mFeaturedList);
		}
	};

	private final EventListener mViewRequestListener = new EventListener() {
		@Override
		public void handleEvent(Event event) {
			final String issueIdentifier = event.getStringProperty("ISSUE_ID");
			AppStudioCore.getInstance().startPageViewActivity(BaseFeaturedManagerActivity.this, issueIdentifier,
					new PageProperties.AccelerationCallback() {
						@Override
						public void notifyAcceleration(boolean shouldAccelerate) {
							if (isGAEnabled()) {
								AppStudioCore.getInstance().getGATracker().trackIssueOpenedEvent(issueIdentifier);
							}
						}
					});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNumFeaturedCols = getResources().getInteger(R.integer.issue_num_of_column);
		mFeaturedList = (ListView) findViewById(R.id.featured_list);
		mFeaturedList.setEmptyView(findViewById(R.id.empty_message));
		setEmptyTextMessage();
		getAppConfigManager().registerForApplicationConfigJsonUpdates(mConfigUpdateReceiver);
		getAppConfigManager().refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		doSetupListView(mFeaturedList);
		AppStudioCore.getEventCentre().registerEventListener(mViewRequestListener, "ISSUE_VIEW_REQUEST");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppStudioCore.getEventCentre().unregisterEventListener("ISSUE_VIEW_REQUEST", mViewRequestListener);
	}

	@Override
	protected void onDestroy() {
		getAppConfigManager().unRegisterForApplicationConfigJsonUpdates(mConfigUpdateReceiver);
		super.onDestroy();
	}

	/**
	 * Sets the message shown when the grid is empty.
	 */
	protected abstract void setEmptyTextMessage();

	/**
	 * Fills the grid, an AsymmetricGridView. The first call creates mFeaturedAdapter, later calls
	 * refresh it.
	 */
	protected abstract void doSetupListView(ListView listView);
}
