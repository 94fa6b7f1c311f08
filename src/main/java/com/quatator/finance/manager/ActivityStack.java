/*
 * Tracks open activities in one process-wide list so they can be finished together, for example
 * when memory runs low. Callers push an activity and remove it again. Entries are weak references,
 * so an entry that is never removed does not keep its activity reachable, and both loops skip
 * cleared entries.
 */
package com.quatator.finance.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * An entry may hold a cleared reference once its activity is collected; the loops treat such
     * an entry as absent and leave it in the list.
     */
    private List<WeakReference<Activity>> activities;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs that only once.
     */
    private static class ActivityStackHolder {
        private static final ActivityStack instance = new ActivityStack();
    }

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.instance;
    }

    public void push(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }
        activities.add(new WeakReference<>(activity));
    }

    public void remove(Activity activity) {
        if (activities == null || activity == null) {
            return;
        }

        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> activityRef = activities.get(i);
            Activity stackedActivity = null;
            if (activityRef != null) {
                stackedActivity = activityRef.get();
            }

            // Compares by identity, so only that exact activity object is dropped, not other
            // instances of the same class.
            if (stackedActivity != null && stackedActivity == activity) {
                activities.remove(activityRef);
            }
        }
    }

    public void finishAllExcept(Class clazz) {
        if (activities == null) {
            return;
        }

        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> activityRef = activities.get(i);
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            // A null clazz never equals a real class, which is how finishAll finishes every live
            // activity. The i-- is needed because removing an entry shifts the next one into slot
            // i.
            if (activity != null && activity.getClass() != clazz) {
                activity.finish();
                activities.remove(activityRef);
                i--;
            }
        }
    }

    public void finishAll() {
        try {
            finishAllExcept(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
