// Stand-in for React Native's ReactNativeHost: keeps one ReactInstanceManager, built on first use
// from getPackages() and the bundle and module names, until clear() drops it.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public void clear() {
        // This stub drops the manager without destroying it, unlike React Native's clear, which
        // calls destroy first.
        mReactInstanceManager = null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        // getUseDeveloperSupport is never read here, whereas React Native's builder uses it to
        // turn on dev support.
        return new ReactInstanceManager(mApplication, getPackages(), getJSBundleFile(),
                getBundleAssetName(), getJSMainModuleName());
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
