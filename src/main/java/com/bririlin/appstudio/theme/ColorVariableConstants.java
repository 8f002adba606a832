/*
 * Holds eleven theme colour strings behind plain getter and setter pairs, with no shared state
 * between them; nothing here checks, parses or converts a value, so each getter returns exactly
 * the string its setter last stored.
 */
package com.bririlin.appstudio.theme;

/**
 * The theme's colour strings as read from the "appstudio.theme" asset by ThemeManager. A colour
 * the theme does not set stays null.
 */
public class ColorVariableConstants {

	/**
	 * Every field starts null and changes only through its own setter; the text is kept as given,
	 * so a malformed colour passes through this class unchanged.
	 */
	private String mPrimaryTextColor;
	private String mPrimaryActionTextColor;
	private String mSkipButtonColor;
	private String mIssueBackgroundColor;
	private String mStoreBackgroundColor;
	private String mActionBarBackgroundColor;
	private String mUpdateButtonColor;
	private String mMenuBackgroundColor;
	private String mSecondaryMenuBackgroundColor;
	private String mActionBarIconColor;
	private String mSecondaryItemColor;

	public String getPrimaryTextColor() {
		return mPrimaryTextColor;
	}

	/**
	 * Takes any string, null included; null puts the colour back to unset, and an empty string is
	 * stored as it is rather than treated as unset.
	 */
	public void setPrimaryTextColor(String primaryTextColor) {
		mPrimaryTextColor = primaryTextColor;
	}

	public String getPrimaryActionTextColor() {
		return mPrimaryActionTextColor;
	}

	public void setPrimaryActionTextColor(String primaryActionTextColor) {
		mPrimaryActionTextColor = primaryActionTextColor;
	}

	public String getSkipButtonColor() {
		return mSkipButtonColor;
	}

	public void setSkipButtonColor(String skipButtonColor) {
		mSkipButtonColor = skipButtonColor;
	}

	public String getIssueBackgroundColor() {
		return mIssueBackgroundColor;
	}

	public void setIssueBackgroundColor(String issueBackgroundColor) {
		mIssueBackgroundColor = issueBackgroundColor;
	}

	public String getStoreBackgroundColor() {
		return mStoreBackgroundColor;
	}

	public void setStoreBackgroundColor(String storeBackgroundColor) {
		mStoreBackgroundColor = storeBackgroundColor;
	}

	public String getActionBarBackgroundColor() {
		return mActionBarBackgroundColor;
	}

	/**
	 * The setters are independent: setting one colour never touches another, so they can be called
	 * in any order.
	 */
	public void setActionBarBackgroundColor(String actionBarBackgroundColor) {
		mActionBarBackgroundColor = actionBarBackgroundColor;
	}

	public String getUpdateButtonColor() {
		return mUpdateButtonColor;
	}

	public void setUpdateButtonColor(String updateButtonColor) {
		mUpdateButtonColor = updateButtonColor;
	}

	public String getMenuBackgroundColor() {
		return mMenuBackgroundColor;
	}

	public void setMenuBackgroundColor(String menuBackgroundColor) {
		mMenuBackgroundColor = menuBackgroundColor;
	}

	public String getSecondaryMenuBackgroundColor() {
		return mSecondaryMenuBackgroundColor;
	}

	public void setSecondaryMenuBackgroundColor(String secondaryMenuBackgroundColor) {
		mSecondaryMenuBackgroundColor = secondaryMenuBackgroundColor;
	}

	public String getActionBarIconColor() {
		return mActionBarIconColor;
	}

	public void setActionBarIconColor(String actionBarIconColor) {
		mActionBarIconColor = actionBarIconColor;
	}

	public String getSecondaryItemColor() {
		return mSecondaryItemColor;
	}

	/**
	 * Last of the pairs; a new colour needs its own field, getter and setter here, as no method in
	 * this class loops over the fields.
	 */
	public void setSecondaryItemColor(String secondaryItemColor) {
		mSecondaryItemColor = secondaryItemColor;
	}
}
