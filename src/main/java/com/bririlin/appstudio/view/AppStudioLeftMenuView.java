/*
 * Builds and drives a side navigation drawer. After inflation it looks up its section rows, shows
 * or hides them based on the core's multi-publication mode, the bookmark, note and login switches
 * and the host activity type, and wires each row to an open method. Each open method first asks
 * the registered close listener to shut the drawer, then posts its activity start after
 * CLOSE_DRAWER_ANIMATION_TIME milliseconds so the launch follows the close animation. The host
 * calls refreshMenuView to fill the rows that change, and highlightActiveItem to record the
 * current page index; the open methods compare against that index to avoid relaunching the page
 * already shown.
 */
package com.bririlin.appstudio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.DownloadedActivity;
import com.bririlin.appstudio.activities.FeaturedManagerActivity;
import com.bririlin.appstudio.activities.StoreActivity;
import com.bririlin.appstudio.activities.TabletNoteActivity;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.PageProperties;
import com.bririlin.appstudio.theme.ThemeManager;
import com.bririlin.appstudio.theme.ThemedLinearLayout;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.util.ApplicationConfigManager;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.ImageDownloader;
import com.bririlin.appstudio.util.OnCloseLeftMenuListener;
import com.bririlin.appstudio.util.PublicationInfo;
import com.bririlin.appstudio.util.issues.IssueImageHelper;
import com.bririlin.appstudio.util.subscription.AccountManager;

public class AppStudioLeftMenuView extends ThemedLinearLayout {

	/**
	 * Delay in milliseconds between asking the drawer to close and starting the next screen; every
	 * open method posts its work with this delay.
	 */
	public static final int CLOSE_DRAWER_ANIMATION_TIME = 500;
    /**
     * Intent extra key carrying a publication config ID, filled by openPublication from the browse
     * row's tag and by openLibrary from the hosting store activity.
     */
    public static final String EXTRA_KEY_CONFIG_ID = "EXTRA_KEY_CONFIG_ID";


    /**
     * Cover URL chosen by initializeCurrentReading; it stays null until then, and
     * onWindowFocusChanged only downloads when it is set.
     */
    private String mImageUrl;
	private RelativeLayout mCurrentReadingSection;
	private RelativeLayout mBrowseSection;
    private RelativeLayout mFeaturedSection;
    private RelativeLayout mStoreSection;
    private RelativeLayout mBookmarkSection;
    private RelativeLayout mNoteSection;
    private RelativeLayout mLibrarySection;
    protected TextView mAccountTextView;


    /**
     * Receives the close request from closeLeftMenu, openPageView and openPublication; it stays
     * null until setOnCloseLeftMenuListener is called.
     */
    protected OnCloseLeftMenuListener mCloseMenuListener;

    /**
     * Page index of the host screen as given to highlightActiveItem (1 store, 2 bookmark, 3 notes,
     * 4 library, 5 featured). It defaults to 0, so until it is set no open method skips its
     * launch.
     */
    private int mCurrentPageIndex;

	/**
	 * Please listen to onCloseLeftMenuListener to know when the left drawer should be close.
	 */
	public AppStudioLeftMenuView(Context context) {
		super(context);
	}

