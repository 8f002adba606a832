/*
 * Hosts a ViewPager whose first page is an editor for a new note, followed by one page for each
 * note already saved on the current page in the requested orientation. The page id and orientation
 * come from intent extras, and a missing orientation extra counts as landscape. The inner adapter
 * reads mPageIdentifier from the enclosing activity, so initializeActivity must set that field
 * before the pager gets its adapter. Up and back both just finish; saving and the result are
 * handled by the editor fragment.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.UserNote;

import java.util.List;

public class AddNoteActivity extends AppStudioFragmentActivity {
	/**
	 * Boolean intent extra telling which orientation's saved notes to list; when it is absent,
	 * landscape is used.
	 */
	public static final String EXTRA_KEY_ORIENTATION_IS_LANDSCAPE = "com.bririlin.appstudio.activities.AddNoteActivity.IS_LANDSCAPE";
	private String mPageIdentifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeActivity();
	}

	public void initializeActivity() {
		setContentView(getContentView());
		configActionBar();

		Intent intent = getIntent();
		mPageIdentifier = intent.getStringExtra(PageViewActivity.EXTRA_KEY_PAGE_ID);
		Page currentPage = Page.pageForIdentifier(AppStudioCore.getInstance()
				.getReadableDatabase(), mPageIdentifier);
		
		boolean isLandscape = intent.getBooleanExtra(
				EXTRA_KEY_ORIENTATION_IS_LANDSCAPE, true);
		// The orientation decides which of the page's saved notes fill the pages after the editor.
		List<UserNote> noteList = UserNote.getCurrentPageNote(currentPage,
				isLandscape ? PageOrientation.LANDSCAPE : PageOrientation.PORTRAIT);

		NoteViewPagerAdapter adapter = new NoteViewPagerAdapter(
				getSupportFragmentManager(), noteList);
		ViewPager pager = (ViewPager) findViewById(R.id.add_note_view_pager);
		pager.setAdapter(adapter);
	}

	public int getContentView() {
		return R.layout.add_note_page;
	}

	public void configActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getString(R.string.add_note));
		}
	}

	/**
	 * Position 0 is always the new-note editor and position i maps to saved note i-1. With two
	 * saved notes, getCount is 3: page 0 is the editor and pages 1 and 2 show notes at list
	 * indices 0 and 1.
	 */
	public class NoteViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<UserNote> mNoteList;
		private boolean mIsSmartPhone;

		public NoteViewPagerAdapter(FragmentManager fragmentManager,
				List<UserNote> noteList) {
			super(fragmentManager);
			mNoteList = noteList;
			mIsSmartPhone = AppStudioCore.getInstance().isSmartPhone();
		}

		@Override
		public float getPageWidth(int position) {
			// On tablets with saved notes each page takes 65% of the width so the next page peeks
			// in. With only the editor (count 1), or on any phone, a page fills the full width.
			return mIsSmartPhone || getCount() == 1 ? 1f : .65f;
		}

		@Override
		public Fragment getItem(int i) {
			return (i == 0) ? AddNoteFragment.newInstance(mPageIdentifier)
					: PreviousNoteFragment.newInstance(mNoteList.get(i - 1)
							.getId());
		}

		@Override
		public int getCount() {
			return mNoteList.size() + 1;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Finishes without setting a result, so the caller receives the default
			// RESULT_CANCELED.
			finish();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
