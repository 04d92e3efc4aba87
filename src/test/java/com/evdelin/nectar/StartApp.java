/*
 * Runs the app's cold start under Robolectric. The launcher is opened from the package's launch
 * intent, and the screen it started is created next. The test then prints the module name, launch
 * options, bundle names and registered module names that this start left behind.
 */
package com.evdelin.nectar;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Android opens NectarLauncher, the launcher starts NectarActivity, and this
 * prints what the screen started React with.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        NectarActivity screen = TestApp.follow(TestApp.launch());
        ReactRootView rootView = TestApp.rootView(screen);
        // This is the same manager the screen started on, because the host keeps one manager until
        // it is cleared.
        ReactInstanceManager manager = TestApp.manager();
        System.out.println("module: " + rootView.getJSModuleName());
        System.out.println("launch options: " + rootView.getAppProperties());
        System.out.println("bundle asset: " + manager.bundleAssetName + ", JS main module: " + manager.jsMainModuleName);
        System.out.println("native modules: " + manager.getNativeModules().keySet());
        System.out.println("view managers: " + manager.getViewManagers().keySet());
    }
}
