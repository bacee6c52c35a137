/*
 * Tracks the host's current activity through the lifecycle callbacks, so other code can borrow a
 * live activity as a context. init registers the single shared instance with an application; after
 * that, each resume sets the current activity, and destroying that same activity clears it.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the host's activities: the current one is the last resumed, until it is destroyed.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    /**
     * Volatile because the callbacks write it on the main thread while readers may run on other
     * threads.
     */
    private volatile Activity currentActivity;
    private Application application;

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public synchronized void init(Application app) {
        if (application != null) {
            // Unregistering the earlier application keeps a repeated init from leaving two
            // registrations feeding this instance.
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        currentActivity = null;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an older activity that was already replaced leaves the newer current one in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
