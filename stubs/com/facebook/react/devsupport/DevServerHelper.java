// Stand-in for React Native's DevServerHelper: names the broadcast action that reloads the app.
package com.facebook.react.devsupport;

import android.content.Context;

public class DevServerHelper {
    public static String getReloadAppAction(Context context) {
        return context.getPackageName() + ".RELOAD_APP_ACTION";
    }
}
