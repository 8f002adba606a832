package com.bririlin.appstudio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.constants.PurchaseMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An issue of a publication, as listed by the application config, with its install state and the
 * reader's last viewed page. State codes: 0 downloadable, 1 downloading, 2 installed, 4 unzipping,
 * 5 parsing, 6 removing; any other code (3 for an issue with a price) is the buy state.
 */
public class Issue
{
	private static final String TABLE = AppStudioDatabaseHelper.TABLE_ISSUE;

	public Long _id;
	public String identifier;
	public ApplicationConfig config;
	public Date lastModified;
	public Date downloadedDate;

	private String title;
	private String publicationTitle;
	private String coverPortraitUrl;
	private String coverLandscapeUrl;
	private String previewPortraitUrl;
	private String previewLandscapeUrl;
	private String url;
	private String retinaBundleUrl;
	private String price;
	private PurchaseMethods purchaseMethod = PurchaseMethods.FREE;
	private Long downloadManagerId;
	private int issueState;
	private String lastViewedPageId;
	private int supportedOrientation;
	private boolean autoDownload;
	// only _id is known until refreshIfLazy loads the row
	private boolean mLazy;

	/**
	 * A new issue of the given publication (which may be null); save inserts it.
	 */
	public Issue(ApplicationConfig config, String identifier, String title)
	{
		this.config = config;
		this.identifier = identifier;
		this.title = title;
		this.publicationTitle = config == null ? null : config.title;
	}

	private Issue()
	{
	}

	static Issue lazy(Long id)
	{
		Issue issue = new Issue();
		issue._id = id;
		issue.mLazy = true;
		return issue;
	}

	/**
	 * The stored issue with this identifier, or null. With loadConfig its publication is loaded too;
	 * otherwise config holds only the publication's _id.
	 */
	public static Issue issueForIdentifier(SQLiteDatabase db, String identifier, boolean loadConfig)
	{
		if (identifier == null)
		{
			return null;
		}
		List<Issue> issues = query(db, "identifier = ?", new String[] { identifier }, null);
		if (issues.isEmpty())
		{
			return null;
		}
		Issue issue = issues.get(0);
		if (loadConfig && issue.config != null)
		{
			ApplicationConfig config = ApplicationConfig.load(db, issue.config._id);
			if (config != null)
			{
				issue.config = config;
			}
		}
		return issue;
	}

	static List<Issue> query(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy)
	{
		List<Issue> issues = new ArrayList<Issue>();
		Cursor c = db.query(TABLE, null, selection, selectionArgs, null, null, orderBy);
		try
		{
			while (c.moveToNext())
			{
				Issue issue = new Issue();
				issue.read(c);
				issues.add(issue);
			}
		}
		finally
		{
			c.close();
		}
		return issues;
	}

	private void read(Cursor c)
	{
		_id = Rows.getLong(c, "_id");
		identifier = Rows.getString(c, "identifier");
		Long configId = Rows.getLong(c, "config_id");
		config = configId == null ? null : ApplicationConfig.lazy(configId);
		lastModified = Rows.getDate(c, "last_modified");
		downloadedDate = Rows.getDate(c, "downloaded_date");
		title = Rows.getString(c, "title");
		publicationTitle = Rows.getString(c, "publication_title");
		coverPortraitUrl = Rows.getString(c, "cover_portrait_url");
		coverLandscapeUrl = Rows.getString(c, "cover_landscape_url");
		previewPortraitUrl = Rows.getString(c, "preview_portrait_url");
		previewLandscapeUrl = Rows.getString(c, "preview_landscape_url");
		url = Rows.getString(c, "bundle_url");
		retinaBundleUrl = Rows.getString(c, "retina_bundle_url");
		price = Rows.getString(c, "price");
		purchaseMethod = PurchaseMethods.fromString(Rows.getString(c, "purchase_method"));
		downloadManagerId = Rows.getLong(c, "download_manager_id");
		issueState = Rows.getInt(c, "state");
		lastViewedPageId = Rows.getString(c, "last_viewed_page_id");
		supportedOrientation = Rows.getInt(c, "supported_orientation");
		autoDownload = Rows.getBoolean(c, "auto_download");
		mLazy = false;
	}

	/**
	 * Loads the row of an issue that so far holds only its _id.
	 */
	public void refreshIfLazy(SQLiteDatabase db) throws DatabaseException, NoSuchFieldException
	{
		if (mLazy)
		{
			Cursor c;
			try
			{
				c = db.query(TABLE, null, "_id = ?", Rows.args(_id), null, null, null);
			}
			catch (SQLException e)
			{
				throw new DatabaseException(e);
			}
			try
			{
				if (!c.moveToFirst())
				{
					throw new DatabaseException("No issue with _id " + _id);
				}
				read(c);
			}
			finally
			{
				c.close();
			}
		}
	}

