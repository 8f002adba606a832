package com.bririlin.appstudio.util.issues;

import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.Issue;

/**
 * Chooses the cover images shown for an issue.
 */
public class IssueImageHelper
{
	/**
	 * The image URL for the "currently reading" cover in the left menu: the issue's cover for the
	 * orientation, else its other cover; null (which hides the image) when it has neither.
	 */
	public static String getCurrentReadingImageUrl(Issue issue, PageOrientation orientation)
	{
		String url = issue.getCoverUrl(orientation);
		if (url == null)
		{
			url = issue.getCoverUrl(orientation == PageOrientation.LANDSCAPE ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE);
		}
		return url;
	}
}
