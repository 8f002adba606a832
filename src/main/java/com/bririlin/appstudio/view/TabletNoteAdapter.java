package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bririlin.appstudio.activities.TabletItemBaseFragment;
import com.bririlin.appstudio.activities.TabletNotesFragment;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserNoteModel;
import com.bririlin.appstudio.util.OnCABModeListener;

import java.util.List;

/**
 * Adapter of the note list. Notes can be selected for deleting or sharing in an action mode.
 */
public class TabletNoteAdapter extends ArrayAdapter<UserNoteModel> {

	protected boolean mIsEditMode;
	protected TabletItemBaseFragment.OnRefreshViewListener mRefreshViewListener;
	protected TabletNotesFragment.OnNoteSelectedListener mNoteSelectedListener;
	protected OnCABModeListener mCABModeListener;
	protected OnNotesDeleteListener mOnNotesDeleteListener;

	public TabletNoteAdapter(Context context, int resource, List<UserNoteModel> notes, boolean isEditMode) {
		super(context, resource, notes);
		mIsEditMode = isEditMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("Note rows not yet: issue #10");
	}

	public void setRefreshViewListener(TabletItemBaseFragment.OnRefreshViewListener listener) {
		mRefreshViewListener = listener;
	}

	public void setNoteSelectedListener(TabletNotesFragment.OnNoteSelectedListener listener) {
		mNoteSelectedListener = listener;
	}

	public void setCABModeListener(OnCABModeListener listener) {
		mCABModeListener = listener;
	}

	public void setOnNotesDeleteListener(OnNotesDeleteListener listener) {
		mOnNotesDeleteListener = listener;
	}

	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the notes shown.
	 */
	public void refreshDateSet(List<UserNoteModel> notes) {
		setNotifyOnChange(false);
		clear();
		addAll(notes);
		notifyDataSetChanged();
	}

	public void showDeleteConfirmDialog() {
		throw new UnsupportedOperationException("Deleting notes not yet: issue #10");
	}

	public void handleShareNotes() {
		throw new UnsupportedOperationException("Sharing notes not yet: issue #10");
	}

	public void closeActionMode() {
		throw new UnsupportedOperationException("The notes action mode not yet: issue #10");
	}

	public void clearSelectedNotes() {
		throw new UnsupportedOperationException("Selecting notes not yet: issue #10");
	}

	/**
	 * Told after notes are deleted, with the note to select next.
	 */
	public interface OnNotesDeleteListener {
		void notifyNoteIsDeleted(UserNote nextSelectedNote);
	}
}
