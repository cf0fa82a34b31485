package com.melvifen.discout.utils;

/**
 * Brackets the life of the floating red envelope: start() records when it began, stop() clears it.
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    /**
     * System time in ms of the last start(); 0 while stopped.
     */
    private long startTime;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        startTime = 0;
    }
}
