/*
 * Does Android's part in starting activities, on the JVM. launch builds the launcher from the
 * package's launch intent. follow takes the intent a screen started and builds a NectarActivity
 * from it. returnTo delivers a screen's result code back to its launcher. Every activity built
 * here goes through setup, so it is created, started and resumed before it is returned.
 */
package com.evdelin.nectar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does Android's part for the tests: starts the launcher from the app's MAIN intent, starts the
 * screens it asks for and hands their results back.
 */
public final class TestApp {

    public static NectarApplication app() {
        return (NectarApplication) RuntimeEnvironment.getApplication();
    }

    public static NectarLauncher launch() {
        Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(NectarLauncher.class, main).setup().get();
    }

    /** Starts the screen that the given activity started last. */
    public static NectarActivity follow(Activity from) {
        // The intent is consumed from the shadow, so each started screen can be followed only
        // once.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(NectarActivity.class, started).setup().get();
    }

    /** Hands the screen's result back to the launcher that started it. */
    public static void returnTo(NectarLauncher launcher, NectarActivity screen) {
        // The screen's own intent lets Robolectric match the launcher's startActivityForResult
        // call and its request code. Only the result code is passed back, with no result data.
        shadowOf(launcher).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    public static ReactInstanceManager manager() {
        return app().getReactNativeHost().getReactInstanceManager();
    }

    public static ReactRootView rootView(NectarActivity screen) {
        // This expects the screen's content view to be the ReactRootView. If the first child is
        // any other view, the cast fails.
        return (ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
