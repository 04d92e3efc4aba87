/*
 * Gives React Native three native modules and one view manager, all bound to the same
 * NectarActivity. createNativeModules stores its context in rc, so rc stays null until React calls
 * it. The activity also serves as the EventListenerManager handed to KeyEventModule.
 */
package com.evdelin.nectar;

import com.evdelin.nectar.event.key.KeyEventModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Package defining basic common modules and view manager.
 */
public class NectarPackage implements ReactPackage {

    private NectarActivity activity;
    private Map<String, Object> config;
    /**
     * Public and null until createNativeModules runs; replaced on each call.
     */
    public ReactApplicationContext rc;


    public NectarPackage(NectarActivity activity, Map<String, Object> config) {
        this.activity = activity;
        this.config = config;
    }

    public void setConfig(Map<String, Object> config) {
        // Only view managers created after this call see the new config, since createViewManagers
        // reads the field when it runs.
        this.config = config;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        this.rc = reactContext;
        return Arrays.<NativeModule>asList(
                new NectarViewModule(reactContext, activity),
                new NectarDeviceModule(reactContext, activity),
                new KeyEventModule(reactContext, this.getEventListenerManager())
        );
    }

    /**
     * Obtain an eventListenerManager.
     * @return the activity, which manages the event listeners
     */
    public EventListenerManager getEventListenerManager() {
        // NectarActivity itself is the manager, so key events reach listeners it keeps.
        return activity;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new NectarViewManager(activity, config)
        );
    }
}
