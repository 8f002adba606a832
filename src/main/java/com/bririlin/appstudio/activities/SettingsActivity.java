/*
 * Lets the user sign in or out through SubscriptionManager. showAccount redraws the page from the
 * stored account email on creation and after each login and logout, switching between the form and
 * the logout button.
 */
package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;

/**
 * Settings page opened from the left menu (AppStudioCore.getSettingsActivityClass()): the account,
 * with an email and password form to log in, or the signed-in email and a button to log out.
 */
public class SettingsActivity extends AppStudioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.settings);
		}
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = ((TextView) findViewById(R.id.email_address)).getText().toString();
				String password = ((TextView) findViewById(R.id.password)).getText().toString();
				// A failed login leaves the typed email and password in the fields and only shows
				// a toast.
				if (SubscriptionManager.login(email, password)) {
					showAccount();
				} else {
					Toast.makeText(SettingsActivity.this, R.string.incorrect_email_password, Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.login_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubscriptionManager.logout();
				showAccount();
			}
		});
		showAccount();
	}

	private void showAccount() {
		String email = SubscriptionManager.getAccountEmail();
		// A null email means signed out: the form shows, logout hides and the title reads "log
		// in"; any email reverses this and becomes the title.
		int form = email == null ? View.VISIBLE : View.GONE;
		((TextView) findViewById(R.id.login_title)).setText(email == null ? getString(R.string.log_in) : email);
		findViewById(R.id.email_address).setVisibility(form);
		findViewById(R.id.password).setVisibility(form);
		findViewById(R.id.login).setVisibility(form);
		findViewById(R.id.login_out).setVisibility(email == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up in the action bar closes the page, returning to whatever opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void trackGACurPage() {
		// Reports this page to the GA tracker as the settings page.
		AppStudioCore.getInstance().getGATracker().trackSettingsPage();
	}
}
