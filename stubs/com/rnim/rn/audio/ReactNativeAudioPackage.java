// Stand-in for the audio React package, whose native part can't run on the JVM: no modules.
package com.rnim.rn.audio;

import com.facebook.react.ReactPackage;

public class ReactNativeAudioPackage implements ReactPackage {
}
