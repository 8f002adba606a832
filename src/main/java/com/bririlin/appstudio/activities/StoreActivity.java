package com.bririlin.appstudio.activities;

import android.widget.ListView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;

/**
 * The store: the grid of issues of one application config (left-menu page 1).
 */
public class StoreActivity extends BaseFeaturedManagerActivity {

	@Override
	protected int getContentView() {
		return R.layout.featured_page;
	}

	@Override
	protected int getPageIndexCode() {
		return 1;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.store);
	}

	@Override
	protected void trackGACurPage() {
		AppStudioCore.getInstance().getGATracker().trackStorePage();
	}

	@Override
	protected void setEmptyTextMessage() {
		throw new UnsupportedOperationException("Store empty message not yet: issue #4");
	}

	@Override
	protected void doSetupListView(ListView listView) {
		throw new UnsupportedOperationException("Store grid not yet: issue #4");
	}

	/**
	 * Id of the config this store shows; primitive so it reads back with getLongExtra.
	 */
	public long getApplicationConfigId() {
		return findAppConfig()._id;
	}
}
