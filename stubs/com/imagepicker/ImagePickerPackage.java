// Stand-in for the image picker React package, whose native part can't run on the JVM: no modules.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
