package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserTag;

import java.util.List;

/**
 * The portrait action bar header of the notes screen: a spinner of tags (spinner), starting with
 * the "all notes" entry named R.string.all_notes, or the title of the note being edited
 * (note_title).
 */
public class NoteManagerHeaderView extends LinearLayout {

	private Spinner mSpinner;
	private TextView mTitle;
	private TagSpinnerAdapter mAdapter;

	public NoteManagerHeaderView(Context context) {
		super(context);
	}

	public NoteManagerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteManagerHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSpinner = (Spinner) findViewById(R.id.spinner);
		mTitle = (TextView) findViewById(R.id.note_title);
	}

	private List<UserTag> getTagList() {
		List<UserTag> tags = UserTag.getAllUserDefinedTags();
		UserTag allTag = new UserTag();
		allTag.name = getContext().getString(R.string.all_notes);
		tags.add(0, allTag);
		return tags;
	}

	public void initialiseSpinner() {
		mAdapter = new TagSpinnerAdapter(getContext(), R.layout.drop_down_tag_row, getTagList(),
				getContext().getString(R.string.note_title));
		mSpinner.setAdapter(mAdapter);
	}

	public void showSpinner() {
		mTitle.setVisibility(GONE);
		mSpinner.setVisibility(VISIBLE);
	}

	/**
	 * Selects the tag's entry; a tag not listed (or null) selects "all notes".
	 */
	public void setSpinnerSelection(UserTag tag) {
		mSpinner.setSelection(Math.max(0, mAdapter.getPosition(tag)));
	}

	public void showNoteTitle(String title) {
		mTitle.setText(title);
		mSpinner.setVisibility(GONE);
		mTitle.setVisibility(VISIBLE);
	}

	/**
	 * Reloads the tags, keeping the selected one.
	 */
	public void updateTagList() {
		UserTag selected = (UserTag) mSpinner.getSelectedItem();
		mAdapter.setNotifyOnChange(false);
		mAdapter.clear();
		mAdapter.addAll(getTagList());
		mAdapter.notifyDataSetChanged();
		setSpinnerSelection(selected);
	}
}
