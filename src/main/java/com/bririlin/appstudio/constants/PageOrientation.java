package com.bririlin.appstudio.constants;

import android.content.res.Configuration;

/**
 * The orientation a page is laid out for. The codes are those of Configuration.orientation, and
 * they are what the page table and Issue.getSupportedOrientation() store.
 */
public enum PageOrientation
{
	PORTRAIT(Configuration.ORIENTATION_PORTRAIT), LANDSCAPE(Configuration.ORIENTATION_LANDSCAPE);

	private final int mCode;

	PageOrientation(int code)
	{
		mCode = code;
	}

	public int getCode()
	{
		return mCode;
	}

	/**
	 * Maps a Configuration.orientation value (or a stored code) to LANDSCAPE or, for any other
	 * value, PORTRAIT.
	 */
	public static PageOrientation getPageOrientation(int configOrientation)
	{
		return configOrientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT;
	}
}
