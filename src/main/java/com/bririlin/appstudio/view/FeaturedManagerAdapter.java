/*
 * Feeds FeaturedItem objects to an AsymmetricGridView, inflating FeaturedItemView cells and
 * caching each cell's FeaturedViewHolder as a view tag for reuse. Orientation and the smartphone
 * flag are read once at construction and passed into every bind. Removing or clearing items calls
 * cleanUp on each removed item, changeFeaturedItemList swaps the list only when ids, issue states
 * or modified flags differ, and refresh reloads every item from the database on a background task
 * before notifying the grid.
 */
package com.bririlin.appstudio.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;

import java.util.List;

public class FeaturedManagerAdapter extends AsymmetricGridViewAdapter<FeaturedItem> {

	protected PageOrientation mOrientation;
	protected boolean mShowPublications = true;

    protected boolean mIsSmartPhone;

	public FeaturedManagerAdapter(Context context, AsymmetricGridView listView, List<FeaturedItem> items, boolean showPublications) {
		super(context, listView, items);
		mShowPublications = showPublications;
		// Captured once here, so every cell this adapter binds uses this orientation for its image
		// and preview URLs.
		mOrientation = PageOrientation.getPageOrientation(context.getResources().getConfiguration().orientation);

        mIsSmartPhone = AppStudioCore.getInstance().isSmartPhone();
	}

    public FeaturedManagerAdapter(Context context, AsymmetricGridView listView, List<FeaturedItem> items) {
        this(context, listView, items, true);
    }

	/**
	 * A convertView is reused only if it is a FeaturedItemView, with its holder read back from the
	 * tag; otherwise the layout from getItemView is inflated, which must have a FeaturedItemView
	 * root for the cast to succeed.
	 */
	@Override
	public View getActualView(final int position, View view, ViewGroup viewGroup) {
		FeaturedItemView featuredItemView = null;
		if (view instanceof FeaturedItemView) {
			featuredItemView = (FeaturedItemView) view;
		}
		FeaturedViewHolder holder;
		if (featuredItemView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			featuredItemView = (FeaturedItemView) inflater.inflate(getItemView(), viewGroup, false);

			holder = new FeaturedViewHolder();

			holder.mPublication = (TextView) featuredItemView.findViewById(R.id.featured_publication);
			holder.mCover = (FeaturedItemImageView) featuredItemView.findViewById(R.id.featured_cover);
			holder.mTitle = (TextView) featuredItemView.findViewById(R.id.featured_title);
			holder.mProgressBar = (ProgressBar) featuredItemView.findViewById(R.id.featured_progress_bar);
			holder.mDownload = (ImageView) featuredItemView.findViewById(R.id.download_action);
			holder.mUpdateIndicator = (ImageView) featuredItemView.findViewById(R.id.issue_update_indicator);
            holder.mNewIndicator = (ImageView) featuredItemView.findViewById(R.id.issue_new_indicator);
			holder.mAction = (TextView) featuredItemView.findViewById(R.id.featured_action);
			holder.mProgressText = (TextView) featuredItemView.findViewById(R.id.featured_progress_text);
			holder.mFeaturedContainer = (ViewGroup) featuredItemView.findViewById(R.id.featured_container);
			featuredItemView.setTag(R.id.featured_view_holder_tag, holder);

		} else {
			holder = (FeaturedViewHolder) featuredItemView.getTag(R.id.featured_view_holder_tag);
		}

		// Position -1 returns the view without binding; cells are always bound with edit mode off.
		if (position != -1) {
			FeaturedItem featuredItem = getItem(position);
            featuredItemView.setFeaturedItem(featuredItem, holder, mOrientation, mShowPublications, false, mIsSmartPhone);
			setCurrentView(featuredItemView, featuredItem, holder);
		}
		return featuredItemView;
	}

	public int getItemView() {
		return R.layout.featured_item;
	}

	/**
	 * Hook called after each bind so subclasses can adjust the cell; this class does nothing here.
	 */
	public void setCurrentView(FeaturedItemView currentView, FeaturedItem featuredItem, FeaturedViewHolder featuredViewHolder) {
		// override that
	}

	@Override
	public void remove(FeaturedItem featuredItem) {
		super.remove(featuredItem);
		featuredItem.cleanUp();
	}

	@Override
	public void clear() {
		// The items are copied first because super.clear empties the list, and each removed item
		// is cleaned up afterwards.
		List<FeaturedItem> removedItems = copyOfObjects();
		super.clear();
		for (FeaturedItem featuredItem : removedItems) {
			featuredItem.cleanUp();
		}
	}

	/**
	 * Returns whether the list was replaced; for two same-size lists where the second item's issue
	 * state went from 1 to 2, the loop stops at that index and the whole list is cleared and
	 * reset.
	 */
	public boolean changeFeaturedItemList(List<FeaturedItem> items) {
		boolean needToClear = items.size() != this.items.size();

		if (!needToClear) {
			List<FeaturedItem> currentItems = copyOfObjects();
			for (int i = 0; i < currentItems.size() && !needToClear; i++) {
				FeaturedItem currentItem = currentItems.get(i);
				FeaturedItem newItem = items.get(i);
				if (currentItem.getItemId() == newItem.getItemId() &&
						currentItem.mIssue.getIssueState() == newItem.mIssue.getIssueState() &&
						currentItem.mIssue.isModified() == newItem.mIssue.isModified()) {
					needToClear = false;
				} else {
					needToClear = true;
				}
			}
		}
		
		if (needToClear) {
			// Notification is off during clear so the emptying step does not notify the grid on
			// its own, then turned back on before setItems.
			setNotifyOnChange(false);
			clear();
			setNotifyOnChange(true);
			setItems(items);
		}
		return needToClear;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getItemId();
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from each item's own id, so they stay stable across list replacements.
		return true;
	}

	public void refresh() {
		// Items are copied and refreshed from a readable database off the UI thread; onPostExecute
		// then redraws the grid on the UI thread.
		AsyncTask<Void, Void, Void> updateWidgetTask = new AsyncTask<Void,Void,Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
				List<FeaturedItem> featuredItems = copyOfObjects();
				for (FeaturedItem featuredItem : featuredItems) {
					featuredItem.refresh(db);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				notifyDataSetChanged();
			}
		};

		updateWidgetTask.execute();
	}
}
