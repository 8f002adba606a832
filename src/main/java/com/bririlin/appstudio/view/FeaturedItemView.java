/*
 * Binds one FeaturedItem to a grid cell and keeps the cell's widgets in step with that issue's
 * purchase, download and install lifecycle. setFeaturedItem registers this view as the item's
 * observer, fills title, publication and cover, then calls updateViewState, which maps the item's
 * numeric issue state to one set*State method. Each state method rewires the shared
 * FeaturedViewHolder widgets: action text and listener, download button, progress views, update
 * indicator and cover click. Later state changes and download progress arrive through the
 * FeaturedItemObserver callbacks, which redraw the same holder.
 */
package com.bririlin.appstudio.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.PreviewActivity;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.theme.ThemedLinearLayout;
import com.bririlin.appstudio.util.ImageDownloader;
import com.bririlin.appstudio.util.OfflineHelper;
import com.bririlin.mobileiq.common.event.Event;

public class FeaturedItemView extends ThemedLinearLayout implements FeaturedItemObserver {

	/**
	 * The item this view currently observes; it is registered as an observer of exactly this item
	 * until it switches items or gives it up in notifyObserverAdded.
	 */
	protected FeaturedItem mFeaturedItem;
	protected FeaturedViewHolder mFeaturedViewHolder;
	protected PageOrientation mOrientation;
	/**
	 * Edit flag from the last bind; when true, setInstalledState leaves the cover's click listener
	 * as it was instead of opening the issue.
	 */
	protected boolean mIsEdit;


	public FeaturedItemView(Context context) {
		super(context);
	}

	public FeaturedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeaturedItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void notifyObserverAdded(FeaturedItemObserver featuredItemObserver) {
		// When handed a different FeaturedItemView, this view gives up its item: it clears
		// mFeaturedItem and then unregisters from the previous item, leaving the other view as the
		// one bound to it.
		if (featuredItemObserver instanceof FeaturedItemView && featuredItemObserver != this) {
			FeaturedItem previousItem = mFeaturedItem;
			mFeaturedItem = null;
			previousItem.removeFeaturedItemObserver(this);
		}
	}

