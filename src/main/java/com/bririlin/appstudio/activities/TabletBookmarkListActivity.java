/*
 * Variant of the bookmarks page that uses its own layout and shows a bookmark list fragment where
 * the parent shows a detail fragment. It repeats the parent's create, resume and notify logic
 * against mBookmarkListFragment. State saving, drawer handling, the portrait spinner header and
 * the tag list cover come from the parent.
 */
package com.bririlin.appstudio.activities;

import android.os.Bundle;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserTag;

public class TabletBookmarkListActivity extends TabletBookmarkActivity
        implements TabletTagsFragment.OnTagSelectedListener, TabletItemBaseFragment.OnRefreshViewListener {

    /**
     * Looked up under the same fragment id the parent uses for its detail fragment, but inside
     * this page's layout.
     */
    protected TabletBookmarkListFragment mBookmarkListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.tablet_bookmark_list_page;
    }

    @Override
    protected int getPageIndexCode() {
        return 2;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.bookmarks);
    }

    /**
     * Does not call super, so the parent's bookmarkDetailFragment stays null; resumePage,
     * notifyTagSelected and notifyRefreshView are all overridden here so that field is never used.
     */
    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        mBookmarkListFragment = (TabletBookmarkListFragment) getFragmentManager().findFragmentById(R.id.bookmark);
        mTagListCover = findViewById(R.id.tag_list_cover);
        if (isLandscape()) {
            tagListFragment = (TabletBookmarkTagsFragment) getFragmentManager().findFragmentById(R.id.list);
        }
        if (savedInstanceState != null) {
            currentUserTag = UserTag.getTagById(savedInstanceState.getLong(BUNDLE_KEY));
        }
    }

    /**
     * Same order as the parent: refresh and reselect the tag list, update the bookmark list, then
     * rebuild the portrait header.
     */
    @Override
    public void resumePage() {
        if (tagListFragment != null) {
            tagListFragment.refreshView();
            if (currentUserTag != null) {
                tagListFragment.notifySelectedRowIndexChanged(currentUserTag);
            } else {
                tagListFragment.notifySelectedRowIndexChanged(0);
            }
        }
        mBookmarkListFragment.updateView(currentUserTag);
        setupPortraitHeader();
    }

    @Override
    public void notifyTagSelected(UserTag aUserTag) {
        currentUserTag = aUserTag;
        mBookmarkListFragment.updateView(aUserTag);
    }

    /**
     * Also reached from the inherited portrait spinner, whose listener calls notifyRefreshView and
     * so lands here.
     */
    @Override
    public void notifyRefreshView(UserTag currentSelectedTag) {
        currentUserTag = currentSelectedTag;
        if (tagListFragment != null) {
            tagListFragment.refreshView();
        }
        mBookmarkListFragment.refreshView(currentSelectedTag);
    }
}
