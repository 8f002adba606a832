package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Urban Airship's push SDK (a push service, not rebuilt): the device's push id and
 * tags, kept in the application's shared preferences.
 */
public class PushPreferences {

	private final SharedPreferences mPreferences;

	PushPreferences(Context context) {
		mPreferences = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
	}

	public void setTags(Set<String> tags) {
		mPreferences.edit().putStringSet("tags", new HashSet<String>(tags)).apply();
	}

	public Set<String> getTags() {
		return new HashSet<String>(mPreferences.getStringSet("tags", new HashSet<String>()));
	}

	public String getPushId() {
		String pushId = mPreferences.getString("push_id", null);
		if (pushId == null) {
			pushId = UUID.randomUUID().toString();
			mPreferences.edit().putString("push_id", pushId).apply();
		}
		return pushId;
	}
}
