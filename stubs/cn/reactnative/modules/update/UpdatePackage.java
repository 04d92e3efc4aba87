// Stand-in for the hot-update React package, whose native part can't run on the JVM: no modules.
package cn.reactnative.modules.update;

import com.facebook.react.ReactPackage;

public class UpdatePackage implements ReactPackage {
}
