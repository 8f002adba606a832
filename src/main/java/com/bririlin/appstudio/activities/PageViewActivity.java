/*
 * Shows one issue as a swipeable page pager, with a page scrubber, an optional left drawer, a
 * configurable action bar, an audio controller bar, and menu actions for bookmarks, notes, sharing
 * and search. doOnCreate loads the issue from the readable database and wires the views. onResume
 * then either rebuilds the pager through reinitializeIssue, which may restart the activity when
 * the issue needs a different hardware-acceleration setting, or just resumes the current pager.
 * The pager reports each page change back through onChangedPage, which records the last viewed
 * page id on ourIssue; that id is what the bookmark, note, share and scrubber actions act on.
 * onPause saves ourIssue in the background and pauses audio, and action-bar and navigation-bar
 * toggles run as delayed runnables on delayedActionHandler.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.ActionBarOptions;
import com.bririlin.appstudio.constants.ContentType;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.constants.PurchaseMethods;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.db.UserBookmark;
import com.bririlin.appstudio.theme.ThemeManager;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.util.ApplicationConfigManager;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.HistoryManager;
import com.bririlin.appstudio.util.LazyMediaPlayer;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.OnCloseLeftMenuListener;
import com.bririlin.appstudio.util.PageEmailShare;
import com.bririlin.appstudio.util.PublicationInfo;
import com.bririlin.appstudio.util.ShareManager;
import com.bririlin.appstudio.view.AppStudioViewPager;
import com.bririlin.appstudio.view.AudioControllerBar;
import com.bririlin.appstudio.view.BrowseMenuView;
import com.bririlin.appstudio.view.PageViewScrubber;
import com.bririlin.appstudio.view.Scrubber;
import com.bririlin.appstudio.view.TabletSearchView;
import com.bririlin.appstudio.view.TocMenuView;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventCentre;
import com.bririlin.mobileiq.common.event.EventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements the pager's page-change listener so that every page shown is routed through
 * onChangedPage; the protected configure and setup methods are the points subclasses can override.
 */
public class PageViewActivity extends AppStudioFragmentActivity implements AppStudioViewPager.OnChangedPageListener {

	private static final String TAG = "PageViewActivity";

	/** Issue identifier key */
	public static final String EXTRA_KEY_ISSUE_IDENTIFIER = "page_view_activity_extra_issue";

	/** Acceleration key */
	public static final String EXTRA_KEY_ACCELERATE = "page_view_activity_extra_accelerate";
	
	/** Page id key */
	public static final String EXTRA_KEY_PAGE_ID = "com.bririlin.appstudio.activities.PageViewActivity.PAGE_ID";

	/**
	 * Both menu items are captured in configMenuItem and stay null until the options menu is
	 * created, which is why the bookmark refresh methods check for null.
	 */
	protected MenuItem addBookmarkMenuItem;
	protected MenuItem addNoteMenuItem;
		
	/**
	 * Loaded in doOnCreate and replaced on every doReinitializeIssue; its last viewed page id is
	 * updated on each page change and persisted by saveOurIssue during onPause.
	 */
	protected Issue ourIssue;

	/**
	 * Reassigned by getPage, doReinitializeIssue and the background save task, which stores the
	 * writable database here; readers use whatever was assigned last.
	 */
	protected SQLiteDatabase db;

	/** Issue identifier. */
	protected String currentIssueId;

	/**
	 * Page pager found by id in doOnCreate; most navigation, highlighting and screenshot work goes
	 * through it.
	 */
	protected AppStudioViewPager mFlipper;

	protected Scrubber mScrubber;

	protected DrawerLayout mTabletDrawerLayout;
	/**
	 * ActionBar drawer toggle used by Tablet. Set when configureDrawerLayout is called.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	protected AudioControllerBar mAudioControllerBar;

	/**
	 * Player instance shared through AppStudioCore rather than owned by this activity, so playback
	 * state can outlive it; onSaveAudioState records its data path and position.
	 */
	protected LazyMediaPlayer mMediaPlayer = AppStudioCore.getInstance().getMediaPlayer();
	
	/**
	 * Only used after AppStudioGATracker.isGAEnabled() returns true.
	 */
	protected AppStudioGATracker mGATracker = AppStudioCore.getInstance().getGATracker();

	protected HistoryManager historyManager = AppStudioCore.getInstance().getHistoryManager();

	/**
	 * Runs the queued action-bar and navigation-bar toggles; audio progress ticks use the separate
	 * handler field.
	 */
	protected Handler delayedActionHandler = new Handler();

	/**
	 * Single slot for the pending action-bar runnable: while it holds anything, whether a queued
	 * toggle or a 500 ms block-out, requestToggleActionBarDelayed queues no further action-bar
	 * toggle.
	 */
	protected ActionBarRunnable toggleActionBarRunnable;

	/**
	 * True after creation or an issue change so onResume rebuilds the pager; onActivityResult
	 * clears it so returning from a child activity keeps the current pager.
	 */
	protected boolean reinitializeOnResume = true;
	
	/**
	 * Enabled when audio starts or saved audio state is restored and disabled when audio history
	 * is cleared; every use checks it for null.
	 */
	protected MenuItem audioMenuItem;
	
	/**
	 * Inflated lazily on the first tablet search and reused to keep its query; doReinitializeIssue
	 * sets it back to null so the next search view binds to the new issue.
	 */
	protected TabletSearchView tabletSearchView;
	
	/**
	 * Drives the one-second audio progress updates posted by startPlayProgressUpdater.
	 */
	protected Handler handler = new Handler();

