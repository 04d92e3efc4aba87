// Stand-in for androidx.multidex (an AAR that Maven Central does not serve as a jar): on the JVM
// there are no dex files to load, so it is a plain Application.
package androidx.multidex;

import android.app.Application;

/**
 * Unlike androidx's class, this stub's attachBaseContext does not call MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
