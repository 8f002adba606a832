/*
 * Shows the notes list and the note editor for the notes page and keeps its edit-mode state.
 * updateView loads all notes, or one tag's notes, into a TabletNoteAdapter; the adapter is made on
 * the first call and wired to the host's note-selection, action-mode and refresh listeners, then
 * refreshed on later calls. The host enters edit mode with switchToEditMode and initialiseView,
 * and leaves with saveNote and then cleanEditView. Delete and share menu items go to the adapter,
 * and the edit item is visible only on phones.
 */
package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserNoteModel;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.theme.ThemeManager;
import com.bririlin.appstudio.util.OnCABModeListener;
import com.bririlin.appstudio.view.NoteManagerEditNoteView;
import com.bririlin.appstudio.view.PhoneNoteManagerEditNoteView;
import com.bririlin.appstudio.view.TabletNoteAdapter;

import java.util.List;

public class TabletNotesFragment extends TabletItemBaseFragment {

    /**
     * Null until the first updateView; clearSelectedNotes checks for that, but cleanEditView does
     * not.
     */
    private TabletNoteAdapter noteAdapter;
    private boolean isEditMode = false;
    private OnNoteSelectedListener mNoteSelectedListener;
    private OnCABModeListener mCABModeListener;
    /**
     * Set after a delete so the next saveNote reloads the list even when the editor has no edits;
     * saveNote clears it.
     */
    private boolean isNoteListChanged = false;

    private View mNotesView;
    private NoteManagerEditNoteView mEditView;

    /**
     * Read by getContentView and the menu, so onCreateView sets it before inflating.
     */
    private boolean mIsPhone;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tablet_edit_note_menu, menu);
        // set icon
        ThemeManager.themeActionBarIcons(menu);
        MenuItem editItem = menu.findItem(R.id.menu_note_edit);
        // Visible only on phones, because its handler casts the editor to
        // PhoneNoteManagerEditNoteView.
        editItem.setVisible(mIsPhone);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.menu_note_delete) {
            noteAdapter.showDeleteConfirmDialog();
        } else if (itemID == R.id.menu_note_share) {
            noteAdapter.handleShareNotes();
        } else if (itemID == R.id.menu_note_edit) {
            ((PhoneNoteManagerEditNoteView)mEditView).showTagView();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both interfaces, or these casts throw ClassCastException at
        // attach time.
        mNoteSelectedListener = (OnNoteSelectedListener) activity;
        mCABModeListener = (OnCABModeListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsPhone = AppStudioCore.getInstance().isSmartPhone();
        View currentView = inflater.inflate(getContentView(), container, false);
        mNotesView = currentView.findViewById(R.id.notes_view);
        mListView = (ListView) currentView.findViewById(R.id.note_list_view);
        mEmptyView = currentView.findViewById(R.id.empty_view);
        emptyTextView = (TextView) currentView.findViewById(R.id.empty_text);
        mEditView = (NoteManagerEditNoteView) currentView.findViewById(R.id.edit_note_view);
        mListView.setEmptyView(mEmptyView);
        // In portrait the editor starts hidden and switchToEditMode brings it up; in landscape it
        // stays beside the list.
        if (isPortrait()) {
            mEditView.setVisibility(View.GONE);
        } else {
            mEditView.setVisibility(View.VISIBLE);
        }
        return currentView;
    }

    public int getContentView() {
        return mIsPhone?R.layout.phone_note_list_page:R.layout.tablet_note_list_page;
    }

    @Override
    protected ArrayAdapter getAdapter() {
        return noteAdapter;
    }

    public void updateView(UserTag currentSelectedTag) {

        List<UserNoteModel> notes;
        // A null tag, or one whose name equals the all-notes string, shows every note; the match
        // is by name, not by id.
        if (currentSelectedTag == null || getString(R.string.all_notes).equals(currentSelectedTag.name)) {
            notes = UserNoteModel.getNoteModels(UserNote.getAllNote());
        } else {
            notes = UserNoteModel.getNoteModels(currentSelectedTag.getCurrentNotes(db));
        }
        updateView(notes);
        // setTag comes after updateView(notes) because that call creates the adapter the first
        // time.
        noteAdapter.setTag(currentSelectedTag);
    }

    public void updateView(List<UserNoteModel> noteList) {
        if (noteAdapter == null) {
            // The adapter takes the current edit mode at creation; later changes go through
            // setEditMode.
            noteAdapter = new TabletNoteAdapter(getActivity(), R.layout.tablet_note_row_in_table, noteList, isEditMode);
            noteAdapter.setRefreshViewListener(refreshViewListener);
            mListView.setAdapter(noteAdapter);
            noteAdapter.setNoteSelectedListener(mNoteSelectedListener);
            noteAdapter.setCABModeListener(mCABModeListener);
            noteAdapter.setOnNotesDeleteListener(new TabletNoteAdapter.OnNotesDeleteListener() {
                @Override
                public void notifyNoteIsDeleted(UserNote nextSelectedNote) {
                    isNoteListChanged = true;
                    // After a delete in landscape with notes left, the editor moves to the next
                    // note; otherwise the activity leaves edit mode, if the editor is open. The
                    // cast requires the host to be a TabletNoteActivity.
                    if (!isPortrait() && noteAdapter.getCount()!=0) {
                        mEditView.initializeView(nextSelectedNote);
                    } else if (isEditMode) {
                        ((TabletNoteActivity) getActivity()).switchViewToNoteList();
                    }
                }
            });
        } else {
            // Later calls end any open action mode before replacing the data, so no selection
            // refers to notes that are gone.
            noteAdapter.closeActionMode();
            noteAdapter.refreshDataSet(noteList);
        }
    }

    public void clearSelectedNotes() {
        if (noteAdapter != null) {
            noteAdapter.clearSelectedNotes();
            noteAdapter.notifyDataSetChanged();
        }
    }

    public boolean isNoteChanged() {
        // True when the editor has unsaved edits or a note was deleted since the last save.
        return mEditView.isChanged() || isNoteListChanged;
    }

    /**
     * Saves and reloads only when something changed, but always hides the editor and shows the
     * list.
     */
    public void saveNote(UserTag tag) {
        if (isNoteChanged()) {
            mEditView.saveNote();
            isNoteListChanged = false;
            // refresh the list after saving
            updateView(tag);
        }
        mEditView.setVisibility(View.GONE);
        mNotesView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the editor and leaves edit mode in both the fragment and the adapter; needs
     * updateView to have created the adapter.
     */
    public void cleanEditView() {
        mEditView.cleanView();
        isEditMode = false;
        noteAdapter.setEditMode(false);
    }

    public boolean hasNewTag() {
        return mEditView.isNewTagAdded();
    }

    /**
     * Portrait hides the list so the editor has the screen; landscape keeps the list shown beside
     * it.
     */
    public void switchToEditMode() {
        if (isPortrait()) {
            mNotesView.setVisibility(View.GONE);
        } else {
            mNotesView.setVisibility(View.VISIBLE);
        }

        isEditMode = true;
        if (noteAdapter != null) {
            noteAdapter.setEditMode(true);
        }
        mEditView.showEditNoteView();
    }

    public void initialiseView(UserNote note) {
        mEditView.initializeView(note);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Lets the host tell a back press that should only close the tag view from one that should
     * leave edit mode.
     */
    public boolean isTagViewFullScreenVisible() {
         return mEditView.isTagViewFullScreenVisible();
    }

    public void switchSingleNote() {
        mEditView.showSingleNoteView();
    }

    public interface OnNoteSelectedListener {
        public void notifyNoteSelected(UserNote note);
    }
}
