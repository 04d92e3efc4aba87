/*
 * Native module exposed to JS under the name NectarDeviceModule. It keeps the activity it was
 * built for and adds no methods of its own.
 */
package com.evdelin.nectar;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * JS reaches this module under the name "NectarDeviceModule"; it is bound to one NectarActivity.
 */
public class NectarDeviceModule extends ReactContextBaseJavaModule {

    private NectarActivity activity;

    public NectarDeviceModule(ReactApplicationContext reactContext, NectarActivity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "NectarDeviceModule";
    }
}
