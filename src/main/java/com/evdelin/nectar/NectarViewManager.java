/*
 * Registers the native view name NectarView with React. It holds the activity and the config map
 * it was given when built.
 */
package com.evdelin.nectar;

import com.facebook.react.uimanager.ViewManager;

import java.util.Map;

/**
 * The view manager of NectarPackage, created with the package's config of that moment.
 */
public class NectarViewManager extends ViewManager {

    private NectarActivity activity;
    private Map<String, Object> config;

    public NectarViewManager(NectarActivity activity, Map<String, Object> config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public String getName() {
        return "NectarView";
    }
}
