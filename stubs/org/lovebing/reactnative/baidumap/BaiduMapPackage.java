// Stand-in for the Baidu map React package, whose native part can't run on the JVM: no modules.
package org.lovebing.reactnative.baidumap;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class BaiduMapPackage implements ReactPackage {
    public BaiduMapPackage(Context context) {
    }
}
