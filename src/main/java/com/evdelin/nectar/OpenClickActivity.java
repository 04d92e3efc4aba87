package com.evdelin.nectar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

import org.json.JSONException;

/**
 * Assist class to activity to handle the push message.
 * <p>
 * If there is already an instance of NectarApplication, it brings the existing NectarActivity to the front and broadcasts the push data to it.
 * <p>
 * If no NectarApplication instance is active, it will relaunch the NectarApplication, while with the config only to the main page.
 */
public class OpenClickActivity extends Activity {
    private static final String TAG = "test";
    private NectarApplication application;
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_MSGID = "msg_id";


    private static final String PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host";

    // constants for url common path resolve.
    public static final String PATH_WEB_ASSETS = "file:///android_asset/";


    // the main app launched on start.
    private static NectarAppInfo mdpAppInfo;

    private SharedPreferences mPreferences;

    /**
     * No state is restored; every creation goes straight to the main app.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleOpenClick();
    }

    // Load returns the bundlefile.
    protected String getBundleFile(NectarAppInfo nectarApp, Intent launchIntent) {
        String jsMainModuleName = "";
        String theBundleFile = null;
        if (nectarApp.root.startsWith("https://")) {
            // For https request, we could use remote bundle file to make development easy.
            theBundleFile = nectarApp.root + nectarApp.entry;
            String url = "";
            for (int i = 3; i < nectarApp.root.split("/").length; i++) {
                url += nectarApp.root.split("/")[i];
                url +=  "/";
            }
            jsMainModuleName = url + (nectarApp.entry.endsWith(".bundle")
                    ? nectarApp.entry.substring(0, nectarApp.entry.length() - ".bundle".length())
                    : nectarApp.entry);
        } else {
            jsMainModuleName = "index.android";

            if (nectarApp.root.startsWith(PATH_WEB_ASSETS)) {
                theBundleFile = "assets://" + nectarApp.root.substring(PATH_WEB_ASSETS.length()) + nectarApp.entry;
            } else  if (nectarApp.root.startsWith("file://")) {
                theBundleFile = nectarApp.root.substring(7) + nectarApp.entry;
            } else {
                theBundleFile = nectarApp.root + nectarApp.entry;
            }
        }

        launchIntent.putExtra("JSBundleFile", theBundleFile);
        launchIntent.putExtra("JSMainModuleName", jsMainModuleName);

        return theBundleFile;
    }

    // Without a web path, the web root is the app root.
    // A relative web path is resolved against the app root.
    public static String getWebRoot(String web, String root) {
        if (web == null) {
            return root;
        }
        // resolve the abs path, including asset path,  web server.
        if (web.startsWith(PATH_WEB_ASSETS)) {
            return "asset:///" + web.substring(PATH_WEB_ASSETS.length());
        }
        // Other schemes pass through unchanged. A relative path is appended to root without a
        // separator.
        if (web.indexOf("://") != -1) {
            return web;
        }
        return root + web;
    }

    /**
     * For https this returns host and port. Otherwise it strips the scheme and one trailing slash,
     * and an empty remainder gives "".
     */
    protected String getHostOfApp(String root) {
        if (root.startsWith("https://")) {
            String[] rootArr = root.split("/");
            return rootArr[2];
        }
        int start = root.indexOf("://");
        if (start == -1) {
            start = 0;
        } else {
            start += 3;
        }
        int end = root.length();
        if (root.endsWith("/")) {
            end -= 1;
        }
        if (end <= start) {
            return "";
        }
        return root.substring(start, end);
    }

    protected void loadApp(NectarAppInfo nectarApp,String from) {
        Intent launchIntent = new Intent(this,NectarActivity.class);
        application = (NectarApplication) getApplication();
        Log.d(TAG, "application---------: " + application.hasInstance());
        // With a live instance, CLEAR_TOP plus SINGLE_TOP brings the existing NectarActivity
        // forward instead of creating another one. The push data is not put on launchIntent; it goes
        // out as a broadcast first.
        if (application.hasInstance()) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getIntentData(getIntent());
            startActivityForResult(launchIntent, 0);
        } else {
            // Without an instance, this builds the same launch as NectarLauncher.loadApp,
            // configured only for the main page.
            mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(PREFS_DEBUG_SERVER_HOST_KEY, getHostOfApp(nectarApp.root));
            editor.commit();



            getBundleFile(nectarApp, launchIntent);
            launchIntent.putExtra("mainComponentName", nectarApp.module);
            launchIntent.putExtra("BundleAssetName", nectarApp.entry);
            String WebRoot = getWebRoot(nectarApp.web, nectarApp.root);
            Bundle initialProperties = new Bundle();

            // isBacktoMDP is true only for the MDP module returning with from "back".
            if (nectarApp.module.equals("MDP") && from.equals("back")) {
                initialProperties.putString("WebRoot", WebRoot);
                initialProperties.putBoolean("isBacktoMDP", true);
            } else {
                initialProperties.putString("WebRoot", WebRoot);
                initialProperties.putBoolean("isBacktoMDP", false);
            }

            // The last matching activity's package name wins. With no match, the key is absent.
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(launchIntent, 0);
            for (int i = 0; i < resolveInfos.size(); i++) {
                initialProperties.putString("packageName", resolveInfos.get(i).activityInfo.packageName);
            }
            launchIntent.putExtra("launchOptions", initialProperties);
            try {
                launchIntent.putExtra("NectarAppInfo", NectarAppInfo.toJson(nectarApp).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivityForResult(launchIntent, 0);
        }
    }

    //get data from push and send to react-native app.
    private void getIntentData(Intent intent) {
        if (intent != null) {
            Log.i(TAG,"receive data from push----- " + intent + " ");
            Intent status = new Intent();
            // messageExtra is added only when the push carried JMessageExtra. message is the
            // intent's data string and may be null.
            if (intent.getExtras() != null && intent.getExtras().get("JMessageExtra") != null) {
                status.putExtra("messageExtra",intent.getExtras().getString("JMessageExtra"));
            }
            status.putExtra("message",intent.getDataString());
            status.setAction("jpush-message");
            // setPackage keeps the broadcast inside this app.
            status.setPackage(getPackageName());
            sendBroadcast(status);
        } else {
            Log.i(TAG,"intent = null");
        }
    }

    private void handleOpenClick () {
        // The static main-app info is rebuilt on every creation and reused when a "back" result
        // arrives.
        mdpAppInfo = NectarAppInfo.createHead(PATH_WEB_ASSETS, "index.android.bundle", "Nectar", "asset:///www/", "normal", "", "");
        loadApp(mdpAppInfo, "forward");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED finishes this activity. RESULT_FIRST_USER relaunches the main app as a
        // "back" return.
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_FIRST_USER) {
                loadApp(mdpAppInfo, "back");
            }
        }
    }
}
