// Stand-in for React Native's ReactInstanceManager. It does the host's part and no more: one
// ReactApplicationContext, every package's native modules and view managers built with it, each
// under a name of its own, and no JS run. Back is never handled by JS here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    public final String jsBundleFile;
    public final String bundleAssetName;
    public final String jsMainModuleName;
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final DevSupportManager mDevSupportManager = new DevSupportManager();
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
                         String bundleAssetName, String jsMainModuleName) {
        mApplication = application;
        mPackages = packages;
        this.jsBundleFile = jsBundleFile;
        this.bundleAssetName = bundleAssetName;
        this.jsMainModuleName = jsMainModuleName;
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        mCurrentReactContext = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                register(mNativeModules, module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(mCurrentReactContext)) {
                register(mViewManagers, viewManager.getName(), viewManager);
            }
        }
    }

    private static <T> void register(Map<String, T> registry, String name, T item) {
        if (registry.put(name, item) != null) {
            throw new IllegalStateException(name + " is registered twice");
        }
    }

    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    /**
     * Only the back handler is kept here. React Native's onHostResume also records the activity as
     * current and moves the context to resumed.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mBackBtnHandler = backBtnHandler;
    }

    public void onBackPressed() {
        mBackBtnHandler.invokeDefaultOnBackPressed();
    }
}
