// Stand-in for React Native's ReactRootView: the view that starts a JS module with its launch
// options on a ReactInstanceManager; it draws nothing.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.createReactContextInBackground();
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
