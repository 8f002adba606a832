package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bririlin.appstudio.db.UserTag;

import java.util.List;

/**
 * Adapter of the tag spinner in a portrait action bar header: the closed spinner shows the title
 * and the chosen tag, the drop-down lists the tags. The row layout is a TextView.
 */
public class TagSpinnerAdapter extends ArrayAdapter<UserTag> {

	protected String mTitle;

	public TagSpinnerAdapter(Context context, int resource, List<UserTag> tags, String title) {
		super(context, resource, tags);
		mTitle = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(mTitle + ": " + getItem(position).name);
		return view;
	}
}
