/*
 * Runs the tablet notes page and switches it between a note list and a note editor. Tags come from
 * a tag list fragment in landscape or a NoteManagerHeaderView spinner in portrait. The chosen tag
 * is kept in currentSelectedTag, saved by id across recreation, and each change reloads
 * notesFragment. Picking a note calls switchViewToEditNote and puts the fragment into edit mode;
 * back, or home while the drawer indicator is off, calls switchViewToNoteList, which saves,
 * refreshes tag views if a tag was added and leaves edit mode. The drawer indicator and the
 * fragment's options menu follow these two states.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.util.OnCABModeListener;
import com.bririlin.appstudio.view.NoteManagerHeaderView;
import com.bririlin.appstudio.view.NotesScrollingView;

public class TabletNoteActivity extends BaseLeftMenuManagerFragmentActivity
        implements TabletTagsFragment.OnTagSelectedListener, TabletItemBaseFragment.OnRefreshViewListener,
        TabletNotesFragment.OnNoteSelectedListener, OnCABModeListener {

    /**
     * Bundle key for the selected tag's id across activity recreation.
     */
    public static final String SELECTED_TAG_ID = "TabletNoteActivity.currentTagId";

    protected UserTag currentSelectedTag;
    // for landscape
    protected TabletNoteTagsFragment tagsFragment;
    // for portrait
    protected NoteManagerHeaderView mHeaderViewInPortrait;
    /**
     * Only looked up in landscape; it is touched only in the landscape branches of the view
     * switches.
     */
    protected NotesScrollingView mScrollingView;
    // notes fragment
    protected TabletNotesFragment notesFragment;

    /**
     * Covers the tag list during contextual action mode; may be absent from the layout.
     */
    protected View mTagListCover;

    @Override
    protected int getContentView() {
        return R.layout.tablet_note_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate(savedInstanceState);
    }

    protected int getPageIndexCode() {
        return 3;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.note_title);
    }

    public void doOnCreate(Bundle savedInstanceState) {
        if (isLandscape()) {
            mScrollingView = (NotesScrollingView) findViewById(R.id.scroll_view);
            tagsFragment = (TabletNoteTagsFragment) getFragmentManager().findFragmentById(R.id.list);
        }
        notesFragment = (TabletNotesFragment) getFragmentManager().findFragmentById(R.id.notes);

        // The header is built before the saved tag is read, so in portrait the spinner already
        // exists to take the restored selection.
        setupPortraitHeader();
        if (savedInstanceState != null) {
            currentSelectedTag = UserTag.getTagById(savedInstanceState.getLong(SELECTED_TAG_ID));
            // Null in landscape or when there is no action bar.
            if (mHeaderViewInPortrait != null) {
                mHeaderViewInPortrait.setSpinnerSelection(currentSelectedTag);
            }
        }

        mTagListCover = findViewById(R.id.tag_list_cover);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePage();
    }

    @Override
    protected void trackGACurPage() {
        AppStudioCore.getInstance().getGATracker().trackNotesPage();
    }

    /**
     * Refreshes the tag list and its selection, then reloads notes; a null tag makes notesFragment
     * show all notes.
     */
    public void resumePage() {
        if (tagsFragment != null) {
            tagsFragment.refreshView();
            if (currentSelectedTag != null) {
                tagsFragment.notifySelectedRowIndexChanged(currentSelectedTag);
            } else {
                tagsFragment.notifySelectedRowIndexChanged(0);
            }
            tagsFragment.notifySelectedRowIndexChanged(currentSelectedTag);
        }
        notesFragment.updateView(currentSelectedTag);
    }

    @Override
    public void notifyRefreshView(UserTag currentUserTag) {
        currentSelectedTag = currentUserTag;
        if (tagsFragment != null) {
            tagsFragment.refreshView();
        }
        if (notesFragment != null && notesFragment.isVisible()) {
            notesFragment.updateView(currentUserTag);
        }
    }

    @Override
    public void notifyTagSelected(UserTag aUserTag) {
        currentSelectedTag = aUserTag;
        notesFragment.updateView(aUserTag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a tag with an id can be restored by getTagById, so nothing is stored otherwise.
        if (currentSelectedTag != null && currentSelectedTag.getId() != null) {
            outState.putLong(SELECTED_TAG_ID, currentSelectedTag.getId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleDrawerOpened() {
        // In portrait the open drawer shows the title in place of the spinner header;
        // handleDrawerClosed reverses this.
        if (isPortrait() && getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setDisplayShowCustomEnabled(false);
        }
        super.handleDrawerOpened();
    }

    @Override
    public void handleDrawerClosed() {
        super.handleDrawerClosed();
        if (isPortrait() && getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back saves and returns to the note list instead of leaving the activity.
        if (notesFragment.isEditMode()) {
            switchViewToNoteList();
        } else {
            super.onBackPressed();
        }
    }

    public void setupPortraitHeader() {
        if (isPortrait() && getActionBar() != null) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(getCustomHeaderForPortrait());
        }
    }

    public ViewGroup getCustomHeaderForPortrait() {

        LayoutInflater inflater = getLayoutInflater();
        // Kept in a field so that restore, note editing and tag changes can update the same header
        // later.
        mHeaderViewInPortrait = (NoteManagerHeaderView) inflater.inflate(R.layout.note_portrait_header, null, false);

        Spinner myTagsSpinner = (Spinner) mHeaderViewInPortrait.findViewById(R.id.spinner);
        mHeaderViewInPortrait.initialiseSpinner();
        mHeaderViewInPortrait.showSpinner();
        myTagsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                UserTag selectedTag = (UserTag) parent.getItemAtPosition(position);
                notifyRefreshView(selectedTag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing here;
            }
        });

        return mHeaderViewInPortrait;
    }

    @Override
    public void notifyNoteSelected(UserNote note) {
        // Only the first pick enters edit mode; while editing, a further pick just loads that note
        // into the editor.
        if (!notesFragment.isEditMode()) {
            switchViewToEditNote(note);
            notesFragment.switchToEditMode();
        }
        notesFragment.initialiseView(note);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultValue = false;
        // While the drawer indicator is on, items go to the drawer toggle; once editing turns it
        // off, home returns to the list. The false result in that branch lets the framework pass
        // the item on to fragments, where notesFragment handles delete and share.
        if (mDrawerToggle != null && mDrawerToggle.isDrawerIndicatorEnabled()) {
            resultValue = mDrawerToggle.onOptionsItemSelected(item);
        } else {
            int itemID = item.getItemId();
            if (itemID == android.R.id.home) {
                switchViewToNoteList();
            }
        }
        return resultValue;
    }

    public void switchViewToEditNote(UserNote note) {
        // Turning off the indicator is what makes onOptionsItemSelected treat home as back to the
        // list.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        if (isLandscape()) {
            // In landscape the scrolling view's menu is toggled here and toggled again in
            // switchViewToNoteList; in portrait the header shows the note's name.
            mScrollingView.toggleMenu();
        } else {
            if (mHeaderViewInPortrait != null) {
                mHeaderViewInPortrait.showNoteTitle(note.name);
            }
        }
        // delay invoke onCreateOptionsMenu
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notesFragment.setHasOptionsMenu(true);
            }
        }, 500);
    }

    public void switchViewToNoteList() {
        // With the editor's full-screen tag view open, this step only returns to the single note
        // view and stays in edit mode.
        if (notesFragment.isTagViewFullScreenVisible()) {
            notesFragment.switchSingleNote();
        } else {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            if (isLandscape()) {
                mScrollingView.toggleMenu();
            } else {
                if (mHeaderViewInPortrait != null) {
                    mHeaderViewInPortrait.showSpinner();
                }
            }
            // Saving must come before cleanEditView, and hasNewTag is read before it too, since
            // cleanEditView resets the editor.
            notesFragment.saveNote(currentSelectedTag);
            if (notesFragment.hasNewTag()) {
                if (tagsFragment != null) {
                    tagsFragment.refreshView();
                }
                if (mHeaderViewInPortrait != null) {
                    mHeaderViewInPortrait.updateTagList();
                }
            }
            notesFragment.clearSelectedNotes();
            notesFragment.cleanEditView();
            // Hides the fragment's menu with the same 500 ms delay used to show it in
            // switchViewToEditNote.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notesFragment.setHasOptionsMenu(false);
                }
            }, 500);
        }
    }

    /**
     * Blocks the tag list while notes are selected in contextual action mode.
     */
    @Override
    public void startCABMode() {
        if (mTagListCover != null) {
            mTagListCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishCABMode() {
        if (mTagListCover != null) {
            mTagListCover.setVisibility(View.GONE);
        }
    }
}
