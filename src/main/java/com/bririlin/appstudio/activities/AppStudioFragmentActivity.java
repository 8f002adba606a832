/*
 * Counterpart of the plain base activity for screens built on FragmentActivity, such as the note
 * pager. It applies the same orientation setup on create, the same action-bar theme on start and
 * the same orientation helpers. Unlike the plain base activity, it has no onResume override and so
 * reports no analytics page view.
 */
package com.bririlin.appstudio.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.theme.ThemeManager;
import com.bririlin.appstudio.util.ApplicationConfigManager;

public class AppStudioFragmentActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same orientation call as the plain base activity, so fragment-based screens follow
		// the same rule as the other screens.
		AppStudioCore.getInstance().setActivityOrientation(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ThemeManager.setThemeOnActionBar(this);
	}

	protected ApplicationConfigManager getAppConfigManager() {
		return AppStudioCore.getInstance().getApplicationConfigManager();
	}
	
	@Override
    public Display getDisplay(){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }
	
	protected PageOrientation getOrientation() {
		// Maps the live configuration value through PageOrientation on each call, so isPortrait
		// and isLandscape reflect the current rotation.
		return PageOrientation.getPageOrientation(getResources().getConfiguration().orientation);
	}
	
	protected boolean isPortrait() {
		return getOrientation() == PageOrientation.PORTRAIT;
	}

	protected boolean isLandscape() {
		return getOrientation() == PageOrientation.LANDSCAPE;
	}
}