	public void setFeaturedItem(FeaturedItem featuredItem, FeaturedViewHolder featuredViewHolder, PageOrientation orientation,
								boolean showPublication, boolean isEdit, boolean isSmartPhone) {
		mIsEdit = isEdit;
		// Registration changes only when the item differs: rebinding the same item keeps its
		// single registration, while a new item first unregisters from the old one so a recycled
		// cell stops reacting to its former item; featuredItem must be non-null here and below.
		if (mFeaturedItem != featuredItem) {
			if (mFeaturedItem != null) {
				mFeaturedItem.removeFeaturedItemObserver(this);
			}
			mFeaturedItem = featuredItem;
			mFeaturedItem.addFeaturedItemObserver(this);

		}
		mFeaturedViewHolder = featuredViewHolder;
		mOrientation = orientation;
		// The publication view is optional in the layout, so it is touched only when the holder
		// found it.
		if (mFeaturedViewHolder.mPublication != null) {
			if (showPublication) {
				mFeaturedViewHolder.mPublication.setVisibility(View.VISIBLE);
				mFeaturedViewHolder.mPublication.setText(featuredItem.getPublication());
                mFeaturedViewHolder.mPublication.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
						mFeaturedItem.requestViewStore();
                    }
                });

			} else {
				mFeaturedViewHolder.mPublication.setVisibility(View.GONE);
			}
		}
		mFeaturedViewHolder.mTitle.setText(featuredItem.getTitle());
        // Set before the image download so the cover's setImageBitmap can skip resizing a
        // landscape bitmap on a smartphone in portrait.
        mFeaturedViewHolder.mCover.setViewState(orientation, isSmartPhone);
		// Clears the drawable so a recycled cell does not keep showing the previous item's cover
		// while the new one loads.
		mFeaturedViewHolder.mCover.setImageResource(0);
		// Reset before updateViewState, which sets it to true for an installed issue;
		// checkIssueIsNew reads it after that.
		mFeaturedViewHolder.mCover.setIssueIsInstalled(false);
		// Hidden by default; setInstalledState shows it again only for a modified installed issue.
		mFeaturedViewHolder.mUpdateIndicator.setVisibility(View.GONE);

		downloadFeaturedItemImageView();

		// update the view to the state of the issue
		updateViewState();
		// Must run after updateViewState, because it reads the installed flag that
		// setInstalledState may have just set.
		checkIssueIsNew();
	}

	@Override
	public void notifyStateUpdated(Event event) {
		updateViewState();
	}

	/**
	 * Any state outside the listed codes, for example 3, falls through to the buy state.
	 */
	public void updateViewState() {
		// issue state codes: 0 reset, 1 downloading, 2 installed, 4 unzipping, 5 parsing, 6 removing
		switch (mFeaturedItem.getIssueState()) {
			case 0:
				setDownloadableState();
				break;
			case 1:
				setInstallingState();
				break;
			case 2:
				setInstalledState();
				break;
			case 4:
				setUnzippingState();
				break;
			case 5:
				setParsingState();
				break;
			case 6:
				setUpdatingState();
				break;
			default:
				setBuyState();
		}
	}

    /**
     * The new indicator shows only for an item reported as new that is not marked installed on the
     * cover; a new but installed issue keeps it hidden, and layouts without the indicator skip
     * this.
     */
    public void checkIssueIsNew() {
        if (mFeaturedViewHolder.mNewIndicator != null){
            boolean newIndicator = false;
            if (mFeaturedItem.featuredItemIsNew() && !mFeaturedViewHolder.mCover.isIssueInstalled()) {
                newIndicator = true;
            }
            int visibility = newIndicator ? View.VISIBLE : View.GONE;
            mFeaturedViewHolder.mNewIndicator.setVisibility(visibility);
        }
    }

	/**
	 * Marks the cover installed so checkIssueIsNew hides the new badge; a modified issue shows the
	 * update indicator, whose tap requests an update, and the action button becomes View.
	 */
	public void setInstalledState() {
		dismissProgressViews();

		mFeaturedViewHolder.mCover.setIssueIsInstalled(true);

		if (mFeaturedItem.mIssue.isModified()) {
			mFeaturedViewHolder.mUpdateIndicator.setVisibility(View.VISIBLE);
			mFeaturedViewHolder.mUpdateIndicator.setImageResource(R.drawable.ic_issue_update);
		} else {
			mFeaturedViewHolder.mUpdateIndicator.setVisibility(View.GONE);
		}

		mFeaturedViewHolder.mDownload.setVisibility(View.GONE);
		mFeaturedViewHolder.mAction.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mAction.setText(R.string.view);
		mFeaturedViewHolder.mAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFeaturedItem.requestViewIssue();
			}
		});

		mFeaturedViewHolder.mUpdateIndicator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFeaturedItem.requestUpdateIssue();
			}
		});

		if (!mIsEdit) {
			mFeaturedViewHolder.mCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mFeaturedItem.requestViewIssue();
				}
			});
		}
	}

	/**
	 * Progress starts indeterminate until notifyDownloadProgress switches it to a determinate
	 * percentage; the action button turns into Cancel for the running install.
	 */
	public void setInstallingState() {
		mFeaturedViewHolder.mProgressBar.setIndeterminate(true);
		mFeaturedViewHolder.mProgressText.setText(R.string.downloading);
		mFeaturedViewHolder.mProgressText.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mProgressBar.setVisibility(View.VISIBLE);

		mFeaturedViewHolder.mDownload.setVisibility(View.GONE);
		mFeaturedViewHolder.mAction.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mAction.setText(R.string.cancel);
		mFeaturedViewHolder.mAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCancelInstall();
			}
		});
	}

	/**
	 * Hides the update indicator before asking the item to cancel the install.
	 */
	public void handleCancelInstall() {
		mFeaturedViewHolder.mUpdateIndicator.setVisibility(View.GONE);
		mFeaturedItem.requestCancelInstall();
	}

	/**
	 * Reuses the installing layout with only the progress label changed; the parsing and updating
	 * states below do the same.
	 */
	public void setUnzippingState() {
		setInstallingState();
		mFeaturedViewHolder.mProgressText.setText(R.string.processing);
	}

	public void setParsingState() {
		setInstallingState();
		mFeaturedViewHolder.mProgressText.setText(R.string.saving);
	}

	public void setUpdatingState() {
		setInstallingState();
		mFeaturedViewHolder.mProgressText.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mProgressText.setText(R.string.deleting);
	}

	/**
	 * Resets the bar to a determinate zero so the next download does not start from a stale value
	 * or animation.
	 */
	public void dismissProgressViews() {
		mFeaturedViewHolder.mProgressBar.setIndeterminate(false);
		mFeaturedViewHolder.mProgressBar.setProgress(0);
		mFeaturedViewHolder.mProgressText.setVisibility(View.GONE);
		mFeaturedViewHolder.mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * The action shows the item's price string when it has one, otherwise the generic buy label;
	 * tapping the cover opens the preview.
	 */
	public void setBuyState() {

		dismissProgressViews();

		mFeaturedViewHolder.mDownload.setVisibility(View.GONE);
		mFeaturedViewHolder.mAction.setVisibility(View.VISIBLE);
		String featuredIssuePrice = mFeaturedItem.getPrice();
		if (featuredIssuePrice != null) {
			mFeaturedViewHolder.mAction.setText(featuredIssuePrice);
		} else {
			mFeaturedViewHolder.mAction.setText(R.string.issue_grid_buy);
		}
		mFeaturedViewHolder.mAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFeaturedItem.requestPurchase();
			}
		});
		setPreviewIssueListener();
	}

	/**
	 * The download icon replaces the action button; a tap is ignored while OfflineHelper reports
	 * offline.
	 */
	public void setDownloadableState() {
		dismissProgressViews();

		mFeaturedViewHolder.mDownload.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mAction.setVisibility(View.GONE);

		mFeaturedViewHolder.mDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OfflineHelper.isOffline()) {
					mFeaturedItem.requestInstall();
				}
			}
		});

		setPreviewIssueListener();
	}

	/**
	 * One listener instance is reused across rebinds; it reads mFeaturedItem at click time, so it
	 * always previews the item currently bound.
	 */
	private View.OnClickListener previewIssueListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handlePreviewIssue();
		}
	};

	public void setPreviewIssueListener(){
		mFeaturedViewHolder.mCover.setOnClickListener( previewIssueListener );
	}

	/**
	 * Sizes are bytes: below 1 MiB the done part is shown in KB, otherwise in MB, with the total
	 * always in whole MB; for soFar 512000 and total 5242880 the text is "500 KB / 5 MB" and the
	 * percent is 9, both truncated by the int casts.
	 */
	@Override
	public void notifyDownloadProgress(long soFar, long total, boolean showText) {
		mFeaturedViewHolder.mProgressText.setVisibility(View.VISIBLE);
		mFeaturedViewHolder.mProgressBar.setVisibility(View.VISIBLE);
		if (mFeaturedViewHolder.mProgressBar != null) {
			mFeaturedViewHolder.mProgressBar.setIndeterminate(false);
		}

		float soFarF = soFar;
		float totalF = total;
		long totalMB = (total / (1024 * 1024));
		if (showText) {

			String progressPrefix = "";
			if (mFeaturedViewHolder.mProgressBar == null) {
				progressPrefix = getResources().getString(R.string.downloading);
			}

			if (soFar < 1024 * 1024) {
				float soFarKB = (soFarF / 1024);
				mFeaturedViewHolder.mProgressText.setText(String.format(progressPrefix + "%d KB / %d MB", (int) soFarKB, (int) totalMB));
			} else {
				float soFarMB = (soFarF / (1024 * 1024));
				mFeaturedViewHolder.mProgressText.setText(String.format(progressPrefix + "%d MB / %d MB", (int) soFarMB, (int) totalMB));
			}
		}

		int percent = (int) (soFarF / totalF * 100f);
		if (mFeaturedViewHolder.mProgressBar != null) {
			mFeaturedViewHolder.mProgressBar.setProgress(percent);
		}
	}

	/**
	 * Switches the bar to indeterminate; the next notifyDownloadProgress call makes it determinate
	 * again.
	 */
	@Override
	public void notifyDownloadProgressIndeterminate() {
		mFeaturedViewHolder.mProgressBar.setIndeterminate(true);
	}

	/**
	 * The orientation-specific preview URL only decides whether a preview exists; the activity
	 * gets the item identifier and config id, not the URL.
	 */
	public void handlePreviewIssue() {
		String url = mFeaturedItem.getImagePreviewUrl(mOrientation);
		if (url == null) {
			Toast.makeText(getContext(), R.string.no_preview_image, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getContext(), PreviewActivity.class);
			intent.putExtra(PreviewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, mFeaturedItem
					.getItemIdentifier());
            intent.putExtra(PreviewActivity.EXTRA_KEY_CONFIG_ID, mFeaturedItem.mConfig._id);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Loads the cover for the current orientation into the holder's cover view; with no URL the
	 * cover stays cleared from setFeaturedItem.
	 */
	public void downloadFeaturedItemImageView() {
		String imageUrl = mFeaturedItem.getImageUrl(mOrientation);
		if (imageUrl != null) {
			ImageDownloader imageDownloader = AppStudioCore.getInstance()
					.getImageDownloader();
			imageDownloader.download(mFeaturedViewHolder.mCover, true,
					imageUrl);
		}
	}
}
