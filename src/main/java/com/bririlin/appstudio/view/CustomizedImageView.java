package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView base of the app's cover and preview images.
 */
public class CustomizedImageView extends ImageView {

	public CustomizedImageView(Context context) {
		super(context);
	}

	public CustomizedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
