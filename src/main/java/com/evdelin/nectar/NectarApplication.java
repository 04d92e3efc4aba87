/*
 * Application that hosts a React Native instance configured from an Intent stored through
 * setIntent. The host reads the bundle asset name, JS main module name, main component name and a
 * JSON app-info string from that intent's extras. So setIntent must run before the host creates
 * its instance manager or reads those values. The bundle path comes from the update library, and
 * the package list includes the NectarPackage set through setNectarPackage. onCreate installs the
 * crash handler with the application context.
 */
package com.evdelin.nectar;

import android.content.Intent;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.plugins.push.JPushPackage;
import cn.reactnative.modules.update.UpdateContext;
import cn.reactnative.modules.update.UpdatePackage;

import com.evdelin.bridge.JavaBridgePackage;
import com.evdelin.nectar.customclient.CustomHttpPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.devsupport.DevOptionHandler;
import com.facebook.react.devsupport.DevServerHelper;
import com.facebook.react.shell.MainReactPackage;
import com.fileopener.FileOpenerPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.remobile.toast.RCTToastPackage;
import com.rnfs.RNFSPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.zmxv.RNSound.RNSoundPackage;

import community.revteltech.nfc.NfcManagerPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import me.jhen.react.BadgePackage;

import org.json.JSONException;
import org.json.JSONObject;
import org.lovebing.reactnative.baidumap.BaiduMapPackage;
import org.reactnative.camera.RNCameraPackage;

public class NectarApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Parsed from the NectarAppInfo extra when the instance manager is created; stays unset if
     * that string does not parse as JSON.
     */
    NectarAppInfo info;
    public Intent intent;
    private NectarPackage nectarPackage;
    private boolean SHUTDOWN_TOAST = false;
    private boolean SHUTDOWN_LOG = false;
    /**
     * Assigned as a side effect of createReactInstanceManager in the host below.
     */
    private ReactInstanceManager mReactInstanceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so that crashes during later React setup also reach the handler.
        CatchHandler.getInstance().init(getApplicationContext());
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Nullable
        @Override
        protected String getBundleAssetName() {
            // getIntent() returns null until setIntent is called, so this lookup needs the intent
            // set first.
            return getIntent().getStringExtra("BundleAssetName");
        }

        @Override
        @Nullable
        protected String getJSBundleFile() {
            // When this returns a path, React Native loads that file in preference to the asset
            // bundle.
            return UpdateContext.getBundleUrl(NectarApplication.this);
        }

        @Override
        protected ReactInstanceManager createReactInstanceManager() {
            mReactInstanceManager = super.createReactInstanceManager();
            String mainComponentName = getIntent().getStringExtra("mainComponentName");
            // The intent must carry mainComponentName, or equals throws NullPointerException;
            // every component other than "MDP" gets a "Back" dev menu option.
            if (!mainComponentName.equals("MDP")) {
                mReactInstanceManager.getDevSupportManager().addCustomDevOption("Back", new DevOptionHandler() {
                    @Override
                    public void onOptionSelected() {
                        Intent intent = new Intent();
                        // Selecting the option only sends this broadcast, with no extras.
                        intent.setAction("NECTAR_BACK_APP");
                        NectarApplication.this.getApplicationContext().sendBroadcast(intent);
                    }
                });
            }
            String nectarAppInfo = getIntent().getStringExtra("NectarAppInfo");
            try {
                // A malformed string throws JSONException, which is caught below; info stays
                // unchanged, the debug reload is skipped, and the manager is still returned.
                info = NectarAppInfo.fromJson(new JSONObject(nectarAppInfo));
                if (info.type.equals("debug")) {
                    Intent reloadIntent = new Intent();
                    // For a "debug" app, sends React Native's reload action with jsproxy true plus
                    // the webSocket and token values taken from the app info.
                    reloadIntent.setAction(DevServerHelper.getReloadAppAction(NectarApplication.this.getApplicationContext()));
                    reloadIntent.putExtra("jsproxy", true);
                    reloadIntent.putExtra("webSocket", info.webSocket);
                    reloadIntent.putExtra("token", info.token);
                    NectarApplication.this.sendBroadcast(reloadIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mReactInstanceManager;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // getNectarPackage() is read when the host asks for packages, so it returns whatever
            // was set through setNectarPackage at that moment.
            @SuppressWarnings("UnnecessaryLocalVariable") List<ReactPackage> packages =
                    Arrays.asList(
                            new MainReactPackage(),
                            getNectarPackage(),
                            new RNCameraPackage(),
                            new CustomHttpPackage(),
                            new RNDeviceInfo(),
                            new RNFSPackage(),
                            new ImagePickerPackage(),
                            new ImageResizerPackage(),
                            new RCTToastPackage(),
                            new OrientationPackage(),
                            new UpdatePackage(),
                            new RNSoundPackage(),
                            new BaiduMapPackage(NectarApplication.this.getApplicationContext()),
                            new JavaBridgePackage(),
                            new ReactNativeContacts(),
                            new PickerPackage(),
                            new BadgePackage(),
                            new PickerViewPackage(),
                            new SvgPackage(),
                            new NfcManagerPackage(),
                            new ReactNativeAudioPackage(),
                            new FileOpenerPackage(),
                            new JPushPackage()
                    );
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            // Taken from the intent extras like the other host settings.
            return getIntent().getStringExtra("JSMainModuleName");
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Every intent lookup in the host goes through this field, so it must be set before the host
     * reads its settings.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setNectarPackage(NectarPackage nectarPackage) {
        this.nectarPackage = nectarPackage;
    }

    public NectarPackage getNectarPackage() {
        return nectarPackage;
    }

    public boolean hasInstance() {
        return mReactNativeHost.hasInstance();
    }

    /**
     * ReactNativeHost.clear destroys the current instance manager, so the next request builds a
     * new one using the intent set at that time.
     */
    public void clear() {
        mReactNativeHost.clear();
    }
}
