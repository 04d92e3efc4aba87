// Stand-in for the device info React package, whose native part can't run on the JVM: no modules.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
