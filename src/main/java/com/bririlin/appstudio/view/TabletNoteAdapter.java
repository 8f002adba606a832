/*
 * Lists notes as rows showing title, date and text, and keeps a set of chosen note ids that each
 * bound row reads its checkbox from. A long press opens an action mode through ChooseModeCallback,
 * which reports its start and end to the OnCABModeListener and clears the choices when it ends;
 * while it is open, taps toggle ids instead of opening notes. Deleting removes each chosen note
 * from the database and from the adapter, then tells the refresh listener with the current tag.
 * The note-selected, CAB and refresh listeners, and in edit mode the delete listener, are used
 * without checks, so they must be set before the calls that reach them.
 */
package com.bririlin.appstudio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.TabletItemBaseFragment;
import com.bririlin.appstudio.activities.TabletNotesFragment;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserNoteModel;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.OnCABModeListener;
import com.mobileiq.android.db.DatabaseException;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of the note list. A tap opens a note in the editor and makes it the chosen note; a long
 * press (outside edit mode) starts an action mode in which taps choose notes, and the
 * OnCABModeListener is told when it starts and ends. The chosen notes (ticked in the action mode
 * and in edit mode) are deleted after a confirmation, or shared as text.
 */
public class TabletNoteAdapter extends ArrayAdapter<UserNoteModel> {

	private static final String TAG = "TabletNoteAdapter";

	protected boolean mIsEditMode;
	protected TabletItemBaseFragment.OnRefreshViewListener mRefreshViewListener;
	// the tag whose notes are shown; null for all notes
	protected UserTag mTag;
	protected TabletNotesFragment.OnNoteSelectedListener mNoteSelectedListener;
	protected OnCABModeListener mCABModeListener;
	protected OnNotesDeleteListener mOnNotesDeleteListener;
	/**
	 * Holds note ids rather than positions, so choices stay right when rows are recycled or notes
	 * are removed.
	 */
	private final Set<Long> mChosenIds = new HashSet<Long>();
	/**
	 * Set only while the choosing action mode is open; whether it is set decides if taps toggle
	 * and if checkboxes show.
	 */
	private ActionMode mActionMode;