	public AppStudioLeftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppStudioLeftMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Load the current reading cover once the window has focus
        if(mImageUrl != null) {
            // This runs on every focus change while a URL is set, so the cover download is
            // requested again each time; the array passed holds just the one URL.
            FeaturedItemImageView issueImage  = (FeaturedItemImageView) findViewById(R.id.current_issue_image);
            ImageDownloader imageDownloader = AppStudioCore.getInstance().getImageDownloader();
            imageDownloader.download(issueImage, new String[]{mImageUrl});
        }
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Sections are looked up here rather than in the constructors because the child views
		// exist only once inflation has finished.
		initializeView();
	}

	/**
	 * Initialize all views inside the menu. This method needs to be called after the view is inflated.
	 */
	public void initializeView() {
			
		mCurrentReadingSection = (RelativeLayout) findViewById(R.id.current_reading_section);
		mBrowseSection = (RelativeLayout) findViewById(R.id.browse_section);
        mFeaturedSection = (RelativeLayout) findViewById(R.id.featured_section);
        mStoreSection = (RelativeLayout) findViewById(R.id.store_section);
        mBookmarkSection = (RelativeLayout) findViewById(R.id.bookmark_section);
        mNoteSection = (RelativeLayout) findViewById(R.id.note_section);
        mLibrarySection = (RelativeLayout) findViewById(R.id.library_section);

		RelativeLayout accountSection = (RelativeLayout) findViewById(R.id.account_section);
        RelativeLayout settingSection = (RelativeLayout) findViewById(R.id.setting_section);

		mAccountTextView = (TextView) findViewById(R.id.account_text);
        // Middle ellipsizing keeps both the start of a long email and the trailing log-out label
        // from initializeAccount visible.
        mAccountTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        AppStudioCore core = AppStudioCore.getInstance();

        // Default visibilities:
        mBrowseSection.setVisibility(View.GONE);
        // Browse and featured start hidden and are shown only in multi-publication mode;
        // initializeBrowse can hide browse again when no publication was viewed.
        mFeaturedSection.setVisibility(View.GONE);


        if (core.enabledMultiPub()) {
            // In multi-publication mode the library section and its divider are
            // only shown when the menu belongs to a StoreActivity.
            if (getContext() instanceof StoreActivity) {
                mLibrarySection.setVisibility(View.VISIBLE);
                View noteDivider = findViewById(R.id.notes_divider);
                noteDivider.setVisibility(View.VISIBLE);
            } else {
                mLibrarySection.setVisibility(View.GONE);
                View noteDivider = findViewById(R.id.notes_divider);
                noteDivider.setVisibility(View.GONE);
            }

            // In multi-publication mode the single store row is replaced by the featured and
            // browse rows.
            mFeaturedSection.setVisibility(View.VISIBLE);
            mStoreSection.setVisibility(View.GONE);
            mBrowseSection.setVisibility(View.VISIBLE);
        }

        if (!isBookmarkEnabled()) {
            mBookmarkSection.setVisibility(View.GONE);
            View bookmarkDivider = findViewById(R.id.bookmark_divider);
            bookmarkDivider.setVisibility(View.GONE);
        }

        // This hides the same notes divider as the multi-publication branch, so in that mode the
        // divider stays visible only when the host is a StoreActivity and notes are enabled.
        if (!isNoteEnabled()) {
            mNoteSection.setVisibility(View.GONE);
            View noteDivider = findViewById(R.id.notes_divider);
            noteDivider.setVisibility(View.GONE);
        }

        if (!isLoginEnabled()) {
            accountSection.setVisibility(View.GONE);
            View accountDivider = findViewById(R.id.account_divider);
            accountDivider.setVisibility(View.GONE);
        }

		// The browse and current-reading rows get their listeners later, in initializeBrowse and
		// initializeCurrentReading, because their tags depend on the last viewed item.
		mFeaturedSection.setOnClickListener(featuredClickListener);
		mStoreSection.setOnClickListener(storeClickListener);
		mBookmarkSection.setOnClickListener(bookmarkClickListener);
		mNoteSection.setOnClickListener(noteClickListener);
		mLibrarySection.setOnClickListener(libraryClickListener);

		accountSection.setOnClickListener(accountClickListener);

        settingSection.setOnClickListener(settingClickListener);

        // The width is set once, from the orientation at inflation time.
        configureWidth();

	}

    public boolean isLoginEnabled() {
        // The login row is shown for App Studio apps, or when standard subscriptions are switched
        // on.
        return AppStudioCore.getInstance().isAppStudioApp() || Constants.ENABLE_STANDARD_SUBSCRIPTION;
    }

    public void configureWidth() {
        if (AppStudioCore.getInstance().isSmartPhone() && isPortrait()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Example: with a device width of 1080 in portrait on a phone, the drawer becomes
            // (int)(1080 * 0.8) = 864; tablets and landscape keep the layout's own width.
            layoutParams.width = (int) (AppStudioCore.getInstance().getDeviceWidth() * 0.8);
            setLayoutParams(layoutParams);
        }
    }

    public boolean isBookmarkEnabled() {
        return Constants.ENABLE_BOOKMARK;
    }
    public boolean isNoteEnabled() {
        return Constants.ENABLE_TABLET_NOTE;
    }

    protected boolean isPortrait() {
        // Maps the Android configuration orientation to PageOrientation; any result other than
        // PORTRAIT returns false.
        PageOrientation orientation = PageOrientation.getPageOrientation(getResources().getConfiguration().orientation);
        return orientation == PageOrientation.PORTRAIT;
    }

    /**
     * Refreshes the parts of the menu that may change while the app runs:
     *      - Current Reading: the cover image and the last viewed issue
     *      - Account status: email address and login state
     *      - Browse: the last viewed publication
     */
    public void refreshMenuView(PageOrientation orientation) {
        // The three steps touch separate rows, so their order does not matter.
        initializeCurrentReading(orientation);
        initializeAccount();
        initializeBrowse();
    }

    public void initializeCurrentReading(PageOrientation orientation) {
        // A global flag on AppStudioCore can hide the row no matter what was read last.
        if(AppStudioCore.mShouldCurrentlyReadingVisible) {
            /**
             * Update current reading section view
             */
            ApplicationConfigManager applicationConfigManager = AppStudioCore.getInstance().getApplicationConfigManager();
            Issue lastViewedIssue = applicationConfigManager.getAvailableLastViewedIssue(getContext());
            if (lastViewedIssue != null) {

                mCurrentReadingSection.setVisibility(View.VISIBLE);

                // Set Publication Name
                TextView pubTitleView = (TextView) findViewById(R.id.current_reading_publication);
                pubTitleView.setText(lastViewedIssue.getPublicationTitle());

                // Set IssueName
                TextView titleView = (TextView) findViewById(R.id.current_reading_issue_title);
                titleView.setText(lastViewedIssue.getTitle());

                // Set Issue Image
                FeaturedItemImageView issueImage  = (FeaturedItemImageView) findViewById(R.id.current_issue_image);
                // The orientation passed in decides both the image view's state and which cover
                // URL is picked below.
                issueImage.setViewState(orientation, false);

                // The URL is only stored here; the actual download happens in
                // onWindowFocusChanged.
                mImageUrl = IssueImageHelper.getCurrentReadingImageUrl(lastViewedIssue, orientation);

                // A null or empty URL hides only the cover image and leaves both titles visible.
                issueImage.setVisibility(TextUtils.isEmpty(mImageUrl) ? View.GONE : View.VISIBLE);

                mCurrentReadingSection.setOnClickListener(currentReadingClickListener);
                // The issue identifier is stored on the row so that currentReadingClickListener
                // can read it back as a String.
                mCurrentReadingSection.setTag(lastViewedIssue.getIdentifier());
            } else {
                // No last viewed issue found
                dismissCurrentReadingSection();
            }
        } else {
            dismissCurrentReadingSection();
        }
    }

    public void initializeBrowse() {
        if(AppStudioCore.getInstance().enabledMultiPub()) {
            ApplicationConfigManager applicationConfigManager = AppStudioCore.getInstance().getApplicationConfigManager();
            PublicationInfo pubInfo = applicationConfigManager.getLastViewedPublicationInfo();
            if (pubInfo != null) {
                mBrowseSection.setVisibility(View.VISIBLE);
                Spannable browseSpan = new SpannableString(getResources().getString(R.string.browse));
                // The leading space separates the localized browse label from the publication name
                // when the two spans are joined.
                Spannable pubSpan = new SpannableString(" " + pubInfo.displayName);

                TextView pubTitleView = (TextView) findViewById(R.id.browse_text);
                pubTitleView.setText(TextUtils.concat(browseSpan, pubSpan));
                mBrowseSection.setOnClickListener(currentPublicationClickListener);
                // currentPublicationClickListener reads this tag back as a Long and passes it to
                // openPublication.
                mBrowseSection.setTag(pubInfo.id);
            } else {
                mBrowseSection.setVisibility(View.GONE);
            }
        } else {
            mBrowseSection.setVisibility(View.GONE);
        }
    }

    public void initializeAccount() {
        AccountManager accountManager = AppStudioCore.getInstance().getAccountManager();
        // When logged in, the text is the email, three spaces, then the log-out label tinted a
        // fixed blue; otherwise it is the plain log-in label.
        if(accountManager.isLogin()) {
            Spannable logoutSpan = new SpannableString(getResources().getString(R.string.log_out));
            logoutSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#42C0FB")), 0, logoutSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable emailSpan = new SpannableString(accountManager.getAccountEmail() + "   ");
            mAccountTextView.setText(TextUtils.concat(emailSpan, logoutSpan));
        } else {
            Spannable loginSpan  = new SpannableString(getResources().getString(R.string.log_in));
            mAccountTextView.setText(loginSpan);
        }
    }

    public void dismissCurrentReadingSection() {
        mCurrentReadingSection.setVisibility(View.GONE);
    }

    public void openFeaturedPage() {
        // The close request is sent even when this is already the current page, so tapping the
        // active row just closes the menu.
        closeLeftMenu();
        // 5: featured page
        if(mCurrentPageIndex != 5) {
            // Posting after CLOSE_DRAWER_ANIMATION_TIME lets the close animation finish before the
            // new activity covers it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), FeaturedManagerActivity.class);
                    // Bring an existing instance to the front
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                    ((Activity)getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, CLOSE_DRAWER_ANIMATION_TIME);
        }
    }

    public void openStore() {
        closeLeftMenu();
        // 1: store page
        if(mCurrentPageIndex != 1) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The store target is whichever issue manager activity class the core returns.
                    Class clazz = AppStudioCore.getInstance().getIssueManagerActivityClass();
                    Intent intent = new Intent(getContext(), clazz);
                    // Bring an existing instance to the front
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                    ((Activity)getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, CLOSE_DRAWER_ANIMATION_TIME);
        }
    }

    public void openBookmark() {
        closeLeftMenu();
        // 2: bookmark page
        if(mCurrentPageIndex != 2) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The bookmark target class also comes from the core.
                    Intent intent = new Intent(getContext(), AppStudioCore.getInstance().getBookmarkActivityClass());
                    // Bring an existing instance to the front
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                    startTransitionAnimation();
                }
            }, CLOSE_DRAWER_ANIMATION_TIME);
        }
    }

    public void openNote() {
        closeLeftMenu();
        // 3: notes page
        if(mCurrentPageIndex != 3) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), TabletNoteActivity.class);
                    // Bring an existing instance to the front
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                    startTransitionAnimation();
                }
            }, CLOSE_DRAWER_ANIMATION_TIME);
        }
    }

    public void openLibrary() {
        closeLeftMenu();
        // 4: library page
        if(mCurrentPageIndex != 4) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), DownloadedActivity.class);
                    if(AppStudioCore.getInstance().enabledMultiPub()) {
                        // For publication downloading mode only:
                        // hook up the config ID to DownloadedActivity to show all issues within one applications.
                        intent.putExtra(EXTRA_KEY_CONFIG_ID, ((StoreActivity)getContext()).getApplicationConfigId());
                    }

                    // Bring an existing instance to the front
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // REORDER_TO_FRONT reuses an existing DownloadedActivity, so its extras come
                    // from whichever intent created it, unless that activity reads new intents
                    // itself.
                    getContext().startActivity(intent);
                    startTransitionAnimation();
                }
            }, CLOSE_DRAWER_ANIMATION_TIME);
        }
    }

    public void openAccount() {
        closeLeftMenu();
        // Account and settings have no current-page check, so they always launch after the close
        // delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager accountManager = AppStudioCore.getInstance().getAccountManager();
                // What opening the account shows is left entirely to the AccountManager.
                accountManager.openAccount(getContext());
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    public void openSetting() {
        closeLeftMenu();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), AppStudioCore.getInstance().getSettingsActivityClass());
                // Unlike the page rows, settings is started without REORDER_TO_FRONT, so each tap
                // starts it the default way.
                getContext().startActivity(intent);
                startTransitionAnimation();
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    /**
     * This method will invoke the listener registered to close the drawer.
     */
    public void closeLeftMenu() {
        // Without a registered listener nothing happens here, but the calling open method still
        // posts its launch.
        if(mCloseMenuListener != null) {
            mCloseMenuListener.notifyCloseLeftMenu();

        }
    }

    /**
     * Applies the fade transition to the activity change just started; it must run right after
     * startActivity and needs the context to be an Activity.
     */
    public void startTransitionAnimation() {
        ((Activity)getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    public void openPageView(final String identifier) {
        // This calls the listener directly instead of going through closeLeftMenu, so a listener
        // must be registered before the current-reading row is tapped.
        mCloseMenuListener.notifyCloseLeftMenu();

        postDelayed(new Runnable() {

            @Override
            public void run() {
                // The acceleration callback is used only to log an issue-opened event when
                // analytics is on; the flag it receives is not read.
                AppStudioCore.getInstance().startPageViewActivity(
                        (Activity) getContext(),
                        identifier,
                        new PageProperties.AccelerationCallback() {
                            @Override
                            public void notifyAcceleration(boolean shouldAccelerate) {
                                if(AppStudioGATracker.isGAEnabled()) {
                                    AppStudioCore.getInstance().getGATracker().trackIssueOpenedEvent(identifier);
                                }
                            }
                        });
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }


    public void openPublication(final long configId) {
        // As with openPageView, a close listener must already be registered.
        mCloseMenuListener.notifyCloseLeftMenu();

        postDelayed(new Runnable() {

            @Override
            public void run() {
                Class clazz = AppStudioCore.getInstance().getIssueManagerActivityClass();
                Intent intent = new Intent(getContext(), clazz);
                intent.putExtra(EXTRA_KEY_CONFIG_ID, configId);
                // Start the store activity in a new task
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((Activity)getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    /**
     * Each row listener only forwards to its open method, so behavior can be changed by overriding
     * the open method.
     */
    protected View.OnClickListener featuredClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openFeaturedPage();
        }
    };

    protected View.OnClickListener storeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openStore();
        }
    };

    protected View.OnClickListener bookmarkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openBookmark();
        }
    };

	protected View.OnClickListener noteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            openNote();
		}
	};

	protected View.OnClickListener libraryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            openLibrary();
		}
	};
	
	protected View.OnClickListener accountClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            openAccount();
		}
	};

    protected View.OnClickListener settingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openSetting();
        }
    };

	/**
	 * Reads the issue identifier stored by initializeCurrentReading.
	 */
	protected View.OnClickListener currentReadingClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            openPageView((String) v.getTag());
		}
	};

    protected View.OnClickListener currentPublicationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openPublication((Long) v.getTag());
        }
    };

	/**
	 * The page index is recorded first, so the open methods still skip the current page even when
	 * the theme gives no primary color and nothing is highlighted.
	 */
	public void highlightActiveItem(int pageIndex) {
        mCurrentPageIndex = pageIndex;

        int primaryColor = ThemeManager.getPrimaryActionColor();
        // A value of 0 means the theme gives no primary action color, so no row is highlighted.
        if (primaryColor == 0) {
            return;
        }

        // Example: pageIndex 2 tints the bookmark icon and text and paints the bookmark row in the
        // primary color; a value outside 1 to 5 changes nothing.
        switch (pageIndex) {
            case 1:
                ImageView storeImage = (ImageView) findViewById(R.id.store_image);
                TextView storeText = (TextView) findViewById(R.id.store_text);
                setPressedState(storeImage, storeText);
                mStoreSection.setBackgroundColor(primaryColor);
                break;
            case 5:
                ImageView featuredImage = (ImageView) findViewById(R.id.featured_image);
                TextView featuredText = (TextView) findViewById(R.id.featured_text);
                setPressedState(featuredImage, featuredText);
                mFeaturedSection.setBackgroundColor(primaryColor);
                break;
            case 2:
                ImageView bookmarkImage = (ImageView) findViewById(R.id.bookmark_image);
                TextView bookmarkText = (TextView) findViewById(R.id.bookmark_text);
                setPressedState(bookmarkImage, bookmarkText);
                mBookmarkSection.setBackgroundColor(primaryColor);
                break;
            case 3:
                ImageView noteImage = (ImageView) findViewById(R.id.note_image);
                TextView noteText = (TextView) findViewById(R.id.note_text);
                setPressedState(noteImage, noteText);
                mNoteSection.setBackgroundColor(primaryColor);
                break;
            case 4:
                ImageView libraryImage = (ImageView) findViewById(R.id.library_image);
                TextView libraryText = (TextView) findViewById(R.id.library_text);
                setPressedState(libraryImage, libraryText);
                mLibrarySection.setBackgroundColor(primaryColor);
                break;
			default:
				break;
		}
	}

    /**
     * When a section is selected, the icon and the text are changed to the color according
     * to the theme. If the theme manager returns no color, no color will be applied.
     * @param imageView image view icon belongs to the section
     * @param textView text belongs to the section
     */
    public void setPressedState(ImageView imageView, TextView textView) {
        int fontColor = ThemeManager.getColorInt(8);
        if (fontColor != 0) {
            textView.setTextColor(fontColor);
            imageView.setColorFilter(fontColor);
        }
    }

    public void setOnCloseLeftMenuListener(OnCloseLeftMenuListener listener) {
        // This must be set before openPageView or openPublication runs.
        mCloseMenuListener = listener;
    }
}
