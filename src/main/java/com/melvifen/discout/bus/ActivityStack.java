/*
 * Keeps one lazily created ActivityStack whose static linked list records activities. addActivity
 * appends, creating the list on first use, and removeActivity drops the given activity from the
 * list and then finishes it.
 */
package com.melvifen.discout.bus;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 单例LinkedList结构的Activity栈
 */
public class ActivityStack {
    private static ActivityStack instance;

    private static LinkedList<Activity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            if (activities != null) {
                activities.remove(activity);
            }
            // Finishing happens even when the list was never created or did not hold this
            // activity; a null activity is ignored.
            activity.finish();
        }
    }
}
