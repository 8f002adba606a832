package com.felipecsl.asymmetricgridview.library.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AsymmetricGridView library's ArrayAdapter-based adapter (the served 2.0.1 has
 * another API): it holds the items, and AsymmetricGridView lays their views out in rows.
 */
public abstract class AsymmetricGridViewAdapter<T extends AsymmetricItem> extends ArrayAdapter<T> {

	protected final List<T> items;
	protected final AsymmetricGridView listView;

	public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, List<T> items) {
		super(context, 0, items);
		this.items = items;
		this.listView = listView;
	}

	/** The view of the item at the given position, inside the row given as parent. */
	public abstract View getActualView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getActualView(position, convertView, parent);
	}

	public void setItems(List<T> newItems) {
		setNotifyOnChange(false);
		clear();
		addAll(newItems);
		notifyDataSetChanged();
	}

	public List<T> copyOfObjects() {
		return new ArrayList<T>(items);
	}
}
