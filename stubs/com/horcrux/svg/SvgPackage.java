// Stand-in for the SVG React package, whose native part can't run on the JVM: no modules.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
