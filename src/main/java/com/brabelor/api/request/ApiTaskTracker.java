/*
 * Records the most recently started NetworkTask. isBlocked always returns false, so no task is
 * cancelled.
 */
package com.brabelor.api.request;

public class ApiTaskTracker {
    public static NetworkTask currentTask;

    public static void setCurrentTask(NetworkTask task) {
       currentTask = task;
    }

    public static boolean isBlocked() {
        return false;
    }
}
