/*
 * Records page views and events for the reader app and holds the custom dimension values that go
 * with each hit: access method, page type, page section and page number. Most event methods follow
 * a fill, send, clear order under the tracker's own monitor. setDimensions or a direct assignment
 * fills the fields, trackEvent sends, and clearDimensions or a null assignment empties them so the
 * next hit does not inherit them. Article and advert page views move their database lookups onto a
 * single low-priority worker through GAContentsPageViewTrack, which takes the same monitor while
 * it fills and clears the fields. trackPageView and trackEvent send nothing in this class;
 * AppStudioGATrackerV3 overrides them and reads the dimension fields as it builds each hit.
 */
package com.bririlin.appstudio.tracking;

import android.content.Context;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.AppStudioCoreApplication;
import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.constants.PurchaseMethods;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.util.AsyncTaskCompat;
import com.bririlin.appstudio.util.Constants;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppStudioGATracker {

    protected Context context;
    /**
     * The four dimension fields are read by the subclass when a hit is built, and null leaves that
     * dimension off the hit; they are written while the tracker's monitor is held.
     */
    protected String mAccessMethod = null;
    protected String mPageType = null;
    protected String mPageSection = null;
    protected String mPageNumber = null;
    /**
     * Static, so the enabled check is computed once per process and shared by every tracker
     * instance; null means it has not been computed yet.
     */
    protected static Boolean mGAEnabled = null;

    /**
     * Worker threads get the lowest priority, so analytics lookups yield to the other threads of
     * the app.
     */
    protected ThreadFactory minimalPriorityThreadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }

    };

    protected Executor executor;

    public AppStudioGATracker(Context c) {
        context = c;
        // The first construction fills the shared static flag; later instances reuse the cached
        // value.
        mGAEnabled = isGAEnabled();

    }

    public Executor getExecutor() {
        // Created lazily, and its single thread runs queued page views one at a time in submission
        // order.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1,
                    minimalPriorityThreadFactory);
        }
        return executor;
    }

    public static boolean isGAEnabled() {
        if (mGAEnabled == null) {
            String UACode = AppStudioCoreApplication.sInstance.getResources().getString(R.string.UAcode);
            // Analytics counts as disabled when the site constant is "none" or the UAcode string
            // resource is null or empty; any other combination enables it.
            mGAEnabled = ("none".equals(Constants.GOOGLE_ANALYTICS_SITE)
                    || UACode == null || "".equals(UACode)) ? false : true;
        }
        return mGAEnabled;

    }
    /**
     * Background task that looks up a page's type and section, then sends one issue page view with
     * those values attached as dimensions.
     */
    private class GAContentsPageViewTrack extends AsyncTaskCompat<Void, Void, Void> {

        private Issue issue;
        private Page currentPage;
        private String pageNumber;

        public GAContentsPageViewTrack(Page currentPage, Issue issue, String pageNumber) {
            this.issue = issue;
            this.currentPage = currentPage;
            this.pageNumber = pageNumber;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AppStudioGAHelper gaHelper = AppStudioCore.getInstance().getAppStudioGAHelper();
            // The screen name is the issue identifier, a slash and the first content's identifier,
            // e.g. "issue42/art7"; it is built before the lock is taken because it only reads the
            // database.
            String screen = issue.getIdentifier() + "/" + gaHelper.getArticleId(currentPage);
            // Events from other threads fill and clear the same fields, so this page view holds
            // the tracker from filling them to clearing them.
            synchronized (AppStudioGATracker.this) {
                PurchaseMethods accessMethod = issue.getPurchaseMethod();

                // When the issue has no purchase method, mAccessMethod is not assigned here and
                // keeps its current value.
                if (accessMethod != null) {
                    mAccessMethod = accessMethod.getName();
                }

                mPageType = gaHelper.getContentType(currentPage);
                mPageSection = gaHelper.getPageSection(currentPage);
                mPageNumber = pageNumber;
                // Sending inside the lock means the subclass reads exactly the values just
                // assigned, and clearing straight after leaves nothing behind for the next hit.
                trackIssuePageView(screen);
                clearDimensions();
            }
            return null;
        }

    }

    /**
     * Sends nothing here; AppStudioGATrackerV3 overrides this to send a screen view that carries
     * only the user dimension.
     */
    public void trackPageView(String name) {
    }

    /**
     * In this class an issue page view is a plain page view; the V3 subclass overrides it to
     * attach the issue-page dimensions as well.
     */
    public void trackIssuePageView(String pageView) {
        trackPageView(pageView);
    }

    /**
     * Also a no-op here and overridden by the V3 subclass, which reads the dimension fields at the
     * moment this is called.
     */
    public void trackEvent(String category, String action, String label,
                           int value) {
    }

    /**
     * Synchronized on the same monitor as the event methods; calling it from inside them works
     * because Java monitors are reentrant.
     */
    public synchronized void clearDimensions() {
        mAccessMethod = null;
        mPageSection = null;
        mPageNumber = null;
        mPageType = null;
    }

    public void trackStorePage() {
        trackPageView("Store");
    }

    public void trackDownloadedPage() {
        trackPageView("Downloaded");
    }

    public void trackBookmarksPage() {
        trackPageView("Bookmarks");
    }

    public void trackNotesPage() {
        trackPageView("Notes");
    }

    public void trackPrivacyPage() {
        trackPageView("Privacy");
    }

    public void trackHelpPage() {
        trackPageView("Help");
    }

    public void trackSubscriptionLogin() {
        trackPageView("Login");
    }

    public void trackSettingsPage() {
        trackPageView("Settings");
    }

    public void trackTagsPage(boolean emptyTag) {
        trackPageView(emptyTag ? "Tags" : "NoTags");
    }

    public void trackIssuePreviewPage(String issueIdentifier) {
        trackPageView("IssuePreview/" + issueIdentifier);
    }

    /**
     * Returns at once, because the lookups and the send run on the executor's thread after this
     * call has returned.
     */
    public void trackArticleAndAdvertPage(Issue issue, Page currentPage, String pageNumber) {

        GAContentsPageViewTrack gaTrack = new GAContentsPageViewTrack(currentPage, issue, pageNumber);
        gaTrack.executeOnExecutor(getExecutor());
    }

    public synchronized void trackLaunchEvent() {
        // The label reflects connectivity at the moment of the call, and clearing first means the
        // launch hit carries none of the page fields.
        boolean connected = AppStudioCore.getInstance().isConnected();
        String label = connected ? "online" : "offline";

        clearDimensions();
        trackEvent("Launch", label, null, 0);
    }

    public synchronized void trackIssueOpenedEvent(String issueIdentifier) {
        // The issue is read from the database by its identifier; only the access method dimension
        // goes with the hit, and it is reset to null after the send.
        Issue issue = Issue.issueForIdentifier(AppStudioCore.getInstance().getReadableDatabase(),
                issueIdentifier, true);

        clearDimensions();
        mAccessMethod = issue.getPurchaseMethod().getName();
        trackEvent("Issue", "View", issueIdentifier, 0);
        mAccessMethod = null;
    }

    public synchronized void trackPlayAudioEvent(Issue currentIssue, String url,
                                    int pageNumber) {
        // setDimensions clears before it fills, so the event carries exactly this issue's values,
        // and the clear afterwards keeps them off the next hit.
        setDimensions(currentIssue, pageNumber);
        trackEvent("PlayAudio", url, getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackPlayVideoEvent(Issue currentIssue, String url,
                                    int pageNumber, int playTimeMillis) {

        setDimensions(currentIssue, pageNumber);
        trackEvent("PlayVideo", url, getStandardLabel(currentIssue),
                playTimeMillis);
        clearDimensions();
    }

    public synchronized void trackSearchEvent(String searchTerm) {
        // Search and purchase events neither fill nor clear the dimension fields, so the subclass
        // attaches whatever the fields hold when trackEvent runs.
        trackEvent("Search", "Search", searchTerm, 0);
    }

    public synchronized void trackAddBookmarkEvent(Issue currentIssue, int pageNumber) {
        clearDimensions();
        setDimensions(currentIssue, pageNumber);
        trackEvent("Bookmarks", "AddBookmark",
                getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackDeleteBookmarkEvent(Issue issue) {
        clearDimensions();
        // Deleting a bookmark or note attaches only the access method; the page fields stay
        // cleared because no page number is passed in.
        PurchaseMethods purchaseMethod = issue.getPurchaseMethod();
        mAccessMethod = purchaseMethod.getName();
        trackEvent("Bookmarks", "DeleteBookmark", getStandardLabel(issue), 0);
        mAccessMethod = null;
    }

    public synchronized void trackAddNoteEvent(Issue currentIssue, int pageNumber) {
        clearDimensions();
        setDimensions(currentIssue, pageNumber);
        trackEvent("Notes", "AddNote", getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackDeleteNoteEvent(Issue issue) {
        clearDimensions();
        PurchaseMethods purchaseMethod = issue.getPurchaseMethod();
        mAccessMethod = purchaseMethod.getName();
        trackEvent("Notes", "DeleteNote", getStandardLabel(issue), 0);
        mAccessMethod = null;
    }

    /**
     * Access method comes from the issue's purchase method, while section and type come from the
     * issue's last viewed page rather than from pageNumber. The page number is stored as text, so
     * 12 becomes "12". Section falls back to "na" and type to null when the lookups find nothing.
     */
    public synchronized void setDimensions(Issue issue, int pageNumber) {
        clearDimensions();
        PurchaseMethods purchaseMethod = issue.getPurchaseMethod();
        mAccessMethod = purchaseMethod.getName();
        AppStudioGAHelper appStudioGAHelper = AppStudioCore.getInstance().getAppStudioGAHelper();
        Page page = appStudioGAHelper.getPage(issue.getLastViewedPageId());
        mPageSection = appStudioGAHelper.getPageSection(page);
        mPageType = appStudioGAHelper.getContentType(page);
        mPageNumber = "" + pageNumber;
    }

    public synchronized void trackEmailOnPageLinkEvent(Issue currentIssue, int pageNumber) {
        setDimensions(currentIssue, pageNumber);
        trackEvent("EmailLink", "EmailLink", getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackZoomImageEvent(Issue currentIssue, String url,
                                    int pageNumber) {
        setDimensions(currentIssue, pageNumber);
        trackEvent("ZoomableImage", url, getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackGeoLocationEvent(Issue issue, String label,
                                      int pageNumber) {
        setDimensions(issue, pageNumber);
        trackEvent("GeoLocation", label, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackPopupWidgetEvent(Issue issue, String category,
                                      int pageNumber) {

        setDimensions(issue, pageNumber);
        trackEvent("Popup", category, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackHotSpotWidgetEvent(Issue issue, String category,
                                        int pageNumber) {
        setDimensions(issue, pageNumber);
        trackEvent("Hotspot", category, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackFlipWidgetEvent(Issue issue, String category,
                                     int pageNumber) {
        setDimensions(issue, pageNumber);
        trackEvent("Flip", category, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackReportingWidgetEvent(Issue issue, String category,
                                          String action, int pageNumber) {

        setDimensions(issue, pageNumber);
        trackEvent(category, action, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackLocalLinkEvent(Issue issue, String url, int pageNumber) {
        setDimensions(issue, pageNumber);

        trackEvent("LocalLink", url, getStandardLabel(issue), 0);
        clearDimensions();
    }

    public synchronized void trackScreenShotWidgetEvent(Issue issue, int pageNumber) {
        setDimensions(issue, pageNumber);

        trackEvent("Screenshot", "Screenshot", getStandardLabel(issue), 0);
        clearDimensions();
    }

    public void trackAddNoteEvent(Page currentPage) {

    }

    public synchronized void trackExternalWebLinkEvent(Issue currentIssue, String url,
                                          int pageNumber) {

        setDimensions(currentIssue, pageNumber);
        trackEvent("ExternalLink", url, getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public void trackManualDownloadStartEvent(Issue issue) {
        trackIssueDownloadEvent(issue, "IssueDownloadManualStart",
                issue.getIdentifier());
    }

    public void trackAutoDownloadStartEvent(Issue issue) {
        trackIssueDownloadEvent(issue, "IssueDownloadAutomaticStart",
                issue.getIdentifier());
    }

    public void trackDownloadCompleteEvent(Issue issue) {
        trackIssueDownloadEvent(issue, "IssueDownloadComplete",
                issue.getIdentifier());
    }

    public void trackDownloadFailedEvent(Issue issue, String errorMessage) {
        // The label puts the error message before the issue identifier, e.g. "timeout/issue42".
        trackIssueDownloadEvent(issue, "IssueDownloadFailed", errorMessage
                + "/" + issue.getIdentifier());
    }

    public void trackDownloadCancelledEvent(Issue issue) {
        trackIssueDownloadEvent(issue, "IssueDownloadCancelled",
                issue.getIdentifier());
    }

    /**
     * Shared by all the download events: it clears every dimension, attaches only the access
     * method for this send, then resets it.
     */
    public synchronized void trackIssueDownloadEvent(Issue issue, String event,
                                        String eventLabel) {
        clearDimensions();
        PurchaseMethods accessMethod = issue.getPurchaseMethod();
        mAccessMethod = accessMethod.getName();
        trackEvent("Download", event, eventLabel, 0);
        mAccessMethod = null;
    }

    public synchronized void trackShareEvent(Issue currentIssue, int shareType,
                                int pageNumber) {

        setDimensions(currentIssue, pageNumber);
        String label = "Email";
        // Only the share-by-intent request code counts as "Social Media"; every other shareType is
        // reported as "Email".
        if (shareType == PageViewActivity.REQUEST_CODE_SHARE_BY_INTENT) {
            label = "Social Media";
        }
        trackEvent("Share", label, getStandardLabel(currentIssue), 0);
        clearDimensions();
    }

    public synchronized void trackProductPurchaseCompletedEvent(String productIdentifier) {
        trackEvent("Purchase", "PurchaseSingleIssue", productIdentifier, 0);
    }

    public synchronized void trackProductPurchaseFailedEvent(String productIdentifier) {
        trackEvent("Purchase", "SingleIssuePurchaseFailed", productIdentifier,
                0);
    }

    public synchronized void trackProductPurchaseCancelledEvent(String productIdentifier) {
        trackEvent("Purchase", "SingleIssuePurchaseCancelled",
                productIdentifier, 0);
    }

    public synchronized void trackSubscriptionPurchaseCompletedEvent(
            String productIdentifier) {
        trackEvent("Purchase", "PurchaseSubscription",
                productIdentifier, 0);
    }

    public synchronized void trackSubscriptionPurchaseFailedEvent(String productIdentifier) {
        trackEvent("Purchase", "SubscriptionPurchaseFailed",
                productIdentifier, 0);
    }

    public synchronized void trackSubscriptionPurchaseCancelledEvent(
            String productIdentifier) {
        trackEvent("Purchase", "SubscriptionPurchaseCancelled",
                productIdentifier, 0);
    }

    public synchronized void trackRestoreTransactionsEvent(boolean succeeded) {
        String label = succeeded ? "Succeeded" : "Failed";
        trackEvent("RestorePurchases", label, null, 0);
    }

    public synchronized void trackThirdPartyLoginEvent() {
        trackEvent("ThirdPartySubscription", "Login", null, 0);
    }

    public synchronized void trackFontSizeChangeEvent(int position) {
        // The position is sent as the label text, so 2 becomes "2", and the event value stays 0.
        trackEvent("Font", "Change", "" + position, 0);
    }

    /**
     * Label format shared by the issue events: issue identifier, a slash, then the article
     * identifier of the issue's last viewed page; null comes back when no issue is given.
     */
    public String getStandardLabel(Issue currentIssue) {
        String label = null;

        if (currentIssue != null) {
            AppStudioGAHelper appStudioGAHelper = AppStudioCore.getInstance().getAppStudioGAHelper();
            Page page = appStudioGAHelper.getPage(currentIssue.getLastViewedPageId());
            String articleIdentifier = appStudioGAHelper.getArticleId(page);
            label = currentIssue.getIdentifier() + "/" + articleIdentifier;
        }
        return label;
    }

}
