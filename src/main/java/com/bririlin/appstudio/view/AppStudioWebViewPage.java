package com.bririlin.appstudio.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The container of one issue page in the reader's pager.
 */
public class AppStudioWebViewPage extends RelativeLayout {

	public AppStudioWebViewPage(Context context) {
		super(context);
	}
}
