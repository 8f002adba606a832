package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.UserTag;

/**
 * Base of the tablet bookmark and note fragments: a list with an empty view. The host activity
 * must implement OnRefreshViewListener; it is told when the list's content changes.
 */
public abstract class TabletItemBaseFragment extends Fragment {

	protected ListView mListView;
	protected View mEmptyView;
	protected TextView emptyTextView;
	protected SQLiteDatabase db;
	protected OnRefreshViewListener refreshViewListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		refreshViewListener = (OnRefreshViewListener) activity;
		db = AppStudioCore.getInstance().getReadableDatabase();
	}

	protected abstract ArrayAdapter getAdapter();

	protected boolean isPortrait() {
		return PageOrientation.getPageOrientation(getResources().getConfiguration().orientation)
				== PageOrientation.PORTRAIT;
	}

	public interface OnRefreshViewListener {
		public void notifyRefreshView(UserTag tag);
	}
}
