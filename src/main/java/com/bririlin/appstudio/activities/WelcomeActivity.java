package com.bririlin.appstudio.activities;

/**
 * Welcome page shown by SplashActivity on the first launch of a subscription app. The page
 * itself comes with issue #4.
 */
public class WelcomeActivity extends AppStudioActivity {
}
