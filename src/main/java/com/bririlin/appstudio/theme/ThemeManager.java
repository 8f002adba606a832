/*
 * Supplies theme colours read from the app asset "appstudio.theme", a JSON object of colour
 * strings, and applies them to action bars and menu icons. The first getColor call parses the
 * asset into a static ColorVariableConstants and keeps it for the rest of the process, so every
 * other method reads through that cache. Colour types are the ints 1 to 11, each mapped to one
 * field. Absent keys, unknown types and unreadable assets all give a null string, which the int
 * helpers turn into 0 and the apply helpers skip.
 */
package com.bririlin.appstudio.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager
{
	private static final String TAG = ThemeManager.class.getSimpleName();
	/**
	 * Null until the first getColor call; once set it is never rebuilt, even if parsing failed and
	 * left every colour unset.
	 */
	private static ColorVariableConstants colorVariableConstants;

	public static String getColor(int colorType)
	{
		if (colorVariableConstants == null)
		{
			colorVariableConstants = parseThemeJson();
		}

		String colorString = null;
		switch (colorType)
		{
			// For example, type 10 yields the actionBarIcon value and type 6 the
			// actionBarBackground value from the JSON.
			case 1:
				colorString = colorVariableConstants.getPrimaryTextColor();
				break;
			case 2:
				colorString = colorVariableConstants.getPrimaryActionTextColor();
				break;
			case 3:
				colorString = colorVariableConstants.getSkipButtonColor();
				break;
			case 4:
				colorString = colorVariableConstants.getIssueBackgroundColor();
				break;
			case 5:
				colorString = colorVariableConstants.getStoreBackgroundColor();
				break;
			case 6:
				colorString = colorVariableConstants.getActionBarBackgroundColor();
				break;
			case 7:
				colorString = colorVariableConstants.getUpdateButtonColor();
				break;
			case 8:
				colorString = colorVariableConstants.getMenuBackgroundColor();
				break;
			case 9:
				colorString = colorVariableConstants.getSecondaryMenuBackgroundColor();
				break;
			case 10:
				colorString = colorVariableConstants.getActionBarIconColor();
				break;
			case 11:
				colorString = colorVariableConstants.getSecondaryItemColor();
				break;
			// Unknown types, including 0, fall through and return null.
			default:
				break;
		}
		return colorString;
	}

	public static int getColorInt(int colorType)
	{
		// 0 is also fully transparent black, so callers cannot tell a missing colour apart from
		// that one.
		int colorInt = 0;

		String colorString = getColor(colorType);
		if (!TextUtils.isEmpty(colorString))
		{
			// Color.parseColor accepts forms such as "#RRGGBB" or named colours and throws
			// IllegalArgumentException on anything else.
			colorInt = Color.parseColor(colorString);
		}
		return colorInt;
	}
	
	public static int getPrimaryActionColor()
	{
		return getColorInt(2);
	}

	public static ColorVariableConstants parseThemeJson()
	{
		ColorVariableConstants color = new ColorVariableConstants();
		String json = loadJSONFromAsset();
		// A missing asset yields an object with every colour unset rather than null.
		if (json == null)
		{
			return color;
		}

		try
		{
			// Each key is optional; if parsing throws, the fields set before the failure stay set
			// and the rest stay unset.
			JSONObject themeObject = new JSONObject(json);
			if (themeObject.has("primaryText"))
			{
				color.setPrimaryTextColor(themeObject.getString("primaryText"));
			}
			if (themeObject.has("primaryActionText"))
			{
				color.setPrimaryActionTextColor(themeObject.getString("primaryActionText"));
			}
			if (themeObject.has("skipButton"))
			{
				color.setSkipButtonColor(themeObject.getString("skipButton"));
			}
			if (themeObject.has("issueBackground"))
			{
				color.setIssueBackgroundColor(themeObject.getString("issueBackground"));
			}
			if (themeObject.has("storeBackground"))
			{
				color.setStoreBackgroundColor(themeObject.getString("storeBackground"));
			}
			if (themeObject.has("actionBarBackground"))
			{
				color.setActionBarBackgroundColor(themeObject.getString("actionBarBackground"));
			}
			if (themeObject.has("updateButton"))
			{
				color.setUpdateButtonColor(themeObject.getString("updateButton"));
			}
			if (themeObject.has("menuBackground"))
			{
				color.setMenuBackgroundColor(themeObject.getString("menuBackground"));
			}
			if (themeObject.has("secondaryMenuBackground"))
			{
				color.setSecondaryMenuBackgroundColor(themeObject.getString("secondaryMenuBackground"));
			}
			if (themeObject.has("actionBarIcon"))
			{
				color.setActionBarIconColor(themeObject.getString("actionBarIcon"));
			}
			if (themeObject.has("secondaryItem"))
			{
				color.setSecondaryItemColor(themeObject.getString("secondaryItem"));
			}

		}
		catch (JSONException e)
		{
			Log.e(TAG, "fail to parse theme json " + e);
		}
		return color;
	}

	public static String loadJSONFromAsset()
	{
		String json = null;
		try
		{
			InputStream is = AppStudioCore.getAppContext().getAssets().open("appstudio.theme");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Decoded as UTF-8; an IOException while opening or reading returns null instead.
			json = new String(buffer, "UTF-8");

		}
		catch (IOException ex)
		{
			Log.e(TAG, "fail to load theme.json file " + ex);
			return null;
		}
		return json;
	}

	public static void changeMenuIconColor(MenuItem menuItem)
	{
		String color = ThemeManager.getColor(10);
		// A theme with no icon colour leaves the icon untouched.
		if(TextUtils.isEmpty(color)){
			return ;
		}
		
		Drawable menuIcon = menuItem.getIcon();

		if (menuIcon != null)
		{
			// SRC_ATOP tints the icon's opaque pixels with the colour and keeps its transparency;
			// setIcon then reapplies the changed drawable.
			menuIcon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
			menuItem.setIcon(menuIcon);
		}
	}
	
	public static void clearMenuItemColorFilter(Menu menu)
	{
		// Undoes changeMenuIconColor for the visible items of this one menu level; sub-menus are
		// not visited.
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem menuItem = menu.getItem(i);
			
			if(menuItem.isVisible()){
				Drawable menuIcon = menuItem.getIcon();

				if (menuIcon != null)
				{
					menuIcon.setColorFilter(null);
					menuItem.setIcon(menuIcon);
				}
			}

		}
	}
	
	public static void themeActionBarIcons(Menu menu)
	{
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem menuItem = menu.getItem(i);

			// Hidden items are skipped, and only this menu level is tinted, not nested sub-menus.
			if (menuItem.isVisible())
			{
				changeMenuIconColor(menuItem);
			}

		}
	}

	public static void setThemeOnActionBar(Activity activity)
	{
		if (activity.getActionBar() != null)
		{
			String color = ThemeManager.getColor(6);
			if (!TextUtils.isEmpty(color))
			{
				activity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
			}
			// Looks up the platform's own action bar title view by name; the null check below
			// covers the case where that view cannot be found.
			int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
			TextView abTitle = (TextView) activity.findViewById(titleId);

			if (abTitle != null)
			{
				color = ThemeManager.getColor(1);
				if (!TextUtils.isEmpty(color))
				{
					abTitle.setTextColor(Color.parseColor(color));
				}
			}
		}
	}

	public static int getColorIntFromAttrs(Context context, AttributeSet set)
	{
		int colorInt = 0;
		// With no theme or no attribute set, 0 is returned without reading any attributes.
		if(context.getTheme() == null || set == null){
			return colorInt;
		}

		TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.AppStudioTheme, 0, 0);
		try
		{

			// A view without the colors attribute gets type 0, which getColor maps to null, so 0
			// is returned.
			int colorType = a.getInteger(R.styleable.AppStudioTheme_colors, 0);
			String colorString = getColor(colorType);
			if (!TextUtils.isEmpty(colorString))
			{
				colorInt = Color.parseColor(colorString);
			}

		}
		finally
		{
			// Recycling in finally returns the TypedArray even when getColor or parseColor throws.
			a.recycle();
		}
		return colorInt;
	}

}
