package com.bririlin.appstudio.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Widget references for one featured cell, filled once by the adapter at inflation and reused on
 * every rebind; fields the adapter does not look up, or the layout lacks, stay null.
 */
public class FeaturedViewHolder {
    public View mDivider;
    public TextView mPublication;
    public FeaturedItemImageView mCover;
    public TextView mTitle;
    public TextView mSubTitle;
    public TextView mDescription;
    public TextView mProgressText;
    public ProgressBar mProgressBar;
    public ImageView mDownload;
    public ImageView mUpdateIndicator;
    public ImageView mNewIndicator;
    public TextView mAction;
    public TextView mSubscribe;
    public CustomizedImageView mPreview;
	public ViewGroup mFeaturedContainer;
}