	/**
	 * Runs when new content is sent to the application. Will popup
	 * a Dialog reminding you to view the new content.
	 */
	protected BroadcastReceiver configUpdateReceiver = new BroadcastReceiver() {
		// Registered in onResume and unregistered in onPause, so the reminder dialog can only
		// appear while the activity is in the foreground.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts with any other action are ignored.
			if (ApplicationConfigManager.ACTION_APPLICATION_CONFIG_UPDATED.equals(action)) {
				PageViewActivity.this.newIssueReminder();
			}
		}
	};

	/*
	 * Request codes
	 */
	/** The user has clicked on the search button */
	public static final int SEARCH_CALL_BACK = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult and
	 * trackGAEvents; the share and intent-share codes are also forwarded to the tracker as values.
	 */
	public static final int REQUEST_CODE_VIEW_CONTENTS = 2;
	public static final int REQUEST_CODE_SEND_MAIL = 3;
	public static final int REQUEST_CODE_ADD_BOOKMARK = 4;
	public static final int REQUEST_CODE_SHARE_BY_EMAIL = 5;
	public static final int REQUEST_CODE_PLAY_VIDEO = 6;
	public static final int REQUEST_CODE_SHARE_BY_INTENT = 7;
	public static final int REQUEST_CODE_ADD_NOTE = 8;
	public static final int REQUEST_CODE_SCRUBBER_VIEW = 9;
	
	/**
	 * EventListener for the SUBSCRIPTION_LOGOUT event.
	 */
	private EventListener mSubscriptionLogout = new EventListener() {
		// Registered under "SUBSCRIPTION_LOGOUT" in onResume and removed in onPause.
		@Override
		public void handleEvent(Event event) {
			handleThirdPartySubscriptionLogout();
		}
	};
	
	/**
	 * Shows the Action Bar (if it's set to Show) or queues a toggle of it
	 * (if it's Interactive), and queues a toggle of the Nav Bar
	 * 
	 * @param delayTime - delay before the queued toggles run
	 */
	public void requestToggleActionBarDelayed(long delayTime) {	
		// Action-bar handling only runs when the slot is empty: SHOW shows the bar at once,
		// INTERACTIVE queues one toggle after delayTime, and HIDE does nothing.
		if (toggleActionBarRunnable == null) {
			if (ActionBarOptions.SHOW == ActionBarOptions.getActionBarOption())
				showActionBar(true);
			else if (ActionBarOptions.INTERACTIVE == ActionBarOptions.getActionBarOption()) {
				toggleActionBarRunnable = new ShowHideActionBarRunnable();
				delayedActionHandler.postDelayed(toggleActionBarRunnable, delayTime);
			}
		}
		
		// Queued on every call, whatever the slot holds, so each call flips the navigation bar
		// once more after the delay.
		delayedActionHandler.postDelayed(new ShowHideNavigationBarRunnable(), delayTime);
	}
	
	/**
	 * Posted toggle that can be disarmed: cancel sets a flag rather than removing the posted
	 * runnable, so when it later fires it does nothing.
	 */
	protected class ShowHideActionBarRunnable implements ActionBarRunnable {

		private boolean cancelled = false;
		
		@Override
		public void run() {
			handleActionBar();
		}
		
		public void handleActionBar() {
			// The slot is cleared only after a toggle really happens, so a cancelled run leaves
			// the slot to whatever replaced it.
			if (!cancelled) {
				if (!isNull(getActionBar())) {
					// Flips the current visibility, so the same runnable either shows or hides
					// depending on the bar's state when it fires.
					showActionBar(!getActionBar().isShowing());
					toggleActionBarRunnable = null;
				}
			}
		}

		/**
		 * Frees the slot immediately so a new toggle can be requested even though the disarmed
		 * runnable is still queued.
		 */
		@Override
		public void cancel() {
			cancelled = true;
	    	toggleActionBarRunnable = null;
	    	Log.v(TAG, "Cancelling ActionBar toggle.");
		}
	}
	
	/**
	 * Placeholder that only occupies the slot: while it is queued, requestToggleActionBarDelayed
	 * skips the action bar, and when it runs it frees the slot; its cancel does nothing, so a
	 * block-out always lasts its full delay.
	 */
	protected class BlockOutActionBarRequests implements ActionBarRunnable {

		@Override
		public void run() {
			toggleActionBarRunnable = null;
		}

		@Override
		public void cancel() {
			// Do nothing
		}
	}
	
	/**
	 * Flips the system navigation bar when run; see showHideNavigationBar.
	 */
	protected class ShowHideNavigationBarRunnable implements Runnable {

		@Override
		public void run() {
			showHideNavigationBar();
		}
	}
	
	/**
	 * Runnable that can also be cancelled, so the shared slot can hold either a real toggle or a
	 * block-out.
	 */
	protected interface ActionBarRunnable extends Runnable {
		public void cancel();
	}
	
	/**
	 * Cancels the hide action bar runnable if it is in the queue and a new one
	 * is created to prevent action bar actions for half a second
	 */
	public void cancelPendingToggleActionBar() {
		// Only INTERACTIVE mode is affected. If a toggle is queued it is cancelled; otherwise a
		// 500 ms block-out is queued, so a toggle request arriving within half a second is
		// swallowed.
		if (ActionBarOptions.INTERACTIVE == ActionBarOptions.getActionBarOption()) {
			if (toggleActionBarRunnable != null) {
				toggleActionBarRunnable.cancel();
				Log.v(TAG, "Cancelled toggling the action bar");
			} else {
				toggleActionBarRunnable = new BlockOutActionBarRequests();
				delayedActionHandler.postDelayed(toggleActionBarRunnable, 500);
			}
		}
	}
	
	/**
	 * Toggles between a fully visible system UI and sticky immersive mode with the navigation bar
	 * hidden.
	 */
	public void showHideNavigationBar() {
	    
		View decorView = getWindow().getDecorView();
		int uiOptions = decorView.getSystemUiVisibility();
		int newUiOptions;
		
		// Compares the whole flag set with SYSTEM_UI_FLAG_VISIBLE (zero), so any other combination
		// of flags counts as hidden and the next call shows everything.
		if (uiOptions == View.SYSTEM_UI_FLAG_VISIBLE) {
			//If the navigation bar is visible, hide it!
		    newUiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			//Show it
			newUiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
		}
		decorView.setSystemUiVisibility(newUiOptions);
	}
	
	/**
	 * Shows or hides the Action Bar
	 * @param show true to show, false to hide 
	 */
	public void showActionBar(boolean show) {
		// With no action bar (for example when the theme provides none) the call is a no-op.
		ActionBar actionBar = getActionBar();
		if (!isNull(actionBar)) {
			if (show)
				actionBar.show();
			else
				actionBar.hide();
		}
	}
	
	/**
	 * Refresh the Action bar title
	 */
	public void updateIssueTitle() {
		// Reads the title from ourIssue, so it must run after ourIssue has been replaced, as
		// doReinitializeIssue does.
		if (!isNull(getActionBar()))
			getActionBar().setTitle(ourIssue.getTitle());
	}
	
	public boolean isNull(Object object) {
		return object == null;
	}
	
	/**
	 * Set the activity theme
	 */
	public void setActivityTheme() {
		// Applied in doOnCreate before setContentView so the inflated views pick up the theme.
		setTheme(R.style.Theme_Light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup lives in the protected doOnCreate hook, which runs right after the superclass
		// has created the activity.
		doOnCreate(savedInstanceState);
	}
	
	/**
	 * Order matters: the issue must be loaded before the action-bar title is set, and the theme
	 * and window features must be applied before setContentView, because Android rejects
	 * requestFeature once content has been added.
	 */
	protected void doOnCreate(Bundle savedInstanceState) {
		reinitializeOnResume = true;
		// Issue identifier comes only from the launching intent; onResume later compares this
		// value with the current intent to detect an issue switch.
		currentIssueId = getIntent().getStringExtra(EXTRA_KEY_ISSUE_IDENTIFIER);
		db = AppStudioCore.getInstance().getReadableDatabase();
		// Issue is read through the readable database; the same identifier is later used for
		// navigation and search scoping.
		ourIssue = Issue.issueForIdentifier(db, currentIssueId, true);
		PublicationInfo pubInfo = new PublicationInfo();
		// Records the issue's config id and publication title as the last viewed publication in
		// the application config manager.
		pubInfo.id = ourIssue.config._id; //config identifier
		pubInfo.displayName = ourIssue.getPublicationTitle();

		//set last viewed Issue
		AppStudioCore.getInstance().getApplicationConfigManager().setLastViewedPublicationInfo(pubInfo);
		
		// Set the activity Theme
		setActivityTheme();
		
		// Must precede setContentView for the overlay feature request to be accepted.
		setWindowFeatures();

		// Layout depends on Constants.ENABLE_TABLET_PAGE_LEFT_NAV; see getContentViewId.
		setContentView(getContentViewId());

		// Configure the ActionBar title and visibility
		configureActionBar();
		
		// Views are looked up by id in the chosen layout; the audio bar and drawer configure
		// methods accept a null view.
		mFlipper = (AppStudioViewPager) findViewById(R.id.flipper);
		configureFlipper(mFlipper);

		// The scrubber is configured before the drawer, since configureDrawerLayout may resize it
		// on a phone in portrait.
		mScrubber = (Scrubber) findViewById(R.id.scrubber);
		configureScrubber(mScrubber);
		
		//configure the audio controller
		mAudioControllerBar = (AudioControllerBar) findViewById(R.id.audio_controller);
		// A null audio bar leaves it without listeners.
		configureAudioControllerBar(mAudioControllerBar);
		
		// Drawer layout is configured last so the scrubber and menus it touches already exist.
		mTabletDrawerLayout = (DrawerLayout) findViewById(R.id.tablet_drawer_layout);
		//configure tablet drawer layout
		configureDrawerLayout(mTabletDrawerLayout);

		// Make sure the currently reading view is shown
		AppStudioCore.mShouldCurrentlyReadingVisible = true;
		
		// Clears any query kept from an earlier search, so a newly inflated tablet search view
		// does not replay it.
		AppStudioCore.searchQuery = null;
	}

	/**
	 * HIDE locks the drawer closed; otherwise, with the left nav enabled, the drawer gets a toggle
	 * and close listeners. When neither applies, or the layout has no drawer, mDrawerToggle stays
	 * null, and every later use checks for that.
	 */
	public void configureDrawerLayout(DrawerLayout drawerLayout) {
		//Lock the drawer layout closed if the NavBar is Hidden
		if (ActionBarOptions.HIDE == ActionBarOptions.getActionBarOption() && drawerLayout != null) {
			// Locked closed, so the drawer cannot be swiped open while the bars are hidden.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else if (Constants.ENABLE_TABLET_PAGE_LEFT_NAV && drawerLayout != null) {
			// Translucent black scrim dims the pages while the drawer is open.
			drawerLayout.setScrimColor(getResources().getColor(R.color.light_translucent_black));
			// Only a phone in portrait narrows the scrubber, to the width returned by
			// getEightyPercentWidth.
			if (isPortrait() && AppStudioCore.getInstance().isSmartPhone()) {
				int prefferedWidth = AppStudioCore.getInstance().getEightyPercentWidth();
				ViewGroup.LayoutParams params = mScrubber.getLayoutParams();
				params.width = prefferedWidth;
				mScrubber.setLayoutParams(params);
			}
			// ActionBarDrawerToggle ties together the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(
					this,					        /* host Activity */
					drawerLayout,					/* DrawerLayout object */
					R.drawable.ic_drawer,			/* nav drawer image to replace 'Up' caret */
					R.string.drawer_open,			/* "open drawer" description for accessibility */
					R.string.drawer_close			/* "close drawer" description for accessibility */
					) {

				// Opening the drawer always forces the action bar visible, even if it was hidden.
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					showActionBar(true);
				}
			};

			// Both the contents menu and the browse menu close the left drawer when they ask to
			// close, so choosing an entry reveals the page.
			TocMenuView tocMenuView = (TocMenuView) findViewById(R.id.toc_menu);
			tocMenuView.setOnCloseLeftMenuListener(new OnCloseLeftMenuListener() {
				@Override
				public void notifyCloseLeftMenu() {
					if (mTabletDrawerLayout != null) {
						mTabletDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}
			});

			// Same close behaviour as the contents menu.
			BrowseMenuView browseMenuView = (BrowseMenuView) findViewById(R.id.browse_menu);
			browseMenuView.setOnCloseLeftMenuListener(new OnCloseLeftMenuListener() {
				@Override
				public void notifyCloseLeftMenu() {
					if (mTabletDrawerLayout != null) {
						mTabletDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}
			});

			// Set the drawer toggle as the DrawerListener
			drawerLayout.setDrawerListener(mDrawerToggle);
		}
	}

	protected void configureScrubber(Scrubber scrubber) {
		// Only a phone with the SHOW option has its scrubber spinner margins zeroed; the spinner's
		// layout params must be LinearLayout params for the cast to hold.
		if (ActionBarOptions.SHOW == ActionBarOptions.getActionBarOption() && AppStudioCore.getInstance().isSmartPhone()) {
			View spinner = findViewById(R.id.scrubber_spinner);
			// Remove the margins of the scrubber indicator
			LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) spinner.getLayoutParams();
			spinnerParams.setMargins(0, 0,0, 0);
			spinner.setLayoutParams(spinnerParams);
		}
	}
	
	protected void configureActionBar() {
		// Enables the home/up button and sets the title only when an action bar exists.
		ActionBar actionBar = getActionBar();
		if (!isNull(actionBar)) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(ourIssue.getTitle());
		}
		
		// SHOW and INTERACTIVE start with the bar visible; HIDE starts with it hidden.
		boolean actionBarVisible = ActionBarOptions.HIDE != ActionBarOptions.getActionBarOption(); // True for Show and Interactive options
		
		//Hide the ActionBar if the flag is set!
		showActionBar(actionBarVisible);
	}
	
	/**
	 * Phones keep 2 off-screen pages and tablets 4, trading memory for smoother swipes.
	 */
	protected void configureFlipper(AppStudioViewPager flipper) {
		// Optimise the amount of memory used by having a smaller off screen limit for phones
		if (AppStudioCore.getInstance().isSmartPhone()) {
			flipper.setOffscreenPageLimit(2);
		} else {
			flipper.setOffscreenPageLimit(4);
		}
		// Set the Min Width and height of the PagerView
		Display display = getDisplay();
		// Minimum size is the display size, so the pager fills the screen before it is measured.
		flipper.setMinimumWidth(display.getWidth());
		flipper.setMinimumHeight(display.getHeight());

		// The pager becomes the anchor for the shared media controller.
		AppStudioCore.getInstance().setMediaControllerAnchor(flipper);
	}

	/**
	 * Must use the given reference, or find it from within the given Activity. 
	 */
	protected void configureAudioControllerBar(final AudioControllerBar audioControllerBar) {
		// Without a bar nothing is wired, so the audio controls stay inert.
		if (audioControllerBar != null) {
			audioControllerBar.setOnStopAudioClickListener(new AudioControllerBar.onStopAudioClickListener() {

				@Override
				public void onClick(View v) {
					// Stop only hides the bar and pauses playback, so the position is kept; the
					// button is then set from the player's actual state.
					audioControllerBar.dismissAudioControllerBar();
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
					}
					audioControllerBar.setPlayAndPauseButton(mMediaPlayer.isPlaying());
				}
			});


			audioControllerBar.setOnPlayAndPauseAudioClickListener(new AudioControllerBar.onPlayAndPauseAudioClickListener() {

				@Override
				public void onClick(View v) {
					// Starting again restarts the progress updater, because the updater stops
					// rescheduling itself once playback pauses.
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.pause();
					} else {
						mMediaPlayer.start();
						startPlayProgressUpdater();
					}
					audioControllerBar.setPlayAndPauseButton(mMediaPlayer.isPlaying());
				}
			});

			audioControllerBar.setOnLoopClickListener(new AudioControllerBar.OnLoopClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips looping, and the button shows the player's new value rather
					// than an assumed one.
					mMediaPlayer.setLooping(!mMediaPlayer.isLooping());
					audioControllerBar.setLoopButton(mMediaPlayer.isLooping());		
				}
			});

			audioControllerBar.setOnSeekBarChangeListener(new AudioControllerBar.onSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags seek; seek bar moves made by startPlayProgressUpdater have
					// fromUser false and so cause no seek. Progress is in milliseconds because the
					// max is set to the duration in startMediaPlayer.
					if (fromUser) {
						mMediaPlayer.seekTo(seekBar.getProgress());
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}	
			});

		}
	}

	protected int getContentViewId() {
		// The left-nav layout is the one expected to contain the drawer, the contents menu and the
		// browse menu.
		return Constants.ENABLE_TABLET_PAGE_LEFT_NAV ? R.layout.pageview_with_left_nav : R.layout.tablet_pageview;
	}

	protected void setWindowFeatures() {
		// Runs before setContentView from doOnCreate.
		Window window = getWindow();

		// Tablets always overlay the action bar on the pages; phones do so only in INTERACTIVE
		// mode. Fullscreen is set in every case.
		if (!AppStudioCore.getInstance().isSmartPhone() || // For tablets, always enable
				ActionBarOptions.INTERACTIVE == ActionBarOptions.getActionBarOption()) {
			window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// see if we should load hardware accelerated
		boolean accelerate = getIntent().getBooleanExtra(EXTRA_KEY_ACCELERATE, false);
		// Acceleration is chosen only by the intent extra; reinitializeIssue compares an issue's
		// needs with this same extra and restarts the activity when they differ.
		if (accelerate) {
			window.setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	public void handleShareAction() {
		// Share acts on the first content of the last viewed page; with no content nothing
		// happens.
		Content content = getIssueCurrentContents();
		if (content != null) {
			String socialComment = content.getSocialComment();
			// A non-empty social comment that is not the literal text "null" uses the share
			// intent; any other case falls back to the email share that is given the pager.
			if (!TextUtils.isEmpty(socialComment) && !socialComment.equals("null")) {
				ShareManager.shareContentByShareIntent(this, getCurrentIssue(), content);
			} else {
				ShareManager.shareContentByGmail(this, getCurrentIssue(), mFlipper);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Audio state is saved together with the standard instance state.
		onSaveAudioState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onRestoreAudioState(savedInstanceState);
	}

	public void onSaveAudioState(Bundle outState) {
		// The path is always written, even when null; the other keys are written only with a path,
		// and onRestoreAudioState reads them only in that case.
		outState.putString("audio_path", mMediaPlayer.getLastDataPath());
		if (mMediaPlayer.getLastDataPath() != null) {
			outState.putInt("audio_max", mMediaPlayer.getDuration());
			outState.putInt("audio_position", mMediaPlayer.getCurrentPosition());
			outState.putBoolean("audio_loop", mMediaPlayer.isLooping());
		}

	}

	/**
	 * With a saved path, the controller bar is restored to the saved position, max and loop flag,
	 * and the player resumes that file; without one, the audio item is disabled.
	 */
	public void onRestoreAudioState(Bundle savedInstanceState){
		String path = savedInstanceState.getString("audio_path");
		if (path != null) {
			enableAudioActionItem();
			int position = savedInstanceState.getInt("audio_position");
			boolean isLooping = savedInstanceState.getBoolean("audio_loop");
			int max = savedInstanceState.getInt("audio_max");
			// The bar is restored before the player so the controls show the saved position; the
			// bar must exist here, because it is used without a null check.
			mAudioControllerBar.resumeAudioController(position, max, isLooping);
			mMediaPlayer.resumeMediaPlayer(path, position, isLooping);
		} else {
			if (audioMenuItem != null)
				audioMenuItem.setEnabled(false);
		}
	}

	public void enableAudioActionItem() {
		if (audioMenuItem != null) {
			audioMenuItem.setEnabled(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onRestoreInstanceState, so the drawer indicator matches the restored drawer
		// state.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public boolean onSearchRequested() {
		// The current issue id travels as app data so the search can be scoped to this issue.
		Bundle appData = new Bundle();
		appData.putString(EXTRA_KEY_ISSUE_IDENTIFIER, getCurrentIssueId());
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reader_view_menu, menu);
		configMenuItem(menu);
		return true;
	}

	/**
	 * Expects every looked-up item to exist in reader_view_menu, since each result is used without
	 * a null check; the bookmark and note items are kept for later refreshes.
	 */
	public void configMenuItem(Menu menu) {
		MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
		shareMenuItem.setVisible(isShareEnabled());
		addBookmarkMenuItem = menu.findItem(R.id.menu_add_bookmark);
		addBookmarkMenuItem.setVisible(isBookmarkEnabled());
		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		searchMenuItem.setVisible(isSearchEnabled());
		addNoteMenuItem = menu.findItem(R.id.menu_current_note);
		addNoteMenuItem.setVisible(isNoteEnabled());

		// Theme the action bar icons
		ThemeManager.themeActionBarIcons(menu);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the menu is about to show, the bookmark icon is refreshed for the last viewed
		// page.
		Page page = getPage(ourIssue.getLastViewedPageId());
		refreshBookmarkState(page);
		return true;
	}

	public boolean isBookmarkEnabled() {
		return Constants.ENABLE_BOOKMARK; 
	}

	public boolean isNoteEnabled() {
		return Constants.ENABLE_TABLET_NOTE;
	}

	public boolean isSearchEnabled() {
		return Constants.ENABLE_SEARCH;
	}

	public boolean isShareEnabled() {
		return Constants.ENABLE_SHARE;
	}
	
	public void refreshBookmarkState(Page page) {
		if (isBookmarkEnabled() && addBookmarkMenuItem != null) {
			// The lookup includes the current landscape flag, so the same page can show different
			// bookmark states in the two orientations.
			boolean bookmarked = UserBookmark.isBookmarked(db, page, isLandscape());
			refreshBookmarkMenuItem(bookmarked);
		}
	}

	public void refreshBookmarkMenuItem(boolean bookmarked) {
		if (addBookmarkMenuItem != null) {
			// Bookmarked shows the added icon with the delete title; otherwise the add icon with
			// the add title; the icon is then recoloured to match the theme.
			int bookmarkDrawable =
					(bookmarked) ? R.drawable.ic_bookmark_added : R.drawable.ic_add_bookmark;
					int bookmarkStringId = (bookmarked) ? R.string.delete_bookmark : R.string.add_bookmark;
					addBookmarkMenuItem.setIcon(bookmarkDrawable);
					addBookmarkMenuItem.setTitle(bookmarkStringId);
					ThemeManager.changeMenuIconColor(addBookmarkMenuItem);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Ids are compared with an if/else chain, and any unmatched id falls through to the final
		// return.
		int id = item.getItemId();
		// mDrawerToggle, when there is one, gets the first chance at the home icon, where it opens
		// or closes the drawer.
		if (Constants.ENABLE_TABLET_PAGE_LEFT_NAV) {
			// Pass the event to ActionBarDrawerToggle, if it returns
			// true, then it has handled the app icon touch event
			if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item))
				return true;
		}

		// Home finishes the activity only when there is no left nav; with left nav the drawer
		// toggle above normally consumes it.
		if (id == android.R.id.home) {
			handleActionBarHomeButton();
		} else if (id == R.id.menu_add_bookmark) {
			Page page = getPage(ourIssue.getLastViewedPageId());
			// Whether we're landscape or not needs to be physical orientation
			// of the tablet or phone and not logical viewer orientation (eg. Portrait or Reverse Portrait)
			boolean isBookmarked = UserBookmark.isBookmarked(db, page, isLandscape());
			
			// Acts as a toggle: an existing bookmark is deleted at once, otherwise
			// AddBookmarkActivity opens and its result is handled in onActivityResult.
			if (isBookmarked) {
				deleteBookmark();
			} else {
				addBookmark();
			}
		} else if (id == R.id.menu_current_note) {
			showNoteView();
		} else if (id == R.id.menu_share) {
			handleShareAction();
		} else if (id == R.id.menu_search) {
			showSearchView();
		} else if (id == R.id.menu_scrubber) {
			openScrubberView();
		} 
		// Returns true for every id, including ones not handled above.
		return true;
	}
	
	public void openScrubberView() {
		Intent intent = new Intent(PageViewActivity.this, ScrubberViewActivity.class);
		// The scrubber activity gets the issue and last viewed page; its result returns through
		// handleActivityCallBack, which may switch issue or page.
		intent.putExtra(ScrubberViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER, ourIssue.getIdentifier());
		intent.putExtra(ScrubberViewActivity.EXTRA_KEY_PAGE_ID, ourIssue.getLastViewedPageId());
		
		startActivityForResult(intent, REQUEST_CODE_SCRUBBER_VIEW);
	}
	
	public void handleActionBarHomeButton() {
		// With left nav enabled, the home button does nothing here.
		if (!Constants.ENABLE_TABLET_PAGE_LEFT_NAV) {
			finishAndStartIssueManagerStandalone();
		}
	}
	
	public void showSearchView() {
		// Phones use the system search UI; tablets use a popup holding a TabletSearchView.
		if (AppStudioCore.getInstance().isSmartPhone()) {
			onSearchRequested();
		} else {
			// First use inflates the view, binds it to the issue and orientation, and reruns any
			// stored query; later uses reuse it and highlight its current query on the page.
			if (tabletSearchView == null) {
				tabletSearchView = (TabletSearchView) getLayoutInflater().inflate(R.layout.tablet_search_view, null);
				tabletSearchView.setCurrentIssueIdentifier(ourIssue.getIdentifier());
				tabletSearchView.setCurrentOrientation(getOrientation());
				if (!TextUtils.isEmpty(AppStudioCore.searchQuery)) {
					tabletSearchView.setPreviousQuery(AppStudioCore.searchQuery);
					tabletSearchView.executeSearch();
				}
			} else {
				highlightSearchTermOnCurrentPage(tabletSearchView.getCurrentQuery());
			}
			// A new popup is made on every call around the same reused view.
			final PopupWindow searchPopupWindow = createPopupWindow(tabletSearchView);

			tabletSearchView.setPreviousQuery(AppStudioCore.searchQuery);
			tabletSearchView.setOnResultItemClickListener(new TabletSearchView.OnResultItemClickListener() {

				@Override
				public void onResultItemClick(String pageIdentifier, String issueIdentifier) {
					// A result click stores the query globally, moves to another issue through
					// reinitializeIssue or to a page in this one, dismisses the popup, then
					// highlights the query.
					if (issueIdentifier != null) {
						AppStudioCore.searchQuery = tabletSearchView.getCurrentQuery();
						if (!issueIdentifier.equals(ourIssue.getIdentifier())) {
							reinitializeIssue(issueIdentifier, pageIdentifier);
						} else {
							mFlipper.setPageByIdentifier(pageIdentifier, true);
						}
						searchPopupWindow.dismiss();
						highlightSearchTermOnCurrentPage(AppStudioCore.searchQuery);
					}
				}

			});
		}
	}
	
	public void highlightSearchTermOnCurrentPage(String query) {
		// Null or empty queries are ignored.
		if (!TextUtils.isEmpty(query)) {
			mFlipper.highlightSearchTerm(query);
		}
	}

	public void showNoteView() {
		// The note activity receives the last viewed page id and the physical orientation; success
		// is only tracked in trackGAEvents.
		Intent addNoteIntent = new Intent(this, AddNoteActivity.class);
		addNoteIntent.putExtra(EXTRA_KEY_PAGE_ID, ourIssue.getLastViewedPageId());
		addNoteIntent.putExtra(AddNoteActivity.EXTRA_KEY_ORIENTATION_IS_LANDSCAPE, isLandscape());
		this.startActivityForResult(addNoteIntent, REQUEST_CODE_ADD_NOTE);
	}

	public void addBookmark() {
		Intent bookmarkIntent = new Intent(this, AddBookmarkActivity.class);
		bookmarkIntent.putExtra(EXTRA_KEY_PAGE_ID, ourIssue.getLastViewedPageId());
		this.startActivityForResult(bookmarkIntent, REQUEST_CODE_ADD_BOOKMARK);
	}

	public void deleteBookmark() {
		// The bookmark is found by last viewed page, issue and orientation; with none nothing
		// happens, and a delete failure is only logged, leaving the icon as it was.
		UserBookmark bookmark = UserBookmark.getBookmark(db, ourIssue.getLastViewedPageId(), ourIssue, isLandscape());
		if (bookmark != null) {
			try {
				bookmark.delete(db);
				Toast.makeText(this, R.string.removed_from_bookmarks, Toast.LENGTH_SHORT).show();
				refreshBookmarkMenuItem(false);
				if (AppStudioGATracker.isGAEnabled()) {
					mGATracker.trackDeleteBookmarkEvent(ourIssue);
				}
			} catch (DatabaseException dbe) {
				Log.w(TAG, "fail to save bookmark " + dbe);
			}
		}
	}

	public PopupWindow createPopupWindow(View contentView) {
		// 350 by 600 dip focusable popup; the background drawable, together with
		// outside-touchable, lets a touch outside dismiss it, and the pan mode keeps the search
		// field visible above the keyboard.
		final PopupWindow popupWindow =
				new PopupWindow(contentView, AppStudioCore.getInstance().convertDipToPixels(350), AppStudioCore.getInstance().convertDipToPixels(600), true /* focusable */);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must use mflipper or another valid view to show the popupwindow, if we use contentView
		// we might get a view not attached exception
		mFlipper.post(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAtLocation(mFlipper, Gravity.TOP | Gravity.RIGHT,
						AppStudioCore.getInstance().convertDipToPixels(100), AppStudioCore.getInstance().convertDipToPixels(70) /* x and y off set */);
			}
		});
		return popupWindow;
	}
	
	public void newIssueReminder() {
		// View finishes this activity and opens the configured issue manager activity; Cancel only
		// closes the dialog.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.new_issue)
		.setMessage(R.string.view_new_issue)
		.setPositiveButton(R.string.view,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

				// Go to the issue manager
				Intent issueManagerIntent = new Intent(
						PageViewActivity.this,
						AppStudioCore.getInstance().getIssueManagerActivityClass());
				startActivity(issueManagerIntent);
			}

		}).setNegativeButton(R.string.cancel, null).show();
	}

	public String getCurrentIssueId() {
		return currentIssueId;
	}

	public Issue getCurrentIssue() {
		return ourIssue;
	}

	public Page getPage(String pageId) {
		// Each lookup fetches the readable database again and stores it in db before reading the
		// page.
		db = AppStudioCore.getInstance().getReadableDatabase();
		return Page.pageForIdentifier(db, pageId);
	}
	
	public String getArticleId(Page page) {
		// Returns the identifier of the page's first content after refreshIfLazy; a null page or
		// content, or either refresh exception, gives null.
		String articleId = null;
		if (page != null) {
			Content content = page.getFirstContent(db);
			if (content != null) {
				try {
					content.refreshIfLazy(db);
					articleId = content.getIdentifier();
				} catch (DatabaseException dbe) {
					Log.e(TAG, "getArticleId refresh error " + dbe);
				} catch (NoSuchFieldException nsfe) {
					Log.e(TAG, "getArticleId refresh error " + nsfe);
				}
			}
		}
		return articleId;
	}

	public void handleMailTo(String url) {
		// MailTo.parse expects a mailto URL; its recipient, subject and body fill a plain-text
		// send intent whose request code later triggers the email-link tracking event.
		MailTo mailTo = MailTo.parse(url);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent
		.setType("plain/text")
		.putExtra(Intent.EXTRA_EMAIL,
				new String[] { mailTo.getTo() })
				.putExtra(Intent.EXTRA_SUBJECT,
						mailTo.getSubject())
						.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
		// Catching Throwable also covers the case where no app can handle the intent; the user
		// sees the failure dialog instead of a crash.
		try {
			this.startActivityForResult(emailIntent, REQUEST_CODE_SEND_MAIL);
		} catch (Throwable t) {
			// No app may resolve the intent
			Log.w(TAG, "A problem occurred trying to open the email app.", t);
			showFailedEmailDialog();
		}
	}
	
	public void showFailedEmailDialog() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.email_failed_title)
		.setMessage(R.string.email_failed_message)
		.setPositiveButton(R.string.ok, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result suppresses the pager rebuild in the next onResume, whatever the
		// request code.
		reinitializeOnResume = false;
		// Contents and scrubber results navigate whatever their result code; a bookmark result
		// only updates the icon and shows a toast when RESULT_OK.
		if (requestCode == REQUEST_CODE_VIEW_CONTENTS || requestCode == REQUEST_CODE_SCRUBBER_VIEW) {
			handleActivityCallBack(requestCode, data);
		} else if (requestCode == REQUEST_CODE_ADD_BOOKMARK && resultCode == RESULT_OK) {
			refreshBookmarkMenuItem(true);
			Toast.makeText(this, R.string.added_to_bookmarks, Toast.LENGTH_SHORT).show();
		}
		if (AppStudioGATracker.isGAEnabled())
			trackGAEvents(requestCode, resultCode);
	}

	/**
	 * Maps each finished request to one tracker call, using the current page index; bookmark and
	 * note events are sent only on RESULT_OK.
	 */
	public void trackGAEvents(int requestCode, int resultCode) {
		switch (requestCode) {
		case REQUEST_CODE_PLAY_VIDEO:
			// Duration is now minus the pager's recorded video start; for example a start at
			// 10,000 ms and a return at 25,500 ms gives 15,500 ms, cast to int.
			long videoDuration = System.currentTimeMillis() - mFlipper.getVideoStartTime();
			mGATracker.trackPlayVideoEvent(ourIssue, mFlipper.getWebVideoUrl(),
					getCurPageNumber(), (int) videoDuration);
			break;
		case REQUEST_CODE_SHARE_BY_EMAIL:
		// Email and intent shares share one tracker call, which receives the request code to tell
		// them apart.
		case REQUEST_CODE_SHARE_BY_INTENT:
			mGATracker.trackShareEvent(ourIssue,
					requestCode, getCurPageNumber());
			break;
		case REQUEST_CODE_SEND_MAIL:
			mGATracker.trackEmailOnPageLinkEvent(ourIssue,
					getCurPageNumber());
			break;
		case REQUEST_CODE_ADD_BOOKMARK:
			if (resultCode == RESULT_OK)
				mGATracker.trackAddBookmarkEvent(ourIssue, getCurPageNumber());
			break;
		case REQUEST_CODE_ADD_NOTE:
			if (resultCode == RESULT_OK) {
				mGATracker.trackAddNoteEvent(ourIssue, getCurPageNumber());
			}
		}
	}

	public int getCurPageNumber() {
		// Index from the pager, used as the page number in tracking calls.
		return mFlipper.getCurrentPageIndex();
	}

	public void handleActivityCallBack(int requestCode, Intent data) {
		// Without data or a page id nothing happens; a non-empty issue id different from the
		// current one switches issue, otherwise only the page changes.
		if (data != null) {
			String pageId = data.getStringExtra(EXTRA_KEY_PAGE_ID);
			String issueId = data.getStringExtra(EXTRA_KEY_ISSUE_IDENTIFIER);
			if (pageId != null) {
				if (issueId != null && issueId.length() > 0 && !currentIssueId.equals(issueId)) {
					reinitializeIssue(issueId, pageId);
				} else {
					mFlipper.setPageByIdentifier(pageId, true);
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Explicitly asks the runtime to collect garbage when the system reports low memory.
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	protected void onPause() {		
		super.onPause();

		// The issue, with its last viewed page, is saved first, in the background, before the rest
		// of the teardown.
		saveOurIssue();

		ApplicationConfigManager applicationConfigManager = getAppConfigManager();
		applicationConfigManager.unRegisterForApplicationConfigJsonUpdates(configUpdateReceiver);

		// Interactive page elements stop, and playing audio is paused with the button synced, so
		// nothing keeps running while the activity is hidden.
		mFlipper.stopInteractiveElements();
		if (mMediaPlayer.isInitialized()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				if (mAudioControllerBar != null)
					mAudioControllerBar.setPlayAndPauseButton(mMediaPlayer.isPlaying());
			}
		}
		EventCentre eventCentre = AppStudioCore.getEventCentre();
		// Matches the registration made in onResume.
		eventCentre.unregisterEventListener("SUBSCRIPTION_LOGOUT", mSubscriptionLogout);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// this changes the getIntent() call to return the new intent with any extras
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The issue id may have changed while PageViewActivity remained in the stack
		String intentIssueId = getIntent().getStringExtra(EXTRA_KEY_ISSUE_IDENTIFIER);
		if (!currentIssueId.equals(intentIssueId)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			reinitializeOnResume = true;
			currentIssueId = intentIssueId;
		}
		if (reinitializeOnResume) {
			reinitializeOnResume = false;
			reinitializeIssue();
		} else {
			// If the pager adapter is not yet available, check the flipper
			// is initialised and load the resource
			if (!mFlipper.isPagerAdapterAvailable()) {
				reinitializeIssue();
				requestToggleActionBarDelayed(2000);
			}else {
				configureSearch();
				mFlipper.startInteractiveElements();
			} 

		}
		
		ApplicationConfigManager applicationConfigManager = getAppConfigManager();
		// Paired with the unregister in onPause.
		applicationConfigManager.registerForApplicationConfigJsonUpdates(configUpdateReceiver);
				
		// Only refreshes the bookmark icon for the last viewed page.
		refreshActionBar();
		
		// Register for subscription logout event
		EventCentre eventCentre = AppStudioCore.getEventCentre();
		eventCentre.registerEventListener(mSubscriptionLogout,
				"SUBSCRIPTION_LOGOUT");
	}
	
	public void refreshActionBar() {
		// Looks up the last viewed page and refreshes its bookmark state.
		Page page = getPage(ourIssue.getLastViewedPageId());
		refreshBookmarkState(page);		
	}
	
	protected void configureSearch() {
		// Reads the issue identifier stored by SearchActivity; an empty value means there is no
		// pending result.
		String searchIssueIdentifier = SearchActivity.oneTimeGetSearchIssueIdentifier();
		if (!TextUtils.isEmpty(searchIssueIdentifier)) {
			// A result in another issue rebuilds with that issue and page; one in this issue jumps
			// to the page when an identifier is given.
			if (!searchIssueIdentifier.equals(currentIssueId)) {
				reinitializeIssue(searchIssueIdentifier, SearchActivity.oneTimeGetSearchPageIdentifier());
			} else {
				String pageIdentifier = SearchActivity.oneTimeGetSearchPageIdentifier();
				if (pageIdentifier != null) {
					mFlipper.setPageByIdentifier(pageIdentifier, true);
				}
			}
			// Highlighting waits 1000 ms, giving the pager time to reach the target page.
			mFlipper.postDelayed(new Runnable() {
				@Override
				public void run() {
					highlightSearchTermOnCurrentPage(SearchActivity.oneTimeGetQuery());
				}
			}, 1000);
		}
	}
	
	/**
	 * Only disables the audio menu item; the player itself is left alone.
	 */
	public void clearAudioHistory() {
		if (audioMenuItem != null)
			audioMenuItem.setEnabled(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop fully stops playback, whereas onPause only pauses it.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}
	
	/**
	 * Rebuilds the current issue at its last viewed page.
	 */
	protected void reinitializeIssue() {
		reinitializeIssue(currentIssueId, null);
	}

	public void reinitializeIssue(final String issueIdentifier, final String pageIdentifier) {
		// The acceleration check runs only when switching to a different issue or when no issue is
		// set; the same id goes straight to doReinitializeIssue.
		if (currentIssueId == null || !currentIssueId.equals(issueIdentifier)) {
			final boolean isHardwareAccelerated = getIntent().getBooleanExtra(EXTRA_KEY_ACCELERATE, false);
			SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();

			PageProperties.shouldAccelerateIssue(this, db, issueIdentifier,
					new PageProperties.AccelerationCallback() {

				@Override
				public void notifyAcceleration(boolean shouldAccelerate) {
					// If the desired hardware acceleration for the Activity is
					// different to the issue, re-start the activity for the
					// hardware acceleration to take effect
					if (shouldAccelerate != isHardwareAccelerated) {
						AppStudioCore.getInstance().startPageViewActivity(
								PageViewActivity.this, issueIdentifier, pageIdentifier, shouldAccelerate);
					} else {
						doReinitializeIssue(issueIdentifier, pageIdentifier);
					}
				}

			});
		} else {
			doReinitializeIssue(issueIdentifier, pageIdentifier);
		}
		
	}

	protected void doReinitializeIssue(String issueIdentifier, String pageIdentifier) {
		// The id is adopted before validation; a null id clears history and finishes.
		currentIssueId = issueIdentifier;
		if (currentIssueId == null) {
			finishAndStartIssueManagerStandalone();
		} else {
			// An explicit page target, as from search or contents, disables the audio menu item.
			if (pageIdentifier != null) {
				clearAudioHistory();
			}
			db = AppStudioCore.getInstance().getReadableDatabase();
			// The issue is reloaded from the database on every rebuild, then logged, laid out and
			// titled in that order.
			ourIssue = Issue.issueForIdentifier(db, currentIssueId, true);
			Log.logIssueView(ourIssue);
			setupComponents(pageIdentifier);	
			updateIssueTitle();
			// Dropping the search view forces the next search to bind to the new issue.
			tabletSearchView = null; // Issue ID changed, make sure search view gets recreated
		}
	}

	protected void setupComponents(String pageIdentifier) {
		// Only an existing issue whose state equals 2 is shown; any other case clears history and
		// finishes.
		if (ourIssue == null || ourIssue.getIssueState() != 2) {
			finishAndStartIssueManagerStandalone();
		} else {
			// set the proper start orientation first
			if (ourIssue.getSupportedOrientation() == PageOrientation.LANDSCAPE.getCode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			if (ourIssue.getSupportedOrientation() == PageOrientation.PORTRAIT.getCode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			// The listener is attached before the pager is initialised and a page is set.
			mFlipper.setOnChangedPageListener(this);
			mFlipper.initializeWithIssue(this, currentIssueId);
			String destinationPageIdentifier =
					(pageIdentifier == null) ? ourIssue.getLastViewedPageId() : pageIdentifier;
			mFlipper.setPageByIdentifier(destinationPageIdentifier, true);
			

			// Set up or refresh scrubber
			if (mScrubber != null) {
				mScrubber.initialize();
				// The scrubber's item click listener is attached only after
				// PAGE_SCROLL_ANIMATION_TIME, once the scrubber has been initialised.
				mScrubber.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrubber.setGalleryOnItemClickListener(new PageViewScrubber.OnItemClickListener() {
							
							@Override
							public void onItemClick(PageViewScrubber parent, View v, int position, long id) {
								handleScrubberItemClickListener(position);
							}
						});
					}
				}, Constants.PAGE_SCROLL_ANIMATION_TIME);
			}

			// Stores this issue as the last visited one in the application config.
			historyManager.saveLastVisitedIssueToApplicationConfig(ourIssue.getIdentifier());
		}
	}
	
	public void handleScrubberItemClickListener(int position) {
		// A null page skips navigation; setCurrentPage failures are rethrown as RuntimeException,
		// and the drawer closes in every case.
		Page page = mScrubber.getPageAtPosition(position);
		if (page != null) {
			try {
				mFlipper.setCurrentPage(page);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		if (mTabletDrawerLayout != null) {
			mTabletDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void onChangePage(AppStudioViewPager.PageChangeType pageChangeType) {
		// do nothing
	}

	@Override
	public void onChangedPage(Page page, int pageNumber, boolean isJustInitialised, boolean pushHistory) {
		// The page change is handled first, then logged with its page number.
		doPageChangeAction(page, isJustInitialised, pushHistory);
		Log.logPageView(page, pageNumber);
	}

	public void doPageChangeAction(Page page, boolean isJustInitialised, boolean pushHistory) {
		// History is pushed only when the pager requests it.
		if (pushHistory) {
			AppStudioCore.getInstance().getHistoryManager().pushPage(page);
		}

		// Scrubber sync and advert bar hiding both happen only when a scrubber exists.
		if (mScrubber != null) { 
			mScrubber.setPage(page);
			if (Constants.ENABLE_HIDE_BARS_ON_ADVERT) {
				hideActionBarInAdvert(page);
			}
		}
		String pageId = page.getIdentifier();
		// Every later bookmark, note, share and scrubber action reads this id, and onPause
		// persists it.
		ourIssue.setLastViewedPageId(pageId);

		if (AppStudioGATracker.isGAEnabled()) {
			// The page number is sent as a string built from the current index.
			mGATracker.trackArticleAndAdvertPage(ourIssue, page, ""+getCurPageNumber());
		}
		// Orientation is adjusted before the bookmark icon is refreshed for the new page.
		setProperOrientation(page);

		refreshBookmarkState(page);
	}

	public void hideActionBarInAdvert(Page page) {
		// Refresh failures are only logged; a null content counts as a non-advert page.
		Content c = page.getFirstContent(db);
		try {
			if (c != null) c.refreshIfLazy(db);
		} catch (DatabaseException dbe) {
			Log.e(TAG, "refresh error " + dbe);
		} catch (NoSuchFieldException nsfe) { 
			Log.e(TAG, "refresh error " + nsfe);
		}
		ContentType cType = c != null ? c.getContentType() : null;
		// Adverts hide the bar; other pages show it only in SHOW mode, leaving INTERACTIVE and
		// HIDE as they are.
		if (cType == ContentType.ADVERT) {
			showActionBar(false);
		} else if (ActionBarOptions.getActionBarOption() == ActionBarOptions.SHOW) {
			showActionBar(true);
		}
	}
	
	public void setProperOrientation(Page page) {
		// Acts only when the phone or tablet orientation setting, chosen by device type, is
		// "sensor".
		if (AppStudioCore.getInstance().isSmartPhone() ? Constants.PHONE_ORIENTATION.equals("sensor") : Constants.TABLET_ORIENTATION.equals("sensor")) {
			try {
				PageOrientation orientation = getOrientation();
				if (page != null) {
					PageOrientation pageOrientation = page.getOrientation();
					// With the device and page orientations different, the page's variation in the
					// opposite of the device orientation is looked up; with none, the activity is
					// locked to the current device orientation, otherwise it rotates freely. For
					// example, a LANDSCAPE device, a PORTRAIT page and no PORTRAIT variation give
					// SENSOR_LANDSCAPE.
					if (orientation != pageOrientation) {
						Page pageForVariation = orientation == PageOrientation.LANDSCAPE ?
								page.getPageForVariation(db, PageOrientation.PORTRAIT) :
									page.getPageForVariation(db, PageOrientation.LANDSCAPE);
						if (pageForVariation == null) {
							if (orientation == PageOrientation.LANDSCAPE)
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							else
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						} else {
							// use sensor as default so that activity will rotate
							// as configuration rotates
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}
				} else {
					// With no page, the opposite of the current orientation is requested.
					if (orientation == PageOrientation.LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}

				}
			} catch (DatabaseException dbe) {
				Log.e(TAG, "fail to set proper orientation for screen " + dbe);
			} catch (NoSuchFieldException nsfe) {
				Log.e(TAG, "fail to set proper orientation for screen " + nsfe);
			}
		}
	}

	public void takeScreenShot() {
		// Plays the shutter sound first, then captures the pager as a bitmap.
		shootSound();
		PageEmailShare pageEmailShare = new PageEmailShare(this, getCurrentIssue());
		Bitmap bitmap = pageEmailShare.takeScreenShot(mFlipper);
		String extr = Environment.getExternalStorageDirectory().toString();
		// Writes a full-quality JPEG to the external storage root, named from a string resource
		// plus ".jpg"; try-with-resources closes the stream, and the bitmap is also inserted into
		// the image media store. Every failure is only logged.
		File myPath = new File(extr, getString(R.string.screen_shot_folder) + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(myPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Screen", "screen");
		} catch (FileNotFoundException e) {
			Log.w(TAG, "fail to take screen shot " + e);
		} catch (Exception e) {
			Log.w(TAG, "fail to take screen shot " + e);
		}
	}

	public void shootSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// The click plays only when the notification volume is non-zero, and MediaPlayer.create
		// returning null silently skips it.
		if (volume != 0) {
			MediaPlayer mp = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			if (mp != null) {
				// The one-off player releases itself when the click finishes.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}
	}

	public Content getIssueCurrentContents() {
		// First content of the last viewed page, or null when there is no page or content.
		Content content = null;
		Page page = getPage(ourIssue.getLastViewedPageId());
		if (page != null) {
			SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
			content = page.getFirstContent(db);
		}
		return content;
	}

	public void saveOurIssue() {
		if (ourIssue != null) {
			// The save runs off the main thread, stores the writable database in the shared db
			// field, and only logs a failure.
			AsyncTask<Void, Void, Void> asyncSave = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					db = AppStudioCore.getInstance().getWritableDatabase();
					try {
						ourIssue.save(db);
					} catch (DatabaseException e) {
						Log.e(TAG, "Failed to save issue.", e);
					}
					return null;
				}
			};

			asyncSave.execute();
		}
	}

	public void finishAndStartIssueManagerStandalone() {
		// Clear stored history state
		AppStudioCore.getInstance().getHistoryManager().clearHistory();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Fade animations are set just before the activity finishes.
		overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
		finishAndStartIssueManagerStandalone();
	}

	/**
	 * The loop setting comes from the bar's current loop toggle state.
	 */
	public void playAudio(String localPath) {
		//always start with the toggle state of the loop button
		playAudio(localPath, mAudioControllerBar.isLoopEnabled());
	}
	
	public void playAudioIfNotAlreadyPlaying(String localPath, Boolean isLoop) {
		// Plays unless this exact path is already playing; a different path, or a paused one, goes
		// through playAudio.
		if (!mMediaPlayer.isPlaying() || !mMediaPlayer.isUsingDataPath(localPath)) {
			playAudio(localPath, isLoop.booleanValue());
		}
	}
	
	/**
	 * Acts as a toggle: the same path playing is paused; the same path already prepared is
	 * started; anything else resets the player, loads the file, prepares it and registers a
	 * one-shot prepared listener that starts playback.
	 */
	public void playAudio(String localPath, final boolean loop) {

		// The controller bar is shown before anything else, even when the call ends up pausing.
		if (!mAudioControllerBar.isVisible()) {
			mAudioControllerBar.showAudioController();
		}
		// Becomes false only when pausing, and drives the play/pause button below.
		boolean isPlaying = true;
		try {

			//it's playing, so pause it.
			if (mMediaPlayer.isPlaying() && mMediaPlayer.isUsingDataPath(localPath)) {
				mMediaPlayer.pause();
				isPlaying = false;
			} else {
				//it's not playing, need to load the new file.
				if (mMediaPlayer.isInitialized() && mMediaPlayer.isUsingDataPath(localPath)) {
					//it's not playing, but is initialised (already prepare called)
					//So no need to wait for onPrepared to fire, start playing now.
					startMediaPlayer(loop);
				} else {
					//it's not playing, and uninitialized! 
					//So we need to set it up and listen for when it's
					//prepared then it will start itself!
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(localPath);
					mMediaPlayer.prepare();
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							// The listener removes itself so a later prepare does not start
							// playback again.
							mediaPlayer.setOnPreparedListener(null);
							startMediaPlayer(loop);
						}
					});
				}
			}
			
			// Controls, and tracking when enabled, are updated on every call that does not throw,
			// pauses included.
			mAudioControllerBar.setLoopButton(loop);
			mAudioControllerBar.setPlayAndPauseButton(isPlaying);

			// GA tracking if enabled
			if (AppStudioGATracker.isGAEnabled()) {
				this.mGATracker.trackPlayAudioEvent(ourIssue, localPath, getCurPageNumber());
			}
		} catch (IOException e) {
			// An IOException from loading or preparing leaves the controls as they were.
			Log.e(TAG, "Could not play audio at path: " + localPath, e);
		}
	}
	
	public void startMediaPlayer(boolean loop) {
		// The seek bar max is the duration in milliseconds, matching the positions set by the
		// progress updater.
		mMediaPlayer.setLooping(loop);
		mMediaPlayer.start();

		mAudioControllerBar.setSeekBarMax(mMediaPlayer.getDuration());
		startPlayProgressUpdater();
		
		if (audioMenuItem != null)
			audioMenuItem.setEnabled(true);
	}


	public void pauseMediaPlayer(String localPath) {
		// Pauses only when the player holds that path and is playing.
		if (mMediaPlayer != null && mMediaPlayer.isUsingDataPath(localPath)) {
			pauseMediaPlayer();
		}
	}

	public void pauseMediaPlayer() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return (mMediaPlayer != null && mMediaPlayer.isPlaying());
	}
	
	/**
	 * Sets the seek bar from the current position and, while playing, re-posts itself after 1000
	 * ms; once playback stops the chain ends and the button shows paused. For example, 30 s of
	 * playback gives about 30 updates.
	 */
	public void startPlayProgressUpdater() {
		mAudioControllerBar.setSeekBarPosition(mMediaPlayer.getCurrentPosition());
		if (mMediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(notification,1000);
		} else {
			mAudioControllerBar.setPlayAndPauseButton(false);
		}
	}

	public void showImageView(String localPath) {
		// Opens ImageViewActivity with the local path under its image path extra key, and then
		// tracks the zoom when GA is enabled.
		Intent intent = new Intent(this, ImageViewActivity.class);
		intent.putExtra("com.bririlin.appstudio.activities.ImageViewActivity.IMAGE_PATH_KEY", localPath);
		startActivity(intent);

		if (AppStudioGATracker.isGAEnabled()) {
			mGATracker.trackZoomImageEvent(ourIssue, localPath, getCurPageNumber());
		}
	}

	public void showMapView(String geoPoint) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The geo point is appended as the map search query, and the page opens in
		// WebViewActivity.
		String url = "http://maps.google.co.uk/maps?q="+geoPoint;
		intent.putExtra("com.bririlin.appstudio.activities.WebViewActivity.url", url);
		startActivity(intent);
		if (AppStudioGATracker.isGAEnabled()) {
			mGATracker.trackGeoLocationEvent(ourIssue, geoPoint, getCurPageNumber());
		}
	}

	public AudioControllerBar getAudioControllerBar() {
		return mAudioControllerBar;
	}

	/**
	 * Only shows a long toast; the issue argument is not used here.
	 */
	public void handleLinkedIssueNotInstalled(Issue issue) {
		Toast.makeText(this, R.string.issue_not_installed, Toast.LENGTH_LONG).show();
	}

	public void handleLinkedIssueNotAvailable() {
		Toast.makeText(this, R.string.issue_not_available, Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles a SUBSCRIPTION_LOGOUT event.
	 */
	protected void handleThirdPartySubscriptionLogout() {
		// If the Issue that's being viewed was purchased by third-party, finish
		if (ourIssue.getPurchaseMethod() == PurchaseMethods.THIRD_PARTY) {
			// Only third-party purchases close the reader on logout; other purchase methods keep
			// reading.
			finishAndStartIssueManagerStandalone();
		}
	}
	
}
