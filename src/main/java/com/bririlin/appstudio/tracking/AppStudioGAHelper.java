/*
 * Looks up analytics context for a page from the app's database: its section title, its content
 * kind, its article identifier and its issue. Each method takes the readable database from the
 * AppStudioCore singleton and calls refreshIfLazy on a record before reading its fields, so lazily
 * held values are loaded first. Lookup errors are logged and replaced by a fallback result ("na"
 * or null) rather than thrown, which lets the tracker always build a label.
 */
package com.bririlin.appstudio.tracking;

import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.ContentType;
import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.Section;
import com.bririlin.appstudio.util.Log;

public class AppStudioGAHelper {

    public static final String TAG = AppStudioGAHelper.class.getSimpleName();

    public AppStudioGAHelper() {
    }

    public String getPageSection(Page newPage) {
        // "na" stays as the result when the page has no section, the section has no title, or a
        // database error is caught.
        String pageSection = "na";
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        try {
            newPage.refreshIfLazy(db);
            Section section = newPage.getSection();
            if (section != null) {
                section.refreshIfLazy(db);
                if (section.getTitle() != null) {
                    pageSection = section.getTitle();
                }
            }
        } catch (DatabaseException | NoSuchFieldException e) {
            Log.e(TAG, "getPageSection " + e);
        }
        return pageSection;
    }

    public String getContentType(Page page) {
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        String type = null;
        if (page != null) {
            try {
                page.refreshIfLazy(db);
                // The page's first content decides the type: an ADVERT content gives "Advert" and
                // any other type gives "Article"; a null page, no content or a caught error leaves
                // null.
                Content content = page.getFirstContent(db);
                if (content != null) {
                    content.refreshIfLazy(db);
                    if (ContentType.ADVERT == content.getContentType()) {
                        type = "Advert";
                    } else {
                        type = "Article";
                    }
                }
            } catch (DatabaseException | NoSuchFieldException e) {
                Log.e(TAG, "fail to get content type" + e);
            }
        }

        return type;
    }

    public String getArticleId(Page page) {
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        if (page != null) {
            try {
                Content content = page.getFirstContent(db);
                if (content != null) {
                    content.refreshIfLazy(db);
                    // The first content's identifier is what the tracker joins after the issue
                    // identifier, e.g. "issue42/art7"; null comes back when there is no content or
                    // the lookup fails.
                    return content.getIdentifier();
                }
            } catch (DatabaseException | NoSuchFieldException e) {
                Log.e(TAG, "getArticleId refresh error" + e);
            }
        }
        return null;
    }

    public String getArticleTitle(Page page) {
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        return page.getFirstContentTitle(db);
    }

    public Page getPage(final String pageIdentifier) {
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        return Page.pageForIdentifier(db, pageIdentifier);
    }

    public String getIssueIdByPage(Page page) {
        return getIssueByPage(page).getIdentifier();
    }

    public Issue getIssueByPage(Page page) {
        SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
        Issue issue = page.getIssue();
        // A failed refresh is only logged; the issue is still returned with whatever fields it
        // already held.
        try {
            issue.refreshIfLazy(db);
        } catch (DatabaseException | NoSuchFieldException e) {
            Log.e(TAG, "getIssueByPage refresh error" + e);
        }
        return issue;
    }
}
