/*
 * A page scrubber for one issue: it loads the issue's pages for the current orientation, finds the
 * index of the starting page, and shows the pages as thumbnail fragments in a ViewPager kept in
 * step with a SeekBar. pageList and currentPosition must be set before initializeView runs.
 * initializeView assigns seekBar, so the thumb tinting in onCreate has to come after it. Picking a
 * thumbnail is handled by SingleScrubberFragment, which returns the chosen page id as this
 * activity's result.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.SeekBar;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.theme.ThemeManager;

import java.util.List;

public class ScrubberViewActivity extends AppStudioFragmentActivity {

	public static final String EXTRA_KEY_ISSUE_IDENTIFIER = "com.bririlin.appstudio.smartphone.activity.PhoneScrubberActivity.issue_id";
	public static final String EXTRA_KEY_PAGE_ID = "com.bririlin.appstudio.smartphone.activity.PhoneScrubberActivity.PAGE_ID";
	private List<Page> pageList;
	private int currentPosition;
	private ViewPager mViewPager;
	private SeekBar seekBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrubber_view_page);

		Intent myIntent = getIntent();
		String currentIssueId = myIntent.getStringExtra(EXTRA_KEY_ISSUE_IDENTIFIER);
		String pageId = myIntent.getStringExtra(EXTRA_KEY_PAGE_ID);
		
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Issue issue = Issue.issueForIdentifier(db, currentIssueId, true);

		pageList = issue.getPagesForVariation(db, getOrientation());
		// This is the position of the starting page within the orientation's page list, and it
		// seeds both the pager and the seek bar.
		currentPosition = pageList.indexOf(Page.pageForIdentifier(db, pageId));

		initializeView();

		configActionBar(issue.getTitle());

		// set seek bar thumb color to theme color
		Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb);
		thumb.setColorFilter(ThemeManager.getColorInt(2), PorterDuff.Mode.MULTIPLY);
		seekBar.setThumb(thumb);
	}

	public void configActionBar(String pageTitle) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(pageTitle);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	public void initializeView() {
		mViewPager = (ViewPager) findViewById(R.id.scrubber_view_pager);
		ScrubberViewPagerAdapter mainPagerAdapter = new ScrubberViewPagerAdapter(getSupportFragmentManager(), pageList);
		mViewPager.setAdapter(mainPagerAdapter);
		// With clipping off and horizontal padding set, the neighbouring pages show in the padded
		// edges around the current one.
		mViewPager.setClipToPadding(false);

		int padding = (int) getResources().getDimension(R.dimen.scrubber_view_pager_padding_left_right);
		mViewPager.setPadding(padding, 0, padding, 0);
		// Keeps up to three pages on each side of the current one alive, so quick scrubbing does
		// not rebuild their fragments each time.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(currentPosition);

	
		seekBar = (SeekBar) findViewById(R.id.scrubber_seek);
		// Progress maps one to one onto pager positions: for example, 12 pages give a range of 0
		// to 11.
		seekBar.setMax(pageList.size() - 1);
		seekBar.setProgress(currentPosition);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags move the pager. The setProgress call in onPageSelected arrives
				// here with fromUser false, which stops the two listeners from driving each other.
				if(fromUser){
					mViewPager.setCurrentItem(progress);
				}
				
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				seekBar.setProgress(position);
			}

		});
	}

	/**
	 * Holds the same list instance the activity loaded. When the pager asks for a position, it
	 * builds that page's fragment from its identifier, first content title and thumbnail path.
	 */
	public class ScrubberViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Page> mPageList;
		private SQLiteDatabase db;

		public ScrubberViewPagerAdapter(final FragmentManager fm, final List<Page> pages) {
			super(fm);
			mPageList = pages;
			db = AppStudioCore.getInstance().getReadableDatabase();
		}

		@Override
		public Fragment getItem(final int position) {
			final Page page = mPageList.get(position);
			try {
				return SingleScrubberFragment.newInstance(page.getIdentifier(), page.getFirstContentTitle(db),
						page.getThumbnailPath(getBaseContext(), db));
			} catch (DatabaseException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public int getCount() {
			return mPageList.size();
		}
	}

}
