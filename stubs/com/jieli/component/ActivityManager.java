// Stand-in for the maker's component library (not published): tracks the open Jl_BaseActivity screens.
package com.jieli.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static ActivityManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) currentActivity = null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public int getCacheActivitySize() {
        return activities.size();
    }

    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
    }
}
