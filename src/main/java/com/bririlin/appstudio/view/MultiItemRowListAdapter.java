package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of another adapter in rows of a fixed number of columns, with a margin around
 * the cells. A row is a horizontal LinearLayout of equal-width cells; a partly filled last row
 * keeps the cells' width with empty space.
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

	/**
	 * The wrapped adapter's items in this row.
	 */
	@Override
	public Object getItem(int position) {
		List<Object> items = new ArrayList<Object>();
		for (int i = position * mNumColumns; i < Math.min((position + 1) * mNumColumns, mAdapter.getCount()); i++) {
			items.add(mAdapter.getItem(i));
		}
		return items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(mMargin / 2, mMargin / 2, mMargin / 2, mMargin / 2);
		}
		for (int column = 0; column < mNumColumns; column++) {
			int index = position * mNumColumns + column;
			View oldCell = column < row.getChildCount() ? row.getChildAt(column) : null;
			View cell;
			if (index < mAdapter.getCount()) {
				// A recycled row hands its cells back to the wrapped adapter.
				cell = mAdapter.getView(index, oldCell, row);
				cell.setVisibility(View.VISIBLE);
			} else {
				cell = oldCell != null ? oldCell : new View(mContext);
				cell.setVisibility(View.INVISIBLE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(mMargin / 2, mMargin / 2, mMargin / 2, mMargin / 2);
			if (cell != oldCell) {
				if (oldCell != null) {
					row.removeViewAt(column);
				}
				row.addView(cell, column, params);
			} else {
				cell.setLayoutParams(params);
			}
		}
		return row;
	}
}
