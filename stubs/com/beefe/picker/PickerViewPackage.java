// Stand-in for the picker view React package, whose native part can't run on the JVM: no modules.
package com.beefe.picker;

import com.facebook.react.ReactPackage;

public class PickerViewPackage implements ReactPackage {
}
