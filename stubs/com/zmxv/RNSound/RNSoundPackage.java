// Stand-in for the sound React package, whose native part can't run on the JVM: no modules.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
