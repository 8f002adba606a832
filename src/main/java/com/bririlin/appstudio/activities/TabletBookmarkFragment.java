/*
 * Lists bookmarks of one tag through an ArrayAdapter that updateView refills from the database,
 * using the base class's db. Each row and each tap looks up the bookmark's issue through issueOf;
 * a tap asks PageProperties about acceleration and then has the core open the reader at the
 * bookmark's page. The multi-choice listener tells the host when the action mode starts and ends,
 * deletes the checked bookmarks and asks the refresh listener to reload the current tag.
 */
package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.db.UserBookmark;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.OnCABModeListener;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks of the bookmarks page in a grid, filtered by tag. A tap opens the reader at the
 * bookmark's page; a long press starts the action mode in which the chosen bookmarks are deleted,
 * and the host activity (an OnCABModeListener) is told when it starts and ends.
 */
public class TabletBookmarkFragment extends TabletItemBaseFragment {

	private static final String TAG = "TabletBookmarkFragment";

	protected AbsListView mBookmarksView;
	private ArrayAdapter<UserBookmark> mAdapter;
	private UserTag mTag;
	/**
	 * Set in onAttach by a cast of the host, so a host that is not an OnCABModeListener fails with
	 * ClassCastException on attach.
	 */
	private OnCABModeListener mCABModeListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCABModeListener = (OnCABModeListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentView(), container, false);
		mBookmarksView = (AbsListView) view.findViewById(R.id.bookmark_list);
		mEmptyView = view.findViewById(R.id.empty_view);
		mBookmarksView.setEmptyView(mEmptyView);
		// Rows are reused through convertView; each row loads its bookmark's issue for the second
		// line.
		mAdapter = new ArrayAdapter<UserBookmark>(getActivity(), R.layout.tablet_bookmark_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getActivity().getLayoutInflater().inflate(R.layout.tablet_bookmark_item, parent, false);
				UserBookmark bookmark = getItem(position);
				// A row whose issue cannot be loaded shows an empty issue title.
				Issue issue = issueOf(bookmark);
				((TextView) row.findViewById(R.id.bookmark_name)).setText(bookmark.title);
				((TextView) row.findViewById(R.id.issue_title)).setText(issue == null ? "" : issue.getTitle());
				return row;
			}
		};
		mBookmarksView.setAdapter(mAdapter);
		mBookmarksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBookmark(mAdapter.getItem(position));
			}
		});
		mBookmarksView.setMultiChoiceModeListener(new DeleteModeListener());
		return view;
	}

	protected int getContentView() {
		return R.layout.tablet_bookmark_fragment_page;
	}

	@Override
	protected ArrayAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Shows the bookmarks of this tag; null or the "all" tag (no id) shows all bookmarks.
	 */
	public void updateView(UserTag tag) {
		mTag = tag;
		// A null tag, or a tag without an id, stands for all bookmarks.
		List<UserBookmark> bookmarks = tag == null || tag.getId() == null ? UserBookmark.getAllBookmarks(db)
				: tag.getCurrentBookmarks(db);
		// With notifications off, clear and addAll cause no redraw; the single
		// notifyDataSetChanged redraws once and turns notifications back on.
		mAdapter.setNotifyOnChange(false);
		mAdapter.clear();
		mAdapter.addAll(bookmarks);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the bookmarks of this tag after a change.
	 */
	public void refreshView(UserTag tag) {
		updateView(tag);
	}

	/**
	 * refreshIfLazy loads the issue's fields; either failure is logged and null returned, so
	 * callers can skip the bookmark.
	 */
	private Issue issueOf(UserBookmark bookmark) {
		Issue issue = bookmark.getIssue();
		try {
			issue.refreshIfLazy(db);
			return issue;
		} catch (DatabaseException e) {
			Log.e(TAG, "No issue for the bookmark " + e);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "No issue for the bookmark " + e);
		}
		return null;
	}

	/**
	 * Opens the reader on the bookmark's issue at its page.
	 */
	private void openBookmark(final UserBookmark bookmark) {
		// A bookmark whose issue cannot be loaded does nothing on a tap.
		final Issue issue = issueOf(bookmark);
		if (issue == null) {
			return;
		}
		PageProperties.shouldAccelerateIssue(getActivity(), db, issue.getIdentifier(),
				new PageProperties.AccelerationCallback() {
					@Override
					public void notifyAcceleration(boolean shouldAccelerate) {
						// Passing the bookmark's page id makes the core store it as the issue's
						// last viewed page before launching.
						AppStudioCore.getInstance().startPageViewActivity(getActivity(), issue.getIdentifier(),
								bookmark.pageIdentifier, shouldAccelerate);
					}
				});
	}

	private class DeleteModeListener implements AbsListView.MultiChoiceModeListener {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.tablet_bookmark_menu, menu);
			mCABModeListener.startCABMode();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// False: the menu needs no change after creation.
			return false;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// The title shows how many rows are checked after each change.
			mode.setTitle(getString(R.string.selected, mBookmarksView.getCheckedItemCount()));
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() != R.id.menu_bookmark_delete) {
				return false;
			}
			// The bookmarks are collected before mode.finish, because ending the action mode
			// clears the list's checked positions.
			List<UserBookmark> chosen = new ArrayList<UserBookmark>();
			// The sparse array can hold entries set to false for rows that were unchecked, so only
			// true values are taken.
			SparseBooleanArray checked = mBookmarksView.getCheckedItemPositions();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i)) {
					chosen.add(mAdapter.getItem(checked.keyAt(i)));
				}
			}
			mode.finish();
			for (UserBookmark bookmark : chosen) {
				try {
					// A failed delete is logged and the remaining bookmarks are still deleted.
					bookmark.delete(AppStudioCore.getInstance().getWritableDatabase());
				} catch (DatabaseException e) {
					Log.e(TAG, "Could not delete the bookmark " + e);
				}
			}
			// The reload uses the tag last shown, so the list keeps its filter.
			refreshViewListener.notifyRefreshView(mTag);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs however the mode ends, after a delete or on back, so the host hears one finish
			// for each start.
			mCABModeListener.finishCABMode();
		}
	}
}
