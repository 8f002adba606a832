/*
 * The featured page supplies its layout, title and page index to the base activity. It shows a
 * title with an up arrow in the action bar and fills an asymmetric grid with the featured
 * publications.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.widget.ListView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.util.PublicationHelper;
import com.bririlin.appstudio.view.FeaturedItem;
import com.bririlin.appstudio.view.FeaturedManagerAdapter;

import java.util.List;

public class FeaturedManagerActivity extends BaseFeaturedManagerActivity{

	@Override
	protected int getContentView() {
        return R.layout.featured_page;
	}
	
	@Override
	protected int getPageIndexCode() {
		return 5;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.featured);
	}
	
	@Override
	protected void setEmptyTextMessage() {
		//No empty message for featured page
	}
    
	@Override
	public void configActionBar() {
		ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getPageTitle());
		}
	}

	@Override
	protected void doSetupListView(final ListView featuredList) {
		final List<FeaturedItem> featuredItemsList = PublicationHelper.getFeaturedItems();
		
		// If first setup list view, create new adapter; otherwise update its items
		if (mFeaturedAdapter == null) {
			mFeaturedAdapter = new FeaturedManagerAdapter(this, (AsymmetricGridView)featuredList, featuredItemsList, true);
			((AsymmetricGridView)featuredList).setRequestedColumnCount(mNumFeaturedCols);
			((AsymmetricGridView)featuredList).setAllowReordering(false);
			featuredList.setAdapter(mFeaturedAdapter);
		} else {
			// Later calls keep the existing adapter and only swap in the fresh featured list, so
			// the column count and reordering setting are applied once, on first setup.
			mFeaturedAdapter.changeFeaturedItemList(featuredItemsList);
		}
		setTitle(R.string.featured);
	}
	
}
