package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bririlin.appstudio.db.UserTag;

import java.util.List;

/**
 * Adapter of the tag spinner in a portrait action bar header: the closed spinner shows the title,
 * the drop-down lists the tags.
 */
public class TagSpinnerAdapter extends ArrayAdapter<UserTag> {

	protected String mTitle;

	public TagSpinnerAdapter(Context context, int resource, List<UserTag> tags, String title) {
		super(context, resource, tags);
		mTitle = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("The tag spinner rows not yet: issue #9");
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("The tag spinner rows not yet: issue #9");
	}
}
