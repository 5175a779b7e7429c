package com.ixdevia.base.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevia.base.framework.ui.Activities.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created, so that any screen can
 * close them all: to leave the app, or to go back to login when the account is gone.
 * MyApplication registers it for the activity lifecycle callbacks.
 */
public class Exit implements Application.ActivityLifecycleCallbacks {

    private static final Exit INSTANCE = new Exit();
    private final List<Activity> activities = new ArrayList<>();

    private Exit() {
    }

    public static Exit getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login screen from the newest activity, then finishes every activity that was
     * open, the caller included.
     */
    public void goLoginAndFinishOther() {
        if (activities.isEmpty()) {
            return;
        }
        Activity top = activities.get(activities.size() - 1);
        top.startActivity(new Intent(top, LoginActivity.class));
        exit();
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
