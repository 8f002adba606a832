/*
 * A bar of menu icons that opens the store, bookmarks, notes, downloaded issues, account and
 * settings. initializeView looks up the icons, lets configureMenu choose which show and
 * configureWidth size the bar, then attaches click listeners. When more than five items would
 * show, account and settings move into a popup opened from the More icon. openAccount and
 * openSetting close that popup before delegating. Each navigation action closes the drawer and
 * starts its activity only after a delay, then sets the host activity's result to OK.
 */
package com.bririlin.appstudio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.DownloadedActivity;
import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.activities.TabletNoteActivity;
import com.bririlin.appstudio.core.R;

public class TocMenuView extends AppStudioLeftMenuView
{
    /**
     * Popup width in dp; it is converted to pixels both for the popup itself and for its
     * horizontal offset.
     */
    public final static int MORE_MENU_ITEM_WIDTH = 200;

    /**
     * Delay in milliseconds before an open action starts its activity, giving the menu time to
     * close.
     */
    public static final int CLOSE_DRAWER_ANIMATION_TIME = 500;

    private ImageView mStoreImage;
    private ImageView mBookmarksImage;
    private ImageView mNotesImage;
    private ImageView mDownloadedImage;
    private ImageView mAccountImage;
    private ImageView mSettingsImage;
    private ImageView mMoreImage;

    /**
     * Most recently built More popup. It stays null until the More icon is first tapped, which is
     * why openAccount and openSetting check it.
     */
    private PopupWindow mMoreWindow;

    private AppStudioCore mAppStudioCore;

    /**
     * Slots in the bar: the threshold for showing More, the count the bar is padded up to, and the
     * divisor for one slot's width.
     */
    private final static int MAX_VISIBLE_ITEMS = 5;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    public TocMenuView(Context context)
    {
        super(context);
    }

