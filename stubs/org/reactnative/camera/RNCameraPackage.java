// Stand-in for the camera React package, whose native part can't run on the JVM: no modules.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
