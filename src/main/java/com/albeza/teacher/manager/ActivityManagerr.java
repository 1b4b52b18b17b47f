/*
 * Keeps one shared stack of live activities: callers push an activity when it is created and pop
 * it when it is destroyed, and the stack holds each one until then.
 */
package com.albeza.teacher.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈: every open screen, pushed when created and popped when destroyed.
 */
public class ActivityManagerr {

    private static ActivityManagerr instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerr() {
    }

    public static synchronized ActivityManagerr getInstance() {
        if (instance == null) {
            instance = new ActivityManagerr();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removes the first equal entry; popping an activity that was never pushed does nothing.
        activityStack.remove(activity);
    }
}
