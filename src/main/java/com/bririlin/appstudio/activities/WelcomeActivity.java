package com.bririlin.appstudio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;

/**
 * Welcome page shown by SplashActivity on the first launch of a subscription app; its button goes
 * on to the issue manager.
 */
public class WelcomeActivity extends AppStudioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_page);
		findViewById(R.id.skip_to_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, AppStudioCore.getInstance().getIssueManagerActivityClass()));
				finish();
			}
		});
	}
}
