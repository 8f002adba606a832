package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick tags for a new bookmark or note: the user's tags to tick, and a field that
 * makes a new tag, ticked. A new tag is stored only with the item it is put on.
 */
public class SelectTagView extends LinearLayout {

	private EditText mNewTagName;
	private LinearLayout mTagList;

	public SelectTagView(Context context) {
		super(context);
	}

	public SelectTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the tags with the given ones already selected.
	 */
	public void initializeView(List<UserTag> preselectedTags) {
		removeAllViews();
		setOrientation(VERTICAL);
		mNewTagName = new EditText(getContext());
		mNewTagName.setHint(R.string.enter_folder_name_hint);
		mNewTagName.setSingleLine();
		addView(mNewTagName);
		Button create = new Button(getContext());
		create.setText(R.string.create_tag);
		create.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createTag();
			}
		});
		addView(create);
		ScrollView scroll = new ScrollView(getContext());
		mTagList = new LinearLayout(getContext());
		mTagList.setOrientation(VERTICAL);
		scroll.addView(mTagList);
		addView(scroll);
		for (UserTag tag : UserTag.getAllUserDefinedTags()) {
			addTagBox(tag, preselectedTags.contains(tag));
		}
	}

	public List<UserTag> getSelectedTags() {
		List<UserTag> selected = new ArrayList<UserTag>();
		for (int i = 0; i < mTagList.getChildCount(); i++) {
			CheckBox box = (CheckBox) mTagList.getChildAt(i);
			if (box.isChecked()) {
				selected.add((UserTag) box.getTag());
			}
		}
		return selected;
	}

	private void addTagBox(UserTag tag, boolean checked) {
		CheckBox box = new CheckBox(getContext());
		box.setText(tag.name);
		box.setTag(tag);
		box.setChecked(checked);
		mTagList.addView(box);
	}

	/**
	 * Adds the typed name as a new tag, ticked; an empty name or one already listed is refused.
	 */
	private void createTag() {
		String name = mNewTagName.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(getContext(), R.string.tag_empty_toast, Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i = 0; i < mTagList.getChildCount(); i++) {
			if (name.equals(((UserTag) mTagList.getChildAt(i).getTag()).name)) {
				Toast.makeText(getContext(), R.string.tag_exist_toast, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		UserTag tag = new UserTag();
		tag.name = name;
		addTagBox(tag, true);
		mNewTagName.setText("");
	}
}
