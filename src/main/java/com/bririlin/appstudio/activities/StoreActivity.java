package com.bririlin.appstudio.activities;

import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.util.PublicationHelper;
import com.bririlin.appstudio.view.FeaturedItem;
import com.bririlin.appstudio.view.FeaturedManagerAdapter;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;

import java.util.List;

/**
 * The store, the app's issue manager: the grid of issues of one application config, the one named
 * by EXTRA_KEY_CONFIG_ID or else the single stored config (left-menu page 1).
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
		((TextView) findViewById(R.id.empty_message)).setText(R.string.store_empty);
	}

	@Override
	protected void doSetupListView(ListView listView) {
		ApplicationConfig config = findAppConfig();
		if (config == null) {
			// nothing is stored until the first config refresh
			return;
		}
		List<FeaturedItem> items = PublicationHelper.getPublicationItems(config, false);
		if (mFeaturedAdapter == null) {
			mFeaturedAdapter = new FeaturedManagerAdapter(this, (AsymmetricGridView) listView, items, false);
			((AsymmetricGridView) listView).setRequestedColumnCount(mNumFeaturedCols);
			listView.setAdapter(mFeaturedAdapter);
		} else {
			mFeaturedAdapter.changeFeaturedItemList(items);
		}
	}

	/**
	 * Id of the config this store shows; primitive so it reads back with getLongExtra.
	 */
	public long getApplicationConfigId() {
		return findAppConfig()._id;
	}
}
