// Stand-in for the badge React package, whose native part can't run on the JVM: no modules.
package me.jhen.react;

import com.facebook.react.ReactPackage;

public class BadgePackage implements ReactPackage {
}
