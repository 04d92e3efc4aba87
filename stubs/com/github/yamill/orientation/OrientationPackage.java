// Stand-in for the orientation React package, whose native part can't run on the JVM: no modules.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
