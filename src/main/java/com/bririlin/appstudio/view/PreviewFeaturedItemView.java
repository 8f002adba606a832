package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;

/**
 * The single issue cell of the preview page, showing the issue's preview image. It fills the
 * holder it is given from its own children, since the preview page passes an empty one.
 */
public class PreviewFeaturedItemView extends FeaturedItemView {

	public PreviewFeaturedItemView(Context context) {
		super(context);
	}

	public PreviewFeaturedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewFeaturedItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setFeaturedItem(FeaturedItem featuredItem, FeaturedViewHolder featuredViewHolder, PageOrientation orientation,
								boolean showPublication, boolean isEdit, boolean isSmartPhone) {
		// The same views FeaturedManagerAdapter looks up for a grid cell.
		featuredViewHolder.mPublication = (TextView) findViewById(R.id.featured_publication);
		featuredViewHolder.mCover = (FeaturedItemImageView) findViewById(R.id.featured_cover);
		featuredViewHolder.mTitle = (TextView) findViewById(R.id.featured_title);
		featuredViewHolder.mProgressBar = (ProgressBar) findViewById(R.id.featured_progress_bar);
		featuredViewHolder.mDownload = (ImageView) findViewById(R.id.download_action);
		featuredViewHolder.mUpdateIndicator = (ImageView) findViewById(R.id.issue_update_indicator);
		featuredViewHolder.mNewIndicator = (ImageView) findViewById(R.id.issue_new_indicator);
		featuredViewHolder.mAction = (TextView) findViewById(R.id.featured_action);
		featuredViewHolder.mProgressText = (TextView) findViewById(R.id.featured_progress_text);
		featuredViewHolder.mFeaturedContainer = (ViewGroup) findViewById(R.id.featured_container);
		super.setFeaturedItem(featuredItem, featuredViewHolder, orientation, showPublication, isEdit, isSmartPhone);
	}

	/**
	 * Shows the issue's preview image for the orientation in place of its cover, or the cover when
	 * it has none. It is loaded once the page is laid out: FeaturedItemImageView sizes itself from
	 * its width, which a page still being created does not have (a cached image would come at once).
	 */
	@Override
	public void downloadFeaturedItemImageView() {
		String previewUrl = mFeaturedItem.getImagePreviewUrl(mOrientation);
		final String url = previewUrl != null ? previewUrl : mFeaturedItem.getImageUrl(mOrientation);
		final FeaturedItemImageView cover = mFeaturedViewHolder.mCover;
		if (url != null) {
			post(new Runnable() {
				@Override
				public void run() {
					AppStudioCore.getInstance().getImageDownloader().download(cover, true, url);
				}
			});
		}
	}

	/**
	 * This is the preview already, so a tap on the image opens no other.
	 */
	@Override
	public void setPreviewIssueListener() {
	}
}
