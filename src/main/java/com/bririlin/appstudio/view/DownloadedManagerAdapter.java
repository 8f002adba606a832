/*
 * Inflates or recycles a featured_item cell for each position, keeps its child views in a holder
 * stored as a view tag so lookups run once per cell, and binds the item to the cell for the
 * current screen orientation.
 */
package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;

import java.util.List;

/**
 * Adapter of the downloaded issues, one FeaturedItem cell (layout featured_item) per item.
 * MultiItemRowListAdapter lays its cells out in rows.
 */
public class DownloadedManagerAdapter extends ArrayAdapter<FeaturedItem> {

	/**
	 * Set once at construction and passed to every cell's setFeaturedItem call.
	 */
	protected boolean mShowPublications;

	public DownloadedManagerAdapter(Context context, List<FeaturedItem> items, boolean showPublications) {
		// Resource id 0 is passed because getView below inflates its own layout and does not use
		// the ArrayAdapter's resource.
		super(context, 0, items);
		mShowPublications = showPublications;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeaturedItemView view;
		FeaturedViewHolder holder;
		// convertView may be null or a different view, such as the plain placeholder View that
		// MultiItemRowListAdapter puts in an unused slot of a partly filled row; neither passes
		// this check, so a fresh cell is inflated.
		if (convertView instanceof FeaturedItemView) {
			view = (FeaturedItemView) convertView;
			// Each cell inflated in the else branch stores its holder under this tag, so a
			// recycled cell returns its child views without searching for them again.
			holder = (FeaturedViewHolder) view.getTag(R.id.featured_view_holder_tag);
		} else {
			view = (FeaturedItemView) LayoutInflater.from(getContext()).inflate(R.layout.featured_item, parent, false);
			holder = new FeaturedViewHolder();
			holder.mPublication = (TextView) view.findViewById(R.id.featured_publication);
			holder.mCover = (FeaturedItemImageView) view.findViewById(R.id.featured_cover);
			holder.mTitle = (TextView) view.findViewById(R.id.featured_title);
			holder.mProgressBar = (ProgressBar) view.findViewById(R.id.featured_progress_bar);
			holder.mDownload = (ImageView) view.findViewById(R.id.download_action);
			holder.mUpdateIndicator = (ImageView) view.findViewById(R.id.issue_update_indicator);
			holder.mNewIndicator = (ImageView) view.findViewById(R.id.issue_new_indicator);
			holder.mAction = (TextView) view.findViewById(R.id.featured_action);
			holder.mProgressText = (TextView) view.findViewById(R.id.featured_progress_text);
			holder.mFeaturedContainer = (ViewGroup) view.findViewById(R.id.featured_container);
			view.setTag(R.id.featured_view_holder_tag, holder);
		}
		// The orientation is read on every call, so cells bound after a rotation use the cover for
		// the new orientation.
		PageOrientation orientation = PageOrientation.getPageOrientation(getContext().getResources().getConfiguration().orientation);
		view.setFeaturedItem(getItem(position), holder, orientation, mShowPublications, false, AppStudioCore.getInstance().isSmartPhone());
		return view;
	}
}
