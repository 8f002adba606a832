package com.bririlin.appstudio.activities;

/**
 * Settings page opened from the left menu (AppStudioCore.getSettingsActivityClass()). The page
 * itself comes with issue #6.
 */
public class SettingsActivity extends AppStudioActivity {
}