	/**
	 * Inserts a new issue, or writes the device-side fields of a stored one: state, downloaded
	 * date, download manager id and last viewed page. The fields that come from the application
	 * config are written only by ApplicationConfigManager.
	 */
	public void save(SQLiteDatabase db) throws DatabaseException
	{
		if (mLazy)
		{
			throw new DatabaseException("Issue " + _id + " is not loaded");
		}
		ContentValues values = new ContentValues();
		values.put("state", issueState);
		Rows.putDate(values, "downloaded_date", downloadedDate);
		values.put("download_manager_id", downloadManagerId);
		values.put("last_viewed_page_id", lastViewedPageId);
		if (_id == null)
		{
			values.put("identifier", identifier);
			values.put("config_id", config == null ? null : config._id);
			values.put("title", title);
			values.put("publication_title", publicationTitle);
			values.put("cover_portrait_url", coverPortraitUrl);
			values.put("cover_landscape_url", coverLandscapeUrl);
			values.put("preview_portrait_url", previewPortraitUrl);
			values.put("preview_landscape_url", previewLandscapeUrl);
			values.put("bundle_url", url);
			values.put("retina_bundle_url", retinaBundleUrl);
			values.put("price", price);
			values.put("purchase_method", purchaseMethod.name());
			Rows.putDate(values, "last_modified", lastModified);
			values.put("supported_orientation", supportedOrientation);
			values.put("auto_download", autoDownload ? 1 : 0);
		}
		_id = Rows.save(db, TABLE, _id, values);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPublicationTitle()
	{
		return publicationTitle;
	}

	public int getIssueState()
	{
		return issueState;
	}

	public void setIssueState(int issueState)
	{
		this.issueState = issueState;
	}

	/**
	 * True for an installed issue whose content changed on the server after it was downloaded.
	 */
	public boolean isModified()
	{
		return issueState == 2 && lastModified != null && downloadedDate != null && lastModified.after(downloadedDate);
	}

	public String getLastViewedPageId()
	{
		return lastViewedPageId;
	}

	public void setLastViewedPageId(String lastViewedPageId)
	{
		this.lastViewedPageId = lastViewedPageId;
	}

	/**
	 * The one orientation the issue is made for (a PageOrientation code), or 0 for both.
	 */
	public int getSupportedOrientation()
	{
		return supportedOrientation;
	}

	/**
	 * Never null: an issue without a stored method is FREE.
	 */
	public PurchaseMethods getPurchaseMethod()
	{
		return purchaseMethod;
	}

	/**
	 * The price shown on the buy button, or null.
	 */
	public String getPrice()
	{
		return price;
	}

	public String getCoverUrl(PageOrientation orientation)
	{
		return orientation == PageOrientation.LANDSCAPE ? coverLandscapeUrl : coverPortraitUrl;
	}

	public String getPreviewUrl(PageOrientation orientation)
	{
		return orientation == PageOrientation.LANDSCAPE ? previewLandscapeUrl : previewPortraitUrl;
	}

	/**
	 * The bundle's URL.
	 */
	public String getUrl()
	{
		return url;
	}

	public String getRetinaBundleUrl()
	{
		return retinaBundleUrl;
	}

	public boolean isAutoDownload()
	{
		return autoDownload;
	}

	public void setDownloadedDate(Date downloadedDate)
	{
		this.downloadedDate = downloadedDate;
	}

	public void setDownloadManagerId(Long downloadManagerId)
	{
		this.downloadManagerId = downloadManagerId;
	}

	/**
	 * The identifier made safe as a file name: the name of the issue's bundle folder and, with
	 * ".zip", of its downloaded bundle.
	 */
	public String identifierAsDirectoryName()
	{
		return identifier.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * The issue's pages laid out for the orientation, in reading order.
	 */
	public List<Page> getPagesForVariation(SQLiteDatabase db, PageOrientation orientation)
	{
		return Page.query(db, "issue_id = ? AND orientation = ?", Rows.args(_id, orientation.getCode()));
	}

	/**
	 * Removes the issue's sections, pages and contents, its bundle folder and its downloaded zip.
	 * The issue row, bookmarks and notes stay.
	 */
	public void deleteContentsAndPages(SQLiteDatabase db) throws DatabaseException
	{
		String[] args = Rows.args(_id);
		try
		{
			db.beginTransaction();
			try
			{
				db.delete(AppStudioDatabaseHelper.TABLE_CONTENT, "issue_id = ?", args);
				db.delete(AppStudioDatabaseHelper.TABLE_PAGE, "issue_id = ?", args);
				db.delete(AppStudioDatabaseHelper.TABLE_SECTION, "issue_id = ?", args);
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
		File filesDirectory = AppStudioCore.getInstance().getAppStudioFilesDirectory(null);
		deleteRecursively(new File(filesDirectory, identifierAsDirectoryName()));
		new File(filesDirectory, identifierAsDirectoryName() + ".zip").delete();
	}

	private static void deleteRecursively(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * Removes the issue's rows from the search index.
	 */
	public void deleteSearchData()
	{
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		db.delete(AppStudioDatabaseHelper.TABLE_SEARCH_INDEX, "issue_id = ?", new String[] { identifier });
	}
}
