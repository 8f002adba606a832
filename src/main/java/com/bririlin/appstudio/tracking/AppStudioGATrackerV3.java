/*
 * Sends the base tracker's page views and events through the Google Analytics v3 Android library.
 * The library tracker is created on the first send from the UAcode string resource. Each hit is
 * then built with MapBuilder, given custom dimensions read from the base class fields plus a user
 * id, and sent. The protected set*Custom* methods are hooks: indices 1 to 5 carry access method,
 * page type, page section, page number and user id, and the custom variable hooks are left empty
 * for overriding.
 */
package com.bririlin.appstudio.tracking;

import android.content.Context;
import android.content.res.Resources;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;

public class AppStudioGATrackerV3 extends AppStudioGATracker {

    private Tracker mTracker;

    public AppStudioGATrackerV3(Context c) {
        super(c);
    }

    private void startTracker() {
        Resources res = context.getResources();
        // Starting a tracker also turns the library's logging up to verbose.
        mTracker = GoogleAnalytics.getInstance(context).getTracker(
                res.getString(R.string.UAcode));
        GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

    }

    public void trackPageView(String pageView) {

        if (mTracker == null) {
            startTracker();
        }

        // If the tracker still could not be created, the hit is dropped without any error.
        if (context == null || mTracker == null) {
            return;
        }
        try {

            MapBuilder mapBuilder = MapBuilder.createAppView();
            setPageViewCustomDimensions(mapBuilder);
            setPageViewCustomVariables(mTracker, mapBuilder);
            // The page view name is set on the hit, and after the send the same key is set to null
            // on the tracker itself.
            mapBuilder.set("&cd", pageView);

            mTracker.send(mapBuilder.build());
            mTracker.set("&cd", null);

        } catch (NullPointerException ex) {
            Log.w("AppStudioGATracker", " GA track page view " + ex);

        }
    }

    /**
     * Same flow as trackPageView, but it also attaches the per-page dimensions from the base
     * class, which GAContentsPageViewTrack fills just before calling this.
     */
    public void trackIssuePageView(String pageView) {

        if (mTracker == null) {
            startTracker();
        }

        if (context == null || mTracker == null) {
            return;
        }
        try {


            MapBuilder mapBuilder = MapBuilder.createAppView();
            setIssuePageViewCustomDimensions(mapBuilder);
            setPageViewCustomVariables(mTracker, mapBuilder);
            mapBuilder.set("&cd", pageView);

            mTracker.send(mapBuilder.build());
            mTracker.set("&cd", null);

        } catch (NullPointerException ex) {
            Log.w("AppStudioGATracker", " GA track page view " + ex);

        }
    }

    protected void setPageViewCustomVariables(Tracker tracker,
                                              MapBuilder mapBuilder) {

        // set your own custom variables here against mapBuilder
    }

    protected void setPageViewCustomDimensions(MapBuilder mapBuilder) {
        setUserIdCustomDimension(mapBuilder);
        // set your own custom dimensions and index them by calling
        // mapBuilder.set()
    }

    protected void setIssuePageViewCustomDimensions(MapBuilder mapBuilder) {
        setAccessMethodCustomDimension(mapBuilder);
        setUserIdCustomDimension(mapBuilder);
        setPageNumberCustomDimension(mapBuilder);
        setPageSectionCustomDimension(mapBuilder);
        setPageTypeCustomDimension(mapBuilder);
        // set your own custom dimensions and index them by calling
        // mapBuilder.set()
    }

    public void trackEvent(String category, String action, String label,
                           int value) {

        if (mTracker == null) {
            startTracker();
        }

        if (context == null || mTracker == null) {
            return;
        }
        try {

            // The value is sent as a long, e.g. a video's play time in milliseconds.
            MapBuilder mapBuilder = MapBuilder.createEvent(category, action, label,
                    (long) value);
            setEventCustomDimensions(mapBuilder);
            setEventCustomVariables(mTracker, mapBuilder);
            mTracker.send(mapBuilder.build());

        } catch (NullPointerException ex) {
            Log.w("AppStudioGATracker", " GA track event " + ex);

        }

    }

    protected void setEventCustomVariables(Tracker tracker,
                                           MapBuilder mapBuilder) {
        // set your own custom variables here against mapBuilder
    }

    protected void setEventCustomDimensions(MapBuilder mapBuilder) {
        setAccessMethodCustomDimension(mapBuilder);
        setUserIdCustomDimension(mapBuilder);
        setPageNumberCustomDimension(mapBuilder);
        setPageSectionCustomDimension(mapBuilder);
        setPageTypeCustomDimension(mapBuilder);

        // set your own custom dimensions and index them by calling
        // mapBuilder.set()
    }

    protected void setUserIdCustomDimension(MapBuilder mapBuilder) {
        // Index 5 is set on every page view and event without a null check, unlike indices 1 to 4.
        mapBuilder.set(Fields.customDimension(5), SubscriptionManager.getObfuscatedUserId());
    }

    protected void setAccessMethodCustomDimension(MapBuilder mapBuilder) {

        // Indices 1 to 4 are added only when the matching base field is non-null, so a cleared
        // field leaves that dimension off the hit.
        if (mAccessMethod != null) {
            mapBuilder.set(Fields.customDimension(1), mAccessMethod);
        }

    }

    protected void setPageTypeCustomDimension(MapBuilder mapBuilder) {

        if (mPageType != null) {
            mapBuilder.set(Fields.customDimension(2), mPageType);
        }
    }

    protected void setPageSectionCustomDimension(MapBuilder mapBuilder) {

        if (mPageSection != null) {
            mapBuilder.set(Fields.customDimension(3), mPageSection);
        }
    }

    protected void setPageNumberCustomDimension(MapBuilder mapBuilder) {
        if (mPageNumber != null) {
            mapBuilder.set(Fields.customDimension(4), mPageNumber);
        }
    }

}
