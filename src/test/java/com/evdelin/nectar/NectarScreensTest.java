/*
 * Drives the launcher and NectarActivity screens end to end under Robolectric. TestApp helpers
 * launch apps, follow started activities, report results back and run pending work. The tests
 * check the main app's launch options and bundle paths, the module and view names React sees, and
 * back handling with its result codes. They also cover switching to hot and file-based apps and
 * back, push clicks, downloaded update bundles, crash recovery and key events. JS is played by
 * calling native modules directly and by recording every emitted event.
 */
package com.evdelin.nectar;

import static com.evdelin.nectar.TestApp.app;
import static com.evdelin.nectar.TestApp.follow;
import static com.evdelin.nectar.TestApp.idle;
import static com.evdelin.nectar.TestApp.launch;
import static com.evdelin.nectar.TestApp.manager;
import static com.evdelin.nectar.TestApp.returnTo;
import static com.evdelin.nectar.TestApp.rootView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NectarScreensTest {
    /**
     * A hot app root served over HTTPS; its host and port become the debug host while that app
     * runs.
     */
    private static final String HOT_ROOT = "https://localhost:8081/apps/demo/";

    /** The events JS received, as "name params". */
    private final List<String> jsEvents = new ArrayList<>();

    @Before
    public void listenAsJs() {
        // A TreeMap sorts the params by key, so the recorded strings compare reliably.
        ReactContext.jsEventListener = (name, params) -> jsEvents.add(name + " " + new TreeMap<>(((ReadableMap) params).toHashMap()));
    }

    private static String debugHost() {
        // The React dev host setting the screens write; null while unset.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString("debug_http_host", null);
    }

    /** JS's NectarViewManager.switchApp with the given keys and values. */
    private static void switchApp(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        // Arguments come as key and value pairs, so an odd count would index past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        ((NectarViewModule) manager().getNativeModules().get("NectarViewManager")).switchApp(map);
        // Runs queued main-looper work, so broadcasts and finishing take effect before the
        // assertions.
        idle();
    }

    private static NectarActivity openDemoHotApp(NectarLauncher launcher, NectarActivity main) {
        // type debug, together with webSocket and token, makes the screen run the app as a debug
        // hot app.
        switchApp("root", HOT_ROOT, "entry", "main.bundle", "module", "Demo", "type", "debug",
                "webSocket", "ws://localhost:8081/ws", "token", "t1");
        assertTrue(main.isFinishing());
        // Handing the finished main screen's result to the launcher makes it start the hot app
        // instead of finishing.
        returnTo(launcher, main);
        assertFalse(launcher.isFinishing());
        return follow(launcher);
    }

    private static Intent lastBroadcast(String action) {
        Intent last = null;
        // Keeps the last match, so the newest broadcast of that action is the one checked.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void startRunsMainAppWithLauncherOptions() {
        NectarActivity screen = follow(launch());
        Bundle options = rootView(screen).getAppProperties();
        assertEquals("Nectar", rootView(screen).getJSModuleName());
        // The main app's web root is the packaged www assets.
        assertEquals("asset:///www/", options.getString("WebRoot"));
        assertFalse(options.getBoolean("isBacktoMDP"));
        assertEquals("com.evdelin.inz.mobile.crm", options.getString("packageName"));
        assertEquals("index.android.bundle", manager().bundleAssetName);
        assertEquals("index.android", manager().jsMainModuleName);
        // With no downloaded update the bundle file stays unset, and React loads the asset named
        // above.
        assertNull(manager().jsBundleFile);
        assertEquals("assets://index.android.bundle", screen.getIntent().getStringExtra("JSBundleFile"));
        assertEquals("/android_asset", debugHost());
    }

    @Test
    public void packagesRegisterUnderDistinctNames() {
        follow(launch());
        assertEquals(Arrays.asList("NectarViewManager", "NectarDeviceModule", "KeyEventModule", "JavaBridge"),
                new ArrayList<>(manager().getNativeModules().keySet()));
        assertEquals("[NectarView]", manager().getViewManagers().keySet().toString());
    }

    @Test
    public void backOnMainScreenEndsScreenAndLauncher() {
        NectarLauncher launcher = launch();
        NectarActivity screen = follow(launcher);
        screen.onBackPressed();
        // Back that JS leaves unhandled ends the screen with RESULT_CANCELED, and the launcher
        // finishes on that result.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        returnTo(launcher, screen);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void switchAppRunsHotAppOnRebuiltInstance() {
        NectarLauncher launcher = launch();
        NectarActivity main = follow(launcher);
        Object mainInstance = manager();
        NectarActivity hot = openDemoHotApp(launcher, main);
        // A hot app gets a new React instance, not the one the main app used.
        assertNotSame(mainInstance, manager());
        assertEquals("Demo", rootView(hot).getJSModuleName());
        assertEquals(HOT_ROOT, rootView(hot).getAppProperties().getString("WebRoot"));
        assertEquals(HOT_ROOT + "main.bundle", hot.getIntent().getStringExtra("JSBundleFile"));
        // The main module is the root's path plus the entry without its extension: apps/demo/ and
        // main.
        assertEquals("apps/demo/main", manager().jsMainModuleName);
        assertEquals("localhost:8081", debugHost());
        // A debug hot app gains a Back dev option.
        assertTrue(manager().getDevSupportManager().getCustomDevOptions().containsKey("Back"));
        Intent reload = lastBroadcast(app().getPackageName() + ".RELOAD_APP_ACTION");
        // The reload broadcast carries the debug proxy settings that switchApp was given.
        assertTrue(reload.getBooleanExtra("jsproxy", false));
        assertEquals("ws://localhost:8081/ws", reload.getStringExtra("webSocket"));
        assertEquals("t1", reload.getStringExtra("token"));
    }

    @Test
    public void switchAppWithoutRootIsDropped() {
        NectarLauncher launcher = launch();
        NectarActivity main = follow(launcher);
        // Without root the request is ignored: no broadcast, the screen stays, and nothing new
        // starts.
        switchApp("entry", "main.bundle", "module", "Demo");
        assertNull(lastBroadcast("NECTAR_OPEN_HOTAPP"));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void backOptionReturnsToMainApp() {
        NectarLauncher launcher = launch();
        NectarActivity hot = openDemoHotApp(launcher, follow(launcher));
        // Selecting Back ends the hot screen with RESULT_FIRST_USER, after which the launcher runs
        // the main app again.
        manager().getDevSupportManager().getCustomDevOptions().get("Back").onOptionSelected();
        idle();
        assertTrue(hot.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(hot).getResultCode());
        returnTo(launcher, hot);
        NectarActivity main = follow(launcher);
        assertEquals("Nectar", rootView(main).getJSModuleName());
        assertFalse(rootView(main).getAppProperties().getBoolean("isBacktoMDP"));
        assertEquals("/android_asset", debugHost());
    }

    @Test
    public void mdpModuleWithFileRoot() {
        NectarLauncher launcher = launch();
        NectarActivity main = follow(launcher);
        switchApp("root", "file:///sdcard/mdp/", "entry", "index.bundle", "module", "MDP", "web", "www/");
        returnTo(launcher, main);
        NectarActivity mdp = follow(launcher);
        // The file root becomes a plain path for the bundle, and web is resolved against the root.
        assertEquals("/sdcard/mdp/index.bundle", mdp.getIntent().getStringExtra("JSBundleFile"));
        // A file app keeps the default main module index.android instead of one derived from its
        // root.
        assertEquals("index.android", manager().jsMainModuleName);
        assertEquals("file:///sdcard/mdp/www/", rootView(mdp).getAppProperties().getString("WebRoot"));
        assertEquals("/sdcard/mdp", debugHost());
        // A normal app gets neither the Back option nor a reload broadcast.
        assertFalse(manager().getDevSupportManager().getCustomDevOptions().containsKey("Back"));
        assertNull(lastBroadcast(app().getPackageName() + ".RELOAD_APP_ACTION"));
        // Only MDP re-entered as "back" is told so.
        launcher.loadApp(NectarAppInfo.createHead("file:///sdcard/mdp/", "index.bundle", "MDP", null, "normal", "", ""), "back");
        assertTrue(follow(launcher).getIntent().getBundleExtra("launchOptions").getBoolean("isBacktoMDP"));
    }

    @Test
    public void pushClickWithLiveInstanceGoesToJs() {
        follow(launch());
        // The push click carries its message in the data URI and its extra in JMessageExtra.
        Intent push = new Intent(app(), OpenClickActivity.class).setData(Uri.parse("jpush://message/7"))
                .putExtra("JMessageExtra", "{\"n\":7}");
        OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class, push).setup().get();
        idle();
        Intent forward = shadowOf(click).getNextStartedActivity();
        assertEquals(NectarActivity.class.getName(), forward.getComponent().getClassName());
        // With a live instance, the click brings the existing screen forward with CLEAR_TOP and
        // SINGLE_TOP and relays the push as a JS event.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, forward.getFlags());
        // The URI and the extra become message and messageExtra of a jpush-message event.
        assertEquals(Arrays.asList("jpush-message {message=jpush://message/7, messageExtra={\"n\":7}}"), jsEvents);
    }

    @Test
    public void pushClickWithoutInstanceLaunchesMainApp() {
        OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class,
                new Intent(app(), OpenClickActivity.class)).setup().get();
        // With no React instance yet, nothing reaches JS; the click starts the main app instead.
        assertTrue(jsEvents.isEmpty());
        NectarActivity screen = follow(click);
        // A result request in a new task would come back canceled at once.
        assertEquals(0, screen.getIntent().getFlags());
        assertEquals("Nectar", rootView(screen).getJSModuleName());
        assertEquals("asset:///www/", rootView(screen).getAppProperties().getString("WebRoot"));
    }

    @Test
    public void downloadedUpdateBundleIsRun() throws Exception {
        File bundle = new File(app().getFilesDir(), "update/index.android.bundle");
        // The update file only needs to exist; its path then becomes the bundle file.
        assertTrue(bundle.getParentFile().mkdirs() && bundle.createNewFile());
        follow(launch());
        assertEquals(bundle.getAbsolutePath(), manager().jsBundleFile);
    }

    @Test
    public void crashOffMainThreadOpensLauncherScreen() throws Exception {
        // An uncaught exception on a thread other than main is expected to start the launcher.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash");
        }, "worker");
        worker.start();
        worker.join();
        Intent started = shadowOf(app()).getNextStartedActivity();
        // The crash handling starts an implicit intent whose action resolves to NectarLauncher.
        assertEquals("per.xch.test2_35.main", started.getAction());
        assertEquals(NectarLauncher.class.getName(),
                app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void keyEventsReachJs() {
        NectarActivity screen = follow(launch());
        // dispatchKeyEvent reaches onKeyDown and onKeyUp, which pass through KeyEventModule to JS;
        // KEYCODE_VOLUME_UP is 24.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(Arrays.asList("onKeyDown {keyCode=24}", "onKeyUp {keyCode=24}"), jsEvents);
    }
}
