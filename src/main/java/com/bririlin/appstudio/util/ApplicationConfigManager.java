package com.bririlin.appstudio.util;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.constants.PurchaseMethods;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.AppStudioDatabaseHelper;
import com.bririlin.appstudio.db.Issue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Loads the application config (the publications and their issues) from the URL in
 * R.string.application_config_url into the ApplicationConfig and Issue rows, and tells the
 * receivers registered here when it has. Also keeps the last viewed publication and issue.
 */
public class ApplicationConfigManager
{
	private static final String TAG = ApplicationConfigManager.class.getSimpleName();

	public static final String ACTION_APPLICATION_CONFIG_UPDATED = "com.bririlin.appstudio.ACTION_APPLICATION_CONFIG_UPDATED";

	private static final String PREFERENCES = "application_config_manager";
	private static final String KEY_PUBLICATION_ID = "last_viewed_publication_id";
	private static final String KEY_PUBLICATION_NAME = "last_viewed_publication_name";
	private static final String KEY_ISSUE_ID = "last_viewed_issue_id";
	private static final int TIMEOUT_MS = 15000;

	private final Context mContext;

	public ApplicationConfigManager(Context context)
	{
		mContext = context;
	}

	/**
	 * Loads the application config on a background thread (see refreshNow).
	 */
	public void refresh()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshNow();
			}
		}, "ApplicationConfigRefresh").start();
	}

	/**
	 * Loads the application config on the calling thread and stores its publications and issues in
	 * one transaction. When that brought new content (a new issue, or a changed lastModified) it
	 * broadcasts ACTION_APPLICATION_CONFIG_UPDATED. A failed load (no server, an HTTP error, bad
	 * JSON) changes nothing and broadcasts nothing.
	 *
	 * @return whether the config was loaded and stored
	 */
	public synchronized boolean refreshNow()
	{
		String configUrl = mContext.getString(R.string.application_config_url);
		boolean newContent;
		try
		{
			URL base = new URL(configUrl);
			JSONObject json = new JSONObject(download(base));
			newContent = store(AppStudioCore.getInstance().getWritableDatabase(), json, base);
		}
		catch (IOException | JSONException | ParseException | SQLException e)
		{
			Log.w(TAG, "Failed to load the application config from " + configUrl, e);
			return false;
		}
		if (newContent)
		{
			Intent intent = new Intent(ACTION_APPLICATION_CONFIG_UPDATED);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
		return true;
	}

	private static String download(URL url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try
		{
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * Returns whether any issue is new or has a new lastModified.
	 */
	private static boolean store(SQLiteDatabase db, JSONObject json, URL base) throws JSONException, ParseException, IOException
	{
		boolean newContent = false;
		JSONArray publications = json.getJSONArray("publications");
		db.beginTransaction();
		try
		{
			for (int i = 0; i < publications.length(); i++)
			{
				JSONObject publication = publications.getJSONObject(i);
				String publicationTitle = optString(publication, "title");
				ContentValues values = new ContentValues();
				values.put("identifier", publication.getString("identifier"));
				values.put("title", publicationTitle);
				values.put("position", i);
				long configId = storeRow(db, AppStudioDatabaseHelper.TABLE_APPLICATION_CONFIG, values);

				JSONArray issues = publication.optJSONArray("issues");
				for (int j = 0; issues != null && j < issues.length(); j++)
				{
					newContent |= storeIssue(db, issues.getJSONObject(j), j, configId, publicationTitle, base);
				}
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		return newContent;
	}

	/**
	 * Stores the issue; returns whether it is new or has a new lastModified. A stored issue keeps
	 * its state, so an installed issue whose lastModified is now after its download date is
	 * modified (Issue.isModified).
	 */
	private static boolean storeIssue(SQLiteDatabase db, JSONObject json, int position, long configId, String publicationTitle, URL base)
			throws JSONException, ParseException, IOException
	{
		String price = optString(json, "price");
		ContentValues values = new ContentValues();
		values.put("identifier", json.getString("identifier"));
		values.put("config_id", configId);
		values.put("position", position);
		values.put("title", optString(json, "title"));
		values.put("publication_title", publicationTitle);
		values.put("cover_portrait_url", optUrl(json, "coverPortrait", base));
		values.put("cover_landscape_url", optUrl(json, "coverLandscape", base));
		values.put("preview_portrait_url", optUrl(json, "previewPortrait", base));
		values.put("preview_landscape_url", optUrl(json, "previewLandscape", base));
		values.put("bundle_url", optUrl(json, "bundleUrl", base));
		values.put("retina_bundle_url", optUrl(json, "retinaBundleUrl", base));
		values.put("price", price);
		values.put("purchase_method", PurchaseMethods.fromString(optString(json, "purchaseMethod")).name());
		Date lastModified = parseDate(json.opt("lastModified"));
		values.put("last_modified", lastModified == null ? null : lastModified.getTime());
		String orientation = optString(json, "orientation");
		values.put("supported_orientation", "portrait".equals(orientation) ? PageOrientation.PORTRAIT.getCode()
				: "landscape".equals(orientation) ? PageOrientation.LANDSCAPE.getCode() : 0);
		values.put("accelerate", json.optBoolean("accelerate") ? 1 : 0);

		boolean newContent;
		Cursor c = db.query(AppStudioDatabaseHelper.TABLE_ISSUE, new String[] { "last_modified" }, "identifier = ?",
				new String[] { values.getAsString("identifier") }, null, null, null);
		try
		{
			if (c.moveToFirst())
			{
				Long stored = c.isNull(0) ? null : c.getLong(0);
				Long loaded = values.getAsLong("last_modified");
				newContent = loaded != null && !loaded.equals(stored);
			}
			else
			{
				// a new issue with a price waits in the buy state, any other can be downloaded
				values.put("state", price == null ? 0 : 3);
				newContent = true;
			}
		}
		finally
		{
			c.close();
		}
		storeRow(db, AppStudioDatabaseHelper.TABLE_ISSUE, values);
		return newContent;
	}

	/**
	 * Updates the row with the identifier in values, or inserts it; returns its _id.
	 */
	private static long storeRow(SQLiteDatabase db, String table, ContentValues values)
	{
		String[] identifier = new String[] { values.getAsString("identifier") };
		Cursor c = db.query(table, new String[] { "_id" }, "identifier = ?", identifier, null, null, null);
		try
		{
			if (c.moveToFirst())
			{
				db.update(table, values, "identifier = ?", identifier);
				return c.getLong(0);
			}
		}
		finally
		{
			c.close();
		}
		return db.insertOrThrow(table, null, values);
	}

	/**
	 * The field as a string; null if it is absent, null or empty.
	 */
	private static String optString(JSONObject json, String name)
	{
		String value = json.isNull(name) ? null : json.optString(name, null);
		return value == null || value.isEmpty() ? null : value;
	}

	/**
	 * The URL in the field resolved against the config's URL, or null.
	 */
	private static String optUrl(JSONObject json, String name, URL base) throws IOException
	{
		String url = optString(json, name);
		return url == null ? null : new URL(base, url).toString();
	}

	/**
	 * Epoch milliseconds (a number or a string of digits) or UTC "yyyy-MM-dd'T'HH:mm:ss'Z'"; null
	 * if absent.
	 */
	private static Date parseDate(Object value) throws ParseException
	{
		if (value == null || value == JSONObject.NULL)
		{
			return null;
		}
		if (value instanceof Number)
		{
			return new Date(((Number) value).longValue());
		}
		String text = value.toString();
		if (text.matches("\\d+"))
		{
			return new Date(Long.parseLong(text));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(text);
	}

	/**
	 * Registers the receiver, for this app's broadcasts only, to hear of each stored config.
	 */
	public void registerForApplicationConfigJsonUpdates(BroadcastReceiver receiver)
	{
		IntentFilter filter = new IntentFilter(ACTION_APPLICATION_CONFIG_UPDATED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mContext.registerReceiver(receiver, filter);
		}
	}

	public void unRegisterForApplicationConfigJsonUpdates(BroadcastReceiver receiver)
	{
		mContext.unregisterReceiver(receiver);
	}

	private SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setLastViewedPublicationInfo(PublicationInfo info)
	{
		getPreferences(mContext).edit()
				.putLong(KEY_PUBLICATION_ID, info.id)
				.putString(KEY_PUBLICATION_NAME, info.displayName)
				.apply();
	}

	/**
	 * The publication last viewed in the reader, or null if none was.
	 */
	public PublicationInfo getLastViewedPublicationInfo()
	{
		SharedPreferences preferences = getPreferences(mContext);
		if (!preferences.contains(KEY_PUBLICATION_ID))
		{
			return null;
		}
		PublicationInfo info = new PublicationInfo();
		info.id = preferences.getLong(KEY_PUBLICATION_ID, -1);
		info.displayName = preferences.getString(KEY_PUBLICATION_NAME, null);
		return info;
	}

	public void setLastViewedIssueIdentifier(String issueIdentifier)
	{
		getPreferences(mContext).edit().putString(KEY_ISSUE_ID, issueIdentifier).apply();
	}

	/**
	 * The issue last viewed in the reader if it is still installed, otherwise null.
	 */
	public Issue getAvailableLastViewedIssue(Context context)
	{
		String identifier = getPreferences(context).getString(KEY_ISSUE_ID, null);
		Issue issue = Issue.issueForIdentifier(AppStudioCore.getInstance().getReadableDatabase(), identifier, true);
		return issue != null && issue.getIssueState() == 2 ? issue : null;
	}
}
