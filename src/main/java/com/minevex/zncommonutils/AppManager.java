package com.minevex.zncommonutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities of a flow so they can be closed together.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Finishes every added activity that is not already finishing, then forgets them all.
     */
    public void finishAllActivity() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
