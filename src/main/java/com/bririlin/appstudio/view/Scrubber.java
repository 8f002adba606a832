package com.bririlin.appstudio.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.util.Log;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page scrubber: thumbnails of the issue's pages for the current orientation, with
 * the current page marked, and an indicator ("2 / 5") of the current page. Its children are the
 * indicator scrubber_spinner and the strip page_gallery.
 */
public class Scrubber extends LinearLayout {

	private static final String TAG = "Scrubber";

	protected PageViewScrubber.OnItemClickListener mGalleryOnItemClickListener;

	private List<Page> mPages = new ArrayList<Page>();
	private Page mPage;

	public Scrubber(Context context) {
		super(context);
	}

	public Scrubber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scrubber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private PageViewScrubber getGallery() {
		return (PageViewScrubber) findViewById(R.id.page_gallery);
	}

	/**
	 * Loads the thumbnails of the reader's current issue, and marks the page set before.
	 */
	public void initialize() {
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		PageOrientation orientation = PageOrientation.getPageOrientation(getResources().getConfiguration().orientation);
		mPages = ((PageViewActivity) getContext()).getCurrentIssue().getPagesForVariation(db, orientation);
		int width = AppStudioCore.getInstance().convertDipToPixels(60);
		int height = AppStudioCore.getInstance().convertDipToPixels(80);
		int padding = AppStudioCore.getInstance().convertDipToPixels(4);
		List<View> thumbnails = new ArrayList<View>();
		for (Page page : mPages) {
			ImageView thumbnail = new ImageView(getContext());
			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width + 2 * padding, height + 2 * padding));
			thumbnail.setPadding(padding, padding, padding, padding);
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			try {
				thumbnail.setImageBitmap(BitmapFactory.decodeFile(page.getThumbnailPath(getContext(), db)));
			} catch (DatabaseException e) {
				Log.e(TAG, "No thumbnail for page " + page.getIdentifier() + " " + e);
			} catch (NoSuchFieldException e) {
				Log.e(TAG, "No thumbnail for page " + page.getIdentifier() + " " + e);
			}
			thumbnails.add(thumbnail);
		}
		getGallery().setItems(thumbnails);
		setPage(mPage);
	}

	public void setGalleryOnItemClickListener(PageViewScrubber.OnItemClickListener listener) {
		mGalleryOnItemClickListener = listener;
		getGallery().setOnItemClickListener(listener);
	}

	/**
	 * Null when there is no page at the position.
	 */
	public Page getPageAtPosition(int position) {
		return position >= 0 && position < mPages.size() ? mPages.get(position) : null;
	}

	/**
	 * Marks the page as the current one; it may come before initialize.
	 */
	public void setPage(Page page) {
		mPage = page;
		int position = mPages.indexOf(page);
		getGallery().setSelection(position);
		TextView indicator = (TextView) findViewById(R.id.scrubber_spinner);
		indicator.setText(position < 0 ? "" : (position + 1) + " / " + mPages.size());
	}
}
