package com.bririlin.appstudio.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background is the theme colour named in XML by the AppStudioTheme "colors"
 * attribute (a ThemeManager colour type). Without that attribute, or when the theme sets no such
 * colour, the background is left as it is.
 */
public class ThemedLinearLayout extends LinearLayout {

	public ThemedLinearLayout(Context context) {
		super(context);
	}

	public ThemedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyThemeBackground(context, attrs);
	}

	public ThemedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyThemeBackground(context, attrs);
	}

	private void applyThemeBackground(Context context, AttributeSet attrs) {
		// 0 means no colour.
		int color = ThemeManager.getColorIntFromAttrs(context, attrs);
		if (color != 0) {
			setBackgroundColor(color);
		}
	}
}
