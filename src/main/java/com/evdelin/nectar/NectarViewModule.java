/*
 * Exposes switchApp to JavaScript, which converts the map to NectarAppInfo, serializes it to JSON
 * and broadcasts it with action NECTAR_OPEN_HOTAPP. NectarLauncher's receiver parses that JSON and
 * calls loadApp. On JSONException the error is printed and nothing is sent.
 */
package com.evdelin.nectar;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;

public class NectarViewModule extends ReactContextBaseJavaModule  {

    /**
     * JavaScript reaches this module under this name, not under the class name.
     */
    public static final String REACT_CLASS = "NectarViewManager";
    ReactApplicationContext reactContext;
    private NectarActivity activity;

    public NectarViewModule(ReactApplicationContext reactContext, NectarActivity activity) {
        super(reactContext);
        this.reactContext = reactContext;
        this.activity = activity;
    }

    @ReactMethod
    public void switchApp(ReadableMap nectarAppReadableMap) {
        try {
            NectarAppInfo appInfo = NectarAppInfo.createFromConfig(nectarAppReadableMap);
            String json = NectarAppInfo.toJson(appInfo).toString();
            Intent intent = new Intent();
            intent.setAction("NECTAR_OPEN_HOTAPP");
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(activity.getPackageName());
            intent.putExtra("appInfo",json);
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public void onNewIntent(Intent intent) {

    }
}
