package com.bririlin.appstudio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.view.FeaturedManagerAdapter;

/**
 * Base of the grid pages of issues (featured and store). Subclasses fill the grid through
 * doSetupListView, which runs again on every resume and whenever a config refresh brings new
 * issues; the page asks for that refresh when it opens.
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
