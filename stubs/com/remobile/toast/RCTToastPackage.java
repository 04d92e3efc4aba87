// Stand-in for the toast React package, whose native part can't run on the JVM: no modules.
package com.remobile.toast;

import com.facebook.react.ReactPackage;

public class RCTToastPackage implements ReactPackage {
}