	public TabletNoteAdapter(Context context, int resource, List<UserNoteModel> notes, boolean isEditMode) {
		super(context, resource, notes);
		mIsEditMode = isEditMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.tablet_note_row_in_table, parent, false);
		final UserNote note = getItem(position).note;
		CheckBox box = (CheckBox) row.findViewById(R.id.note_item_checkbox);
		// The state is set again on every bind, because a recycled convertView still carries the
		// previous note's visibility and tick.
		box.setVisibility(mActionMode != null || mIsEditMode ? View.VISIBLE : View.GONE);
		box.setChecked(mChosenIds.contains(note.getId()));
		// Listeners are set on each bind so that a recycled row acts on the note now at its
		// position, not the one it showed before.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleChosen(note);
			}
		});
		((TextView) row.findViewById(R.id.note_title)).setText(note.name);
		((TextView) row.findViewById(R.id.note_date)).setText(DateFormat.getDateInstance().format(note.created));
		((TextView) row.findViewById(R.id.note_message)).setText(note.text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionMode != null) {
					toggleChosen(note);
				} else {
					// Outside the action mode, a tap makes this note the only chosen one, so edit
					// mode's tick follows the opened note.
					mChosenIds.clear();
					mChosenIds.add(note.getId());
					notifyDataSetChanged();
					mNoteSelectedListener.notifyNoteSelected(note);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Leaves the long press unhandled while choosing is already possible, so a second
				// action mode is never started.
				if (mActionMode != null || mIsEditMode) {
					return false;
				}
				// The context must be an Activity; toggleChosen runs after mActionMode is
				// assigned, so the title shows the first count, "1".
				mActionMode = ((Activity) getContext()).startActionMode(new ChooseModeCallback());
				toggleChosen(note);
				return true;
			}
		});
		return row;
	}

	private void toggleChosen(UserNote note) {
		// HashSet.remove returns false when the id was absent, so a single call both unchooses a
		// chosen note and detects one to add.
		if (!mChosenIds.remove(note.getId())) {
			mChosenIds.add(note.getId());
		}
		if (mActionMode != null) {
			mActionMode.setTitle(getContext().getString(R.string.selected, mChosenIds.size()));
		}
		notifyDataSetChanged();
	}

	public void setRefreshViewListener(TabletItemBaseFragment.OnRefreshViewListener listener) {
		mRefreshViewListener = listener;
	}

	public void setTag(UserTag tag) {
		mTag = tag;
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
	public void refreshDataSet(List<UserNoteModel> notes) {
		// Keeps clear and addAll from each notifying; the single notifyDataSetChanged that follows
		// redraws once.
		setNotifyOnChange(false);
		clear();
		addAll(notes);
		notifyDataSetChanged();
	}

	/**
	 * Asks before deleting the chosen notes.
	 */
	public void showDeleteConfirmDialog() {
		if (mChosenIds.isEmpty()) {
			Toast.makeText(getContext(), R.string.no_checked_item_warning, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.delete_note_confirm_text)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteChosenNotes();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * Deletes the chosen notes and tells the OnRefreshViewListener. In edit mode the note after them
	 * becomes the chosen one, and the OnNotesDeleteListener is told.
	 */
	private void deleteChosenNotes() {
		int next = 0;
		// Walking from the end keeps remove from shifting the indexes still to visit; next ends at
		// the lowest deleted index.
		for (int i = getCount() - 1; i >= 0; i--) {
			UserNoteModel model = getItem(i);
			if (mChosenIds.contains(model.note.getId())) {
				try {
					model.note.delete(AppStudioCore.getInstance().getWritableDatabase());
					remove(model);
					next = i;
				} catch (DatabaseException e) {
					Log.e(TAG, "Could not delete the note " + e);
				}
			}
		}
		// The note now at that index followed the deleted ones. With 5 notes and positions 1 and 3
		// deleted, next is 1, which now holds the old position 2. With positions 3 and 4 deleted,
		// min(3, 2) picks the last note. If none are left, the result is null.
		UserNote nextNote = getCount() == 0 ? null : getItem(Math.min(next, getCount() - 1)).note;
		mChosenIds.clear();
		// Ending the action mode clears the choices as well, so the next note's id is added only
		// after this call.
		closeActionMode();
		if (mIsEditMode) {
			if (nextNote != null) {
				mChosenIds.add(nextNote.getId());
			}
			mOnNotesDeleteListener.notifyNoteIsDeleted(nextNote);
		}
		notifyDataSetChanged();
		mRefreshViewListener.notifyRefreshView(mTag);
	}

	/**
	 * Offers the chosen notes' titles and texts, in list order, to the apps that share text.
	 */
	public void handleShareNotes() {
		if (mChosenIds.isEmpty()) {
			Toast.makeText(getContext(), R.string.no_checked_item_warning, Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < getCount(); i++) {
			UserNote note = getItem(i).note;
			if (mChosenIds.contains(note.getId())) {
				// Notes are separated by a blank line; each is its name on one line followed by
				// its text.
				text.append(text.length() > 0 ? "\n\n" : "").append(note.name).append("\n").append(note.text);
			}
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.note_title));
		share.putExtra(Intent.EXTRA_TEXT, text.toString());
		getContext().startActivity(Intent.createChooser(share, getContext().getString(R.string.share)));
		// Ending the action mode also clears the choices and hides the checkboxes outside edit
		// mode.
		closeActionMode();
	}

	public void closeActionMode() {
		if (mActionMode != null) {
			mActionMode.finish();
		}
	}

	public void clearSelectedNotes() {
		mChosenIds.clear();
	}

	private class ChooseModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.tablet_note_menu, menu);
			mCABModeListener.startCABMode();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu inflated at creation never changes.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == R.id.menu_note_delete) {
				showDeleteConfirmDialog();
			} else if (item.getItemId() == R.id.menu_note_share) {
				handleShareNotes();
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Reached from closeActionMode, Back or the mode's done button; each path drops the
			// choices and redraws the rows.
			mActionMode = null;
			mChosenIds.clear();
			notifyDataSetChanged();
			mCABModeListener.finishCABMode();
		}
	}

	/**
	 * Told after notes are deleted in edit mode, with the note to select next.
	 */
	public interface OnNotesDeleteListener {
		void notifyNoteIsDeleted(UserNote nextSelectedNote);
	}
}
