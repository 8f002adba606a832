package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserTag;

import java.util.List;

/**
 * Base of the tag lists shown beside the bookmarks and the notes in landscape: row 0 is the "all"
 * tag (no id, named by the subclass), then the user's tags. A tapped row is highlighted and told
 * to the host activity, which implements OnTagSelectedListener.
 */
public abstract class TabletTagsFragment extends TabletItemBaseFragment {

	private ArrayAdapter<UserTag> mAdapter;
	private OnTagSelectedListener mTagSelectedListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTagSelectedListener = (OnTagSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = (ListView) inflater.inflate(R.layout.tablet_tag_list_page, container, false);
		mAdapter = new ArrayAdapter<UserTag>(getActivity(), android.R.layout.simple_list_item_activated_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				notifySelectedRowIndexChanged(position);
				mTagSelectedListener.notifyTagSelected(mAdapter.getItem(position));
			}
		});
		return mListView;
	}

	@Override
	protected ArrayAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * The name of the row 0 tag.
	 */
	protected abstract String getAllTagName();

	/**
	 * Reloads the tags, keeping the highlighted tag.
	 */
	public void refreshView() {
		int row = mListView.getCheckedItemPosition();
		UserTag selected = row >= 0 && row < mAdapter.getCount() ? mAdapter.getItem(row) : null;
		List<UserTag> tags = UserTag.getAllUserDefinedTags();
		UserTag allTag = new UserTag();
		allTag.name = getAllTagName();
		tags.add(0, allTag);
		mAdapter.setNotifyOnChange(false);
		mAdapter.clear();
		mAdapter.addAll(tags);
		mAdapter.notifyDataSetChanged();
		notifySelectedRowIndexChanged(selected);
	}

	/**
	 * Highlights the row of this tag; a tag not listed (or null) highlights row 0.
	 */
	public void notifySelectedRowIndexChanged(UserTag tag) {
		notifySelectedRowIndexChanged(Math.max(0, mAdapter.getPosition(tag)));
	}

	/**
	 * Highlights this row; 0 is the "all" row.
	 */
	public void notifySelectedRowIndexChanged(int row) {
		mListView.setItemChecked(row, true);
	}

	public interface OnTagSelectedListener {
		public void notifyTagSelected(UserTag tag);
	}
}
