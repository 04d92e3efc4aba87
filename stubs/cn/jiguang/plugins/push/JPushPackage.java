// Stand-in for the JPush React package, whose native part can't run on the JVM: no modules.
package cn.jiguang.plugins.push;

import com.facebook.react.ReactPackage;

public class JPushPackage implements ReactPackage {
}
