package com.bririlin.appstudio.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserTag;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The note editor beside or in place of the note list: the single note view (note_container: the
 * title, the date and the text to edit) and the note's tags (tag_view), shown below it.
 */
public class NoteManagerEditNoteView extends LinearLayout {

	protected View mSingleNoteView;
	protected SelectTagView mTagView;
	private TextView mTitle;
	private TextView mDate;
	private EditText mText;
	private UserNote mNote;
	private List<UserTag> mNoteTags = new ArrayList<UserTag>();
	private boolean mNewTagAdded;

	public NoteManagerEditNoteView(Context context) {
		super(context);
	}

	public NoteManagerEditNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteManagerEditNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSingleNoteView = findViewById(R.id.note_container);
		mTitle = (TextView) findViewById(R.id.note_title);
		mDate = (TextView) findViewById(R.id.note_date);
		mText = (EditText) findViewById(R.id.note_text);
		mTagView = (SelectTagView) findViewById(R.id.tag_view);
	}

	private SQLiteDatabase db() {
		return AppStudioCore.getInstance().getWritableDatabase();
	}

	/**
	 * Shows the note to edit; the changes made to the note shown before are saved first.
	 */
	public void initializeView(UserNote note) {
		if (isChanged()) {
			saveNote();
		}
		mNote = note;
		mTitle.setText(note.name);
		mDate.setText(DateFormat.getDateInstance().format(note.created));
		mText.setText(note.text);
		mNoteTags = note.getTags(db());
		mTagView.initializeView(mNoteTags);
	}

	/**
	 * Whether the text or the tags differ from the note's.
	 */
	public boolean isChanged() {
		return mNote != null && (!mText.getText().toString().equals(mNote.text)
				|| !new HashSet<UserTag>(mTagView.getSelectedTags()).equals(new HashSet<UserTag>(mNoteTags)));
	}

	public void saveNote() {
		if (mNote == null) {
			return;
		}
		List<UserTag> tags = mTagView.getSelectedTags();
		for (UserTag tag : tags) {
			mNewTagAdded |= tag.getId() == null;
		}
		mNote.text = mText.getText().toString();
		mNote.update(db(), tags);
		mNoteTags = tags;
	}

	/**
	 * Empties the editor.
	 */
	public void cleanView() {
		mNote = null;
		mNoteTags = new ArrayList<UserTag>();
		mTitle.setText("");
		mDate.setText("");
		mText.setText("");
		mTagView.initializeView(mNoteTags);
		mNewTagAdded = false;
	}

	/**
	 * Whether a saved note got a tag made in this editor since it was last emptied.
	 */
	public boolean isNewTagAdded() {
		return mNewTagAdded;
	}

	public void showEditNoteView() {
		setVisibility(VISIBLE);
		showSingleNoteView();
	}

	/**
	 * Whether the tags fill the editor in place of the single note view.
	 */
	public boolean isTagViewFullScreenVisible() {
		return mSingleNoteView.getVisibility() != VISIBLE;
	}

	public void showSingleNoteView() {
		mSingleNoteView.setVisibility(VISIBLE);
	}
}
