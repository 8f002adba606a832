/*
 * Runs the tablet bookmarks page. It pairs a bookmark detail fragment with a tag list fragment in
 * landscape, or with a tag spinner in the action bar in portrait. The selected tag lives in
 * currentUserTag: doOnCreate restores it by id from the saved bundle and onSaveInstanceState
 * writes it back. Each resume refreshes the tag list and its selection, updates the detail
 * fragment and rebuilds the portrait header. Tag picks from the list, the spinner or a fragment's
 * refresh callback set currentUserTag before the tag goes to the fragments, and contextual action
 * mode shows or hides a cover over the tag list.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.util.OnCABModeListener;
import com.bririlin.appstudio.view.TagSpinnerAdapter;

import java.util.List;

public class TabletBookmarkActivity extends BaseLeftMenuManagerFragmentActivity
        implements TabletTagsFragment.OnTagSelectedListener, TabletItemBaseFragment.OnRefreshViewListener, OnCABModeListener {

    /**
     * Bundle key for the selected tag's id; TabletBookmarkListActivity saves and restores under
     * the same key.
     */
    public static final String BUNDLE_KEY = "TabletBookmarkActivity.currentTagId";
    /**
     * Null until a tag is chosen or restored; resumePage then selects row 0 of the tag list and
     * passes null to the detail fragment.
     */
    protected UserTag currentUserTag;
    /**
     * Only looked up in landscape, so it stays null in portrait and every use checks for null.
     */
    protected TabletBookmarkTagsFragment tagListFragment;
    private TabletBookmarkFragment bookmarkDetailFragment;
    /**
     * Shown while contextual action mode is active and hidden when it ends; may be absent from the
     * layout, hence the null checks.
     */
    protected View mTagListCover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doOnCreate is public and overridable, so this call runs the subclass version when one
        // exists.
        doOnCreate(savedInstanceState);
    }

    @Override
    protected void onResume(){
        super.onResume();
        resumePage();
    }

    @Override
    protected void trackGACurPage() {
        AppStudioCore.getInstance().getGATracker().trackBookmarksPage();
    }

    public void doOnCreate(Bundle savedInstanceState) {
        mTagListCover = findViewById(R.id.tag_list_cover);
        bookmarkDetailFragment = (TabletBookmarkFragment) getFragmentManager().findFragmentById(R.id.bookmark);
        if (isLandscape()) {
            tagListFragment = (TabletBookmarkTagsFragment) getFragmentManager().findFragmentById(R.id.list);
        }
        if (savedInstanceState != null) {
            // When no id was saved, Bundle.getLong returns 0 and that value is passed to the
            // lookup.
            currentUserTag = UserTag.getTagById(savedInstanceState.getLong(BUNDLE_KEY));
        }
    }

    /**
     * Runs on every resume: refresh and reselect in the tag list first, then push the same tag to
     * the detail fragment, then rebuild the portrait header so the spinner shows the current tag
     * list.
     */
    public void resumePage() {
        if (tagListFragment != null) {
            tagListFragment.refreshView();
            if (currentUserTag != null) {
                // A known tag is selected by value; with no tag, row 0 is selected instead.
                tagListFragment.notifySelectedRowIndexChanged(currentUserTag);
            } else {
                tagListFragment.notifySelectedRowIndexChanged(0);
            }
        }
        bookmarkDetailFragment.updateView(currentUserTag);
        setupPortraitHeader();
    }

    @Override
    protected int getContentView() {
        return R.layout.tablet_bookmark_page;
    }

    @Override
    protected int getPageIndexCode() {
        return 2;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.bookmarks);
    }

    @Override
    public void notifyTagSelected(UserTag aUserTag) {
        currentUserTag = aUserTag;
        bookmarkDetailFragment.updateView(aUserTag);
    }

    @Override
    public void notifyRefreshView(UserTag currentSelectedTag) {
        currentUserTag = currentSelectedTag;
        if (tagListFragment != null) {
            tagListFragment.refreshView();
        }
        bookmarkDetailFragment.refreshView(currentSelectedTag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The all-bookmarks placeholder from getDisplayTagList has no id, so selecting it stores
        // nothing in the bundle.
        if (currentUserTag != null && currentUserTag.getId() != null) {
            outState.putLong(BUNDLE_KEY, currentUserTag.getId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleDrawerOpened() {
        // In portrait the open drawer shows the plain title in place of the spinner header;
        // handleDrawerClosed swaps them back.
        if (isPortrait()) {
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setDisplayShowCustomEnabled(false);
        }
        super.handleDrawerOpened();
    }

    @Override
    public void handleDrawerClosed() {
        super.handleDrawerClosed();
        if (isPortrait()) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    public void setupPortraitHeader() {
        if (isPortrait()) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(getCustomHeaderForPortrait());
        }
    }

    /**
     * Puts a new, unsaved tag named with the all-bookmarks string in front of the user-defined
     * tags, so position 0 of the spinner means all bookmarks. Example: tags [Work, Home] become
     * [All bookmarks, Work, Home].
     */
    public List<UserTag> getDisplayTagList() {

        List<UserTag> displayTagList = UserTag.getAllUserDefinedTags();
        UserTag allTag = new UserTag();
        allTag.name = this.getResources().getString(R.string.all_bookmarks);
        displayTagList.add(0, allTag);

        return displayTagList;
    }

    /**
     * Builds a new spinner header each call, filled from getDisplayTagList and preselected with
     * currentUserTag when that tag is in the list.
     */
    public ViewGroup getCustomHeaderForPortrait() {

        List<UserTag> displayTagList = getDisplayTagList();
        TagSpinnerAdapter tagsSpinnerAdapter = new TagSpinnerAdapter(this, R.layout.drop_down_tag_row, displayTagList, getString(R.string.bookmarks));

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup customHeader = (ViewGroup) inflater.inflate(R.layout.bookmark_note_portrait_header, null, false);

        Spinner myTagsSpinner = (Spinner) customHeader.findViewById(R.id.spinner);
        myTagsSpinner.setPrompt(getResources().getString(R.string.all_bookmarks));
        myTagsSpinner.setAdapter(tagsSpinnerAdapter);

        if (currentUserTag != null) {
            // indexOf relies on UserTag.equals; a tag not in the list gives -1, which the range
            // check skips so the spinner keeps position 0.
            int curUserTagPosition = displayTagList.indexOf(currentUserTag);
            if(curUserTagPosition>=0 && curUserTagPosition<displayTagList.size())
                myTagsSpinner.setSelection(curUserTagPosition);
        }

        // Any chosen row, including the placeholder at position 0, goes through notifyRefreshView,
        // which refreshes both the tag list and the detail fragment.
        myTagsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                UserTag selectedTag = (UserTag) parent.getItemAtPosition(position);
                notifyRefreshView(selectedTag);
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        return customHeader;
    }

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
