/*
 * Screen for saving the current page as a user bookmark. It reads the page id from an intent
 * extra, loads that Page and pre-fills the title field from the user-item title provider. On save
 * it writes the bookmark plus every tag chosen in the SelectTagView and returns RESULT_OK; cancel,
 * back and Up return RESULT_CANCELED. The tag panel starts hidden and showTag and dismissTagView
 * slide it in and out. On phones the tag view itself animates and the action bar title switches
 * between the tags and add-bookmark strings; on tablets the surrounding container animates
 * instead.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.UserBookmark;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.view.SelectTagView;

import java.util.ArrayList;
import java.util.List;

public class AddBookmarkActivity extends AppStudioActivity {
	private EditText mEditText;
	private SelectTagView mTagView;
	private RelativeLayout mTagViewContainer;
	private Page mPage;
	private boolean mIsSmartPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActivity();
	}

	public void initializeActivity() {
		// Must run before setContentView, because getContentView reads this flag to choose the
		// phone or tablet layout.
		mIsSmartPhone = AppStudioCore.getInstance().isSmartPhone();
		setContentView(getContentView());
		configActionBar();
		
		Intent intent = getIntent();
		mEditText = (EditText) findViewById(R.id.bookmark_title);
		mTagView = (SelectTagView) findViewById(R.id.tag_view);
	
		String pageIdentifier = intent.getStringExtra(PageViewActivity.EXTRA_KEY_PAGE_ID);
		mPage = Page.pageForIdentifier(AppStudioCore.getInstance().getReadableDatabase(), pageIdentifier);
		
		mEditText.setText(AppStudioCore.getInstance().getUserItemTitleProvider().getUserItemTitle(mPage));	
		// Moves the cursor to the end of the pre-filled title so typing appends to it.
		mEditText.setSelection(mEditText.getText().toString().length());
		
		// An empty list means no tag starts out selected.
		mTagView.initializeView(new ArrayList<UserTag>());
		mTagView.setVisibility(View.GONE);
		mTagViewContainer = (RelativeLayout) findViewById(R.id.tag_container);
		// The null check allows a layout without tag_container. The tablet branches of showTag and
		// dismissTagView use the container unchecked, so the tablet layout must include it.
		if (mTagViewContainer != null)
			mTagViewContainer.setVisibility(View.GONE);
	}

	public int getContentView() {
		return mIsSmartPhone ? R.layout.add_bookmark_page : R.layout.tablet_add_bookmark_page;
	}

	public void configActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.add_bookmark));
		}
	}
	
	public void updateTitle(String title)
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {			
			actionBar.setTitle(title);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// On phones Up first closes an open tag panel. On tablets Up always cancels, even with
			// the panel open, whereas back closes the panel on either device.
			if (isTagViewVisible() && mIsSmartPhone) {
				dismissTagView();
			} else {
				finishAndSendRequestCanceled();
			}
		}
		return true;
	}

	public void finishAndSendRequestCanceled() {
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * Takes a View so it can serve as a click handler; it only delegates to the cancel path.
	 */
	public void cancel(View v) {
		finishAndSendRequestCanceled();
	}

	/**
	 * The bookmark is written before the result is set and the activity finishes, so the caller
	 * sees RESULT_OK only after the rows exist.
	 */
	public void save(View v) {
		saveBookmark();
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (isTagViewVisible())
			dismissTagView();
		else
			finishAndSendRequestCanceled();
	}

	/**
	 * On tablets the container must be made visible along with the tag view, because
	 * initializeActivity hid both.
	 */
	public void showTag(View v) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		if (mIsSmartPhone)
		{
			mTagView.startAnimation(animation);
			updateTitle(getString(R.string.tags));
		}
		else
		{
			mTagViewContainer.startAnimation(animation);
			mTagViewContainer.setVisibility(View.VISIBLE);
		}
		animation.cancel();
		mTagView.setVisibility(View.VISIBLE);
	}

	public void dismissTagView(View v) {
		dismissTagView();
	}

	public boolean isTagViewVisible() {
		return mTagView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reverses showTag. On phones it also restores the add-bookmark title that showTag replaced.
	 */
	public void dismissTagView() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		if (mIsSmartPhone)
		{
			mTagView.startAnimation(animation);
			updateTitle(getString(R.string.add_bookmark));
		}
		else
		{
			mTagViewContainer.startAnimation(animation);
			mTagViewContainer.setVisibility(View.GONE);
		}
		
		mTagView.setVisibility(View.GONE);
		animation.cancel();
	}

	public void saveBookmark() {
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		// The bookmark row is inserted first so that each selected tag can be attached to the
		// returned object. With no tags selected, only the bookmark is written.
		UserBookmark currentBookmark = UserBookmark.addBookmark(db, mPage,
				mEditText.getText().toString());
		List<UserTag> selectedTags = mTagView.getSelectedTags();
		for (UserTag userTag : selectedTags) {
			currentBookmark.addTag(db, userTag);
		}
	}
}
