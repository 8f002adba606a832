package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of the downloaded issues, one FeaturedItem cell per item. MultiItemRowListAdapter lays
 * its cells out in rows.
 */
public class DownloadedManagerAdapter extends ArrayAdapter<FeaturedItem> {

	protected boolean mShowPublications;

	public DownloadedManagerAdapter(Context context, List<FeaturedItem> items, boolean showPublications) {
		super(context, 0, items);
		mShowPublications = showPublications;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("Downloaded issue cells not yet: issue #6");
	}
}
