package com.felipecsl.asymmetricgridview.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AsymmetricGridView library's list (the served 2.0.1 has another API): a
 * ListView whose rows hold the adapter's items side by side, each as wide as its column span, in
 * rows of the requested column count.
 */
public class AsymmetricGridView extends ListView {

	private int mRequestedColumnCount = 1;
	private boolean mAllowReordering;

	public AsymmetricGridView(Context context) {
		super(context);
	}

	public AsymmetricGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsymmetricGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRequestedColumnCount(int columnCount) {
		mRequestedColumnCount = Math.max(1, columnCount);
	}

	public int getRequestedColumnCount() {
		return mRequestedColumnCount;
	}

	public void setAllowReordering(boolean allowReordering) {
		mAllowReordering = allowReordering;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof AsymmetricGridViewAdapter
				? new RowAdapter((AsymmetricGridViewAdapter<?>) adapter) : adapter);
	}

	/** Groups the item positions into rows that fit the requested column count. */
	private class RowAdapter extends BaseAdapter {

		private final AsymmetricGridViewAdapter<?> mItemAdapter;
		private final List<List<Integer>> mRows = new ArrayList<List<Integer>>();

		RowAdapter(AsymmetricGridViewAdapter<?> itemAdapter) {
			mItemAdapter = itemAdapter;
			buildRows();
			itemAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					buildRows();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					buildRows();
					notifyDataSetInvalidated();
				}
			});
		}

		private void buildRows() {
			mRows.clear();
			List<Integer> row = null;
			int used = 0;
			for (int i = 0; i < mItemAdapter.getCount(); i++) {
				int span = Math.min(mItemAdapter.getItem(i).getColumnSpan(), mRequestedColumnCount);
				if (row == null || used + span > mRequestedColumnCount) {
					row = new ArrayList<Integer>();
					mRows.add(row);
					used = 0;
				}
				row.add(i);
				used += span;
			}
		}

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int row) {
			return mRows.get(row);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setWeightSum(mRequestedColumnCount);
			for (int position : mRows.get(row)) {
				View itemView = mItemAdapter.getActualView(position, null, rowLayout);
				rowLayout.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
						Math.min(mItemAdapter.getItem(position).getColumnSpan(), mRequestedColumnCount)));
			}
			return rowLayout;
		}
	}
}
