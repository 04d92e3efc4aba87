// Stand-in for the hot-update package's UpdateContext: the bundle to run is a downloaded one,
// update/index.android.bundle in the app's files, where it lies there; else none.
package cn.reactnative.modules.update;

import android.content.Context;

import java.io.File;

public class UpdateContext {
    public static String getBundleUrl(Context context) {
        File bundle = new File(context.getFilesDir(), "update/index.android.bundle");
        return bundle.isFile() ? bundle.getAbsolutePath() : null;
    }
}
