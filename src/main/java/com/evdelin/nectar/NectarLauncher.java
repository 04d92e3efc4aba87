/*
 * Starts the bundled head app in NectarActivity on create, then relaunches it or another app as
 * results and broadcasts come in. onCreate reads the default shared preferences, registers a
 * receiver for the NECTAR_OPEN_HOTAPP action, builds the head app info from the asset root and
 * calls loadApp. loadApp saves the app's host under the debug host key. It then fills the launch
 * intent with the bundle file, module name, entry, web root and a launchOptions bundle, and starts
 * NectarActivity for result with request code 0.
 */
package com.evdelin.nectar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NectarLauncher extends Activity implements DefaultHardwareBackBtnHandler {

  private static final String PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host";


  // constants for url common path resolve.
  public static final String PATH_WEB_ASSETS = "file:///android_asset/";

  // the main app launched on start.
  private static NectarAppInfo mdpAppInfo;

  /**
   * Set in onCreate before the first loadApp; loadApp dereferences it, so calling loadApp before
   * onCreate would throw a NullPointerException.
   */
  private SharedPreferences mPreferences;

  // Loads the hot app that JS asked for through NectarViewManager.switchApp.
  private final BroadcastReceiver openHotAppReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // The extra is the JSON text that NectarViewModule.switchApp puts under "appInfo";
        // malformed JSON is only printed, and no app is loaded.
        loadApp(NectarAppInfo.fromJson(new JSONObject(intent.getStringExtra("appInfo"))), "forward");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  // load the bundle with specified root and entry file.
  protected  void loadApp(NectarAppInfo nectarApp,String from) {
    SharedPreferences.Editor editor = mPreferences.edit();
    editor.putString(PREFS_DEBUG_SERVER_HOST_KEY, getHostOfApp(nectarApp.root));
    editor.commit();

    Intent launchIntent = new Intent(this,NectarActivity.class);

    // The return value is ignored; this call only serves to put the JSBundleFile and
    // JSMainModuleName extras on launchIntent.
    getBundleFile(nectarApp, launchIntent);
    launchIntent.putExtra("mainComponentName",nectarApp.module);
    launchIntent.putExtra("BundleAssetName",nectarApp.entry);
    String WebRoot = getWebRoot(nectarApp.web, nectarApp.root);
    Bundle initialProperties = new Bundle();

      // Both branches store the same WebRoot; only isBacktoMDP differs, and it is true only for
      // module "MDP" reached through onActivityResult's "back" call.
      if (nectarApp.module.equals("MDP") && from.equals("back")) {
    	  initialProperties.putString("WebRoot", WebRoot);
    	  initialProperties.putBoolean("isBacktoMDP", true);
      } else {
    	  initialProperties.putString("WebRoot", WebRoot);
    	  initialProperties.putBoolean("isBacktoMDP", false);
      }

      // The loop overwrites packageName on each match, so the last resolved activity wins; with no
      // match the key is never put.
      List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(launchIntent, 0);
      for (int i = 0; i < resolveInfos.size(); i++) {
          initialProperties.putString("packageName", resolveInfos.get(i).activityInfo.packageName);
      }
      launchIntent.putExtra("launchOptions",initialProperties);
      try {
          launchIntent.putExtra("NectarAppInfo", NectarAppInfo.toJson(nectarApp).toString());
      } catch (JSONException e) {
          e.printStackTrace();
      }

      // Request code 0 is the only code onActivityResult acts on.
      startActivityForResult(launchIntent, 0);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Result codes other than canceled and RESULT_FIRST_USER, such as RESULT_OK, are ignored and
      // this activity stays open.
      if (requestCode == 0) {
    	  if (resultCode == RESULT_CANCELED) {
              finish();
          } else if (resultCode == RESULT_FIRST_USER) {
              // load the main webpage.
              loadApp(mdpAppInfo, "back");
          }
      }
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
      if (web.indexOf("://") != -1) {
          return web;
      }
      return root + web;
  }

  /**
   * https roots return the third slash-separated part; other roots lose their scheme and one
   * trailing slash, and a root without "://" keeps its start, so "app/" gives "app".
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


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      // Paired with the unregister in onDestroy; only broadcasts with this action reach the
      // receiver.
      registerReceiver(openHotAppReceiver, new IntentFilter("NECTAR_OPEN_HOTAPP"));

      // Create MDP AppInfo;
      mdpAppInfo = NectarAppInfo.createHead(PATH_WEB_ASSETS, "index.android.bundle", "Nectar", "asset:///www/", "normal", "", "");

      // mdpAppInfo is static and reassigned on every onCreate; onActivityResult reuses it when
      // returning "back".
      loadApp(mdpAppInfo, "forward");
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy so the receiver registered in onCreate is released with
    // this activity.
    unregisterReceiver(openHotAppReceiver);
    super.onDestroy();
  }


  @Override
  public void invokeDefaultOnBackPressed() {
    // React Native calls this when JavaScript leaves the back press unhandled, and it falls
    // through to the default Activity behaviour.
    super.onBackPressed();
  }
}
