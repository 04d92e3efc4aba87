// Stand-in for the crop picker React package, whose native part can't run on the JVM: no modules.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
