/*
 * Hosts one React app per launch. onCreate hands its intent and a new NectarPackage to the
 * application and drops the old React instance. It then starts the component that the intent names
 * with the intent's launch options. A broadcast receiver either ends the screen with a result code
 * the launcher reads or relays push messages to JS as events. Lifecycle calls and back presses go
 * to the React instance manager, and key presses go to the listeners that modules add through
 * addEventListener.
 */
package com.evdelin.nectar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The React screen: runs the app that its intent names (see NectarLauncher.loadApp) on a React
 * instance built for that intent.
 */
public class NectarActivity extends Activity implements DefaultHardwareBackBtnHandler, EventListenerManager {

    /**
     * Modules such as KeyEventModule add themselves here; each key event goes to all of them in
     * the order they were added.
     */
    private final List<NectarEventListener> eventListeners = new ArrayList<>();
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Kept so the receiver can reach its rc to emit push data to JS.
     */
    private NectarPackage nectarPackage;

    // A hot app replaces this screen, the Back option returns to the main app, and push data goes
    // on to JS.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "NECTAR_OPEN_HOTAPP":
                    // Any result but RESULT_CANCELED and RESULT_FIRST_USER leaves the launcher open.
                    finishWith(RESULT_OK);
                    break;
                case "NECTAR_BACK_APP":
                    // RESULT_FIRST_USER makes the launcher run the main app again.
                    finishWith(RESULT_FIRST_USER);
                    break;
                default:
                    // Any other registered action, here only jpush-message, is emitted to JS under
                    // its own action name, carrying the message and its extra.
                    WritableMap params = Arguments.createMap();
                    params.putString("message", intent.getStringExtra("message"));
                    params.putString("messageExtra", intent.getStringExtra("messageExtra"));
                    // nectarPackage is set in onCreate before the receiver is registered, so it is
                    // never null here.
                    nectarPackage.rc.getJSModule(RCTNativeAppEventEmitter.class).emit(intent.getAction(), params);
            }
        }
    };

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host reads the intent and the package when it builds the instance, so both are set
        // first, and the instance of an earlier app is dropped.
        NectarApplication application = (NectarApplication) getApplication();
        application.setIntent(getIntent());
        nectarPackage = new NectarPackage(this, new HashMap<String, Object>());
        application.setNectarPackage(nectarPackage);
        application.clear();
        mReactInstanceManager = application.getReactNativeHost().getReactInstanceManager();

        ReactRootView rootView = new ReactRootView(this);
        // The component name and launch options come from the intent the launcher built, e.g.
        // Nectar for the main app.
        rootView.startReactApplication(mReactInstanceManager, getIntent().getStringExtra("mainComponentName"),
                getIntent().getBundleExtra("launchOptions"));
        setContentView(rootView);

        IntentFilter filter = new IntentFilter("NECTAR_OPEN_HOTAPP");
        filter.addAction("NECTAR_BACK_APP");
        filter.addAction("jpush-message");
        // Registered last in onCreate and unregistered in onDestroy, so only a live screen
        // receives these broadcasts.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing this as the back handler lets React call invokeDefaultOnBackPressed when JS
        // leaves back unhandled.
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to JS first; the system default runs only through invokeDefaultOnBackPressed.
        mReactInstanceManager.onBackPressed();
    }

    /**
     * JS did not handle back: the screen ends with RESULT_CANCELED.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void addEventListener(NectarEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        sendKeyEvent("onKeyDown", keyCode);
        // Listeners see the key before the default handling, and the return value is not changed,
        // so no listener can consume the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        sendKeyEvent("onKeyUp", keyCode);
        return super.onKeyUp(keyCode, event);
    }

    private void sendKeyEvent(String event, int keyCode) {
        for (NectarEventListener listener : eventListeners) {
            // A new map is built for each listener, so no two listeners share one params object.
            WritableMap params = Arguments.createMap();
            params.putInt("keyCode", keyCode);
            listener.onEvent(event, params);
        }
    }
}
