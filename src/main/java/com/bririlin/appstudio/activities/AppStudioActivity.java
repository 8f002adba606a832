/*
 * Base activity for the app's non-fragment screens. On create it asks AppStudioCore to set this
 * activity's orientation, on start it applies the theme to the action bar, and on resume it
 * reports a page view when Google Analytics tracking is enabled. Helper methods map the current
 * configuration's orientation to PageOrientation. trackGACurPage is empty here, so subclasses
 * override it to send their own page view, and it runs only when isGAEnabled returns true.
 */
package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.theme.ThemeManager;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.util.ApplicationConfigManager;

public class AppStudioActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppStudioCore.getInstance().setActivityOrientation(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThemeManager.setThemeOnActionBar(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a screen returning to the foreground is counted again.
		trackGAPageView();
	}

	protected ApplicationConfigManager getAppConfigManager() {
		return AppStudioCore.getInstance().getApplicationConfigManager();
	}

	@Override
	public Display getDisplay() {
		// The window manager is looked up on each call and the display is not cached.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}

	protected PageOrientation getOrientation() {
		// Reads the live configuration, so the answer follows rotations made after creation.
		return PageOrientation.getPageOrientation(getResources()
				.getConfiguration().orientation);
	}

	protected boolean isPortrait() {
		return getOrientation() == PageOrientation.PORTRAIT;
	}

	protected boolean isLandscape() {
		return getOrientation() == PageOrientation.LANDSCAPE;
	}

	protected void trackGAPageView() {
		if (isGAEnabled()) {
			trackGACurPage();
		}
	}

	protected void trackGACurPage() {
	}

	protected boolean isGAEnabled() {
		return AppStudioGATracker.isGAEnabled();
	}
}
