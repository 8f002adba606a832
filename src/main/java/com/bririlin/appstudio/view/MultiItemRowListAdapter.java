package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows the items of another adapter in rows of a fixed number of columns, with a margin between
 * the cells.
 */
public class MultiItemRowListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ListAdapter mAdapter;
	private final int mNumColumns;
	private final int mMargin;

	public MultiItemRowListAdapter(Context context, ListAdapter adapter, int numColumns, int margin) {
		mContext = context;
		mAdapter = adapter;
		mNumColumns = numColumns;
		mMargin = margin;
	}

	/**
	 * The number of rows; the last one may be partly filled.
	 */
	@Override
	public int getCount() {
		return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public Object getItem(int position) {
		throw new UnsupportedOperationException("Row items not yet: issue #6");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("Row views not yet: issue #6");
	}
}
