package com.bririlin.appstudio.install.parser;

import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.constants.ContentType;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.Section;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The bundle parser shared by the parse tasks of one IssueTaskManager: reads the unzipped
 * bundle's issue.json and stores its sections, pages (one per orientation given) and contents
 * (the README's "The bundle format").
 */
public class IssueParserContext
{
	public static final String BUNDLE_FILE = "issue.json";

	/**
	 * Stores the issue's sections, pages and contents read from the bundle folder.
	 */
	public void parse(SQLiteDatabase db, Issue issue, File bundleFolder) throws IOException, JSONException, DatabaseException
	{
		JSONArray sections = new JSONObject(readFile(new File(bundleFolder, BUNDLE_FILE))).getJSONArray("sections");
		// reading order of the pages of each orientation, across sections
		int[] positions = new int[PageOrientation.values().length];
		for (int s = 0; s < sections.length(); s++)
		{
			JSONObject sectionJson = sections.getJSONObject(s);
			Section section = new Section(issue, sectionJson.optString("identifier", null), sectionJson.optString("title", null), s);
			section.save(db);
			JSONArray pages = sectionJson.getJSONArray("pages");
			for (int p = 0; p < pages.length(); p++)
			{
				JSONObject pageJson = pages.getJSONObject(p);
				JSONArray contents = pageJson.optJSONArray("contents");
				for (PageOrientation orientation : PageOrientation.values())
				{
					JSONObject variant = pageJson.optJSONObject(orientation.name().toLowerCase(Locale.US));
					if (variant == null)
					{
						continue;
					}
					Page page = new Page(issue, section, variant.getString("identifier"), orientation,
							positions[orientation.ordinal()]++, variant.getString("html"), variant.optString("thumbnail", null));
					page.save(db);
					for (int c = 0; contents != null && c < contents.length(); c++)
					{
						JSONObject contentJson = contents.getJSONObject(c);
						new Content(page, contentJson.optString("identifier", null), contentJson.optString("title", null),
								ContentType.fromString(contentJson.optString("type", null)),
								contentJson.optString("socialComment", null), c).save(db);
					}
				}
			}
		}
	}

	/**
	 * The whole of a bundle file as UTF-8 text.
	 */
	public static String readFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
