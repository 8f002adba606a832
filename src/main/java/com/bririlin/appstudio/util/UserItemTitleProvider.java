package com.bririlin.appstudio.util;

import com.bririlin.appstudio.db.Page;

/**
 * Gives the default title of a new bookmark or note on a page.
 */
public class UserItemTitleProvider {

	public String getUserItemTitle(Page page) {
		throw new UnsupportedOperationException("Bookmark and note titles not yet: issue #7");
	}
}
