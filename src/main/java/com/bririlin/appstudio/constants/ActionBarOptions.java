package com.bririlin.appstudio.constants;

import com.bririlin.appstudio.util.Constants;

/**
 * How the reader shows its action bar: SHOW always, INTERACTIVE shown at first and toggled by the
 * reader, HIDE hidden with the drawer locked closed.
 */
public enum ActionBarOptions
{
	SHOW, INTERACTIVE, HIDE;

	/**
	 * The option the app is set to, read from Constants.ACTION_BAR_OPTION.
	 */
	public static ActionBarOptions getActionBarOption()
	{
		return Constants.ACTION_BAR_OPTION;
	}
}
