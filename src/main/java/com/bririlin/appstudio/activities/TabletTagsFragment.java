package com.bririlin.appstudio.activities;

import com.bririlin.appstudio.db.UserTag;

/**
 * Base of the tag lists shown beside the bookmarks and the notes in landscape. The host activity
 * implements OnTagSelectedListener.
 */
public abstract class TabletTagsFragment extends TabletItemBaseFragment {

	public interface OnTagSelectedListener {
		public void notifyTagSelected(UserTag tag);
	}
}
