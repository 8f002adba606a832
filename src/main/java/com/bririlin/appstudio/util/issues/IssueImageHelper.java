package com.bririlin.appstudio.util.issues;

import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.Issue;

/**
 * Chooses the cover images shown for an issue.
 */
public class IssueImageHelper
{
	/**
	 * The image URL for the "currently reading" cover in the left menu; null or empty hides it.
	 */
	public static String getCurrentReadingImageUrl(Issue issue, PageOrientation orientation)
	{
		throw new UnsupportedOperationException("Choosing the current reading image not yet: issue #6");
	}
}
