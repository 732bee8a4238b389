/*
 * A process-wide registry of live activities: BaseActivity adds each one on create and removes it
 * on destroy, and finishAllActivities finishes every one still open and then empties the list.
 */
package net.solsaro.android.talos.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity, so that leaving the app closes them all at once.
 */
public class ActivityCollector {

    private static ActivityCollector instance = new ActivityCollector();

    private List<Activity> activities = new ArrayList<Activity>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    private ActivityCollector() {
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // Iterates over a copy, so removals made while activities are finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