    public TocMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TocMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void initializeView()
    {
        mStoreImage = (ImageView) findViewById(R.id.menu_store);
        mBookmarksImage = (ImageView) findViewById(R.id.menu_bookmarks);
        mNotesImage = (ImageView) findViewById(R.id.menu_notes);
        mDownloadedImage = (ImageView) findViewById(R.id.menu_downloaded);
        mAccountImage = (ImageView) findViewById(R.id.menu_account);
        mSettingsImage = (ImageView) findViewById(R.id.menu_settings);
        mMoreImage = (ImageView) findViewById(R.id.menu_more);

        mAppStudioCore = AppStudioCore.getInstance();

        // Must follow the lookups above, since it changes the visibility of those icons.
        this.configureMenu();

        this.configureWidth();

        // With multi-pub the store icon gets a different listener from the one used otherwise.
        if (mAppStudioCore.enabledMultiPub())
        {
            mStoreImage.setOnClickListener(featuredClickListener);
        } else
        {
            mStoreImage.setOnClickListener(storeClickListener);
        }
        mBookmarksImage.setOnClickListener(bookmarkClickListener);
        mNotesImage.setOnClickListener(noteClickListener);
        mDownloadedImage.setOnClickListener(libraryClickListener);
        mAccountImage.setOnClickListener(accountClickListener);
        mSettingsImage.setOnClickListener(settingClickListener);
        mMoreImage.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                createPopupWindow();
            }
        });
    }

    @Override
    public void configureWidth()
    {
        // On a phone in portrait the bar takes the 80% width from AppStudioCore, elsewhere the
        // left_menu_width dimension, with a top margin of one menu item height in both cases. Both
        // apply only with multi-pub. Without it the layout params stay as inflated.
        if (mAppStudioCore.isSmartPhone() && isPortrait())
        {
            int eightyPercent = mAppStudioCore.getEightyPercentWidth();
            if (mAppStudioCore.enabledMultiPub())
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = eightyPercent;
                params.setMargins(
                        0,
                        (int) getResources().getDimension(
                                R.dimen.left_menu_item_height), 0, 0);
                setLayoutParams(params);
            }
        } else
        {
            if (mAppStudioCore.enabledMultiPub())
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = (int) getResources().getDimension(
                        R.dimen.left_menu_width);
                params.setMargins(
                        0,
                        (int) getResources().getDimension(
                                R.dimen.left_menu_item_height), 0, 0);
                setLayoutParams(params);
            }
        }
    }

    /**
     * Counting starts at 3 and adds one each for bookmarks, notes and login. For example, with all
     * three enabled the count is 6, which is over five, so More is shown. With only bookmarks it
     * is 4, so one spacer is added. Spacers are appended on every call, so a second call adds more
     * of them.
     */
    public void configureMenu()
    {
        // Re-config
        int items = 3;

        if (isBookmarkEnabled())
        {
            items++;
        } else
        {
            mBookmarksImage.setVisibility(ImageView.GONE);
        }
        if (isNoteEnabled())
        {
            items++;
        } else
        {
            mNotesImage.setVisibility(ImageView.GONE);
        }
        if (isLoginEnabled())
        {
            items++;
        }
        configAccountSectionVisibility(isLoginEnabled());

        if (items > MAX_VISIBLE_ITEMS)
        {
            mMoreImage.setVisibility(ImageView.VISIBLE);
            // Account is hidden even with login enabled, overriding the call just above; it is
            // reached from the More popup instead.
            mAccountImage.setVisibility(ImageView.GONE);
            mSettingsImage.setVisibility(ImageView.GONE);
        } else
        {
            mMoreImage.setVisibility(ImageView.GONE);
            configAccountSectionVisibility(isLoginEnabled());
            mSettingsImage.setVisibility(ImageView.VISIBLE);
        }

        // Pad with empty weighted views so the visible items keep their width
        if (items < MAX_VISIBLE_ITEMS)
        {
            // Each spacer has zero width and weight 1, taking one slot's share of the bar.
            for (int i = 0; i < MAX_VISIBLE_ITEMS - items; i++)
            {
                View v = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                v.setLayoutParams(lp);
                addView(v);
            }
        }
    }

    public void configAccountSectionVisibility(boolean isLoginEnabled)
    {
        int visibility = isLoginEnabled ? View.VISIBLE : View.GONE;
        mAccountImage.setVisibility(visibility);
    }

    /**
     * A new popup is built on every tap and replaces mMoreWindow. The constructor's last argument
     * makes it focusable. The background together with outside-touchable lets a touch outside the
     * popup close it.
     */
    public PopupWindow createPopupWindow()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.toc_more_menu_view,
                null);
        mMoreWindow = new PopupWindow(popUpView, mAppStudioCore
                .convertDipToPixels(MORE_MENU_ITEM_WIDTH),
                LayoutParams.WRAP_CONTENT, true);
        mMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        mMoreWindow.setOutsideTouchable(true);
        mMoreWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Showing is posted to the More icon so it runs after the current click handling; it drops
        // 7 dp higher than the icon's bottom edge and shifts by getMoreMenuXOff.
        mMoreImage.post(new Runnable()
        {

            @Override
            public void run()
            {
                mMoreWindow.showAsDropDown(mMoreImage, getMoreMenuXOff(),
                        mAppStudioCore.convertDipToPixels(-7));
            }
        });

        // The popup rows reuse the hidden icons' listeners, so they reach openAccount and
        // openSetting, which dismiss this popup.
        View accountSection = popUpView.findViewById(R.id.account_section);
        accountSection.setOnClickListener(accountClickListener);
        initializeAccount(accountSection);
        View settingsSection = popUpView.findViewById(R.id.setting_section);
        settingsSection.setOnClickListener(settingClickListener);
        return mMoreWindow;
    }

    /**
     * Points the inherited account label at the popup's text view, then hands over to the parent's
     * initializeAccount.
     */
    public void initializeAccount(View accountSection)
    {
        mAccountTextView = ((TextView) accountSection
                .findViewById(R.id.account_text));
        initializeAccount();

    }

    /**
     * The layout width / MAX_VISIBLE_ITEMS gives one icon slot, so this expects the width to hold
     * a pixel size, as configureWidth sets with multi-pub. Shifting left by (popup width - slot width) lines the
     * popup's right edge up with the slot. For example, 500 px / 5 = 100; 200 dp at density 2 =
     * 400 px, so xoff = -300.
     */
    public int getMoreMenuXOff()
    {
        int menuItemWidth = (getLayoutParams().width / MAX_VISIBLE_ITEMS);
        int xoff = (mAppStudioCore.convertDipToPixels(MORE_MENU_ITEM_WIDTH) - menuItemWidth);
        return -xoff;
    }

    /**
     * The context must be an Activity or the cast fails; the result Intent carries no extras.
     */
    public void setActivityResult()
    {
        Intent data = new Intent();
        ((Activity) getContext()).setResult(Activity.RESULT_OK, data);

    }

    @Override
    public void openStore()
    {
        this.closeLeftMenu();
        // Deferred by CLOSE_DRAWER_ANIMATION_TIME so the menu is closed first. REORDER_TO_FRONT
        // brings an existing instance of the target forward instead of starting another. Only the
        // store uses the fade transition.
        this.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Class<?> clazz = AppStudioCore.getInstance()
                        .getIssueManagerActivityClass();
                Intent intent = new Intent(getContext(), clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(
                        R.anim.fade_in, R.anim.fade_out);
                setActivityResult();
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);

    }

    @Override
    public void openBookmark()
    {
        this.closeLeftMenu();
        this.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Intent intent = new Intent(getContext(), AppStudioCore
                        .getInstance().getBookmarkActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
                setActivityResult();
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    @Override
    public void openNote()
    {
        this.closeLeftMenu();
        this.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Intent intent = new Intent(getContext(),
                        TabletNoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
                setActivityResult();
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    @Override
    public void openLibrary()
    {
        this.closeLeftMenu();
        this.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Intent intent = new Intent(getContext(),
                        DownloadedActivity.class);
                // With multi-pub the current issue's config id is passed along, which needs the
                // context to be a PageViewActivity.
                if (AppStudioCore.getInstance().enabledMultiPub())
                {
                    intent.putExtra(
                            EXTRA_KEY_CONFIG_ID,
                            ((PageViewActivity) getContext()).getCurrentIssue().config._id);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
                // Navigation history is cleared right after the downloaded list is started.
                AppStudioCore.getInstance().getHistoryManager().clearHistory();

                setActivityResult();
            }
        }, CLOSE_DRAWER_ANIMATION_TIME);
    }

    @Override
    public void openAccount()
    {
        // The popup exists only once More was tapped, so it is dismissed only if created.
        if (mMoreWindow != null)
            mMoreWindow.dismiss();
        super.openAccount();
    }

    @Override
    public void openSetting()
    {
        if (mMoreWindow != null)
            mMoreWindow.dismiss();
        super.openSetting();
    }

}
