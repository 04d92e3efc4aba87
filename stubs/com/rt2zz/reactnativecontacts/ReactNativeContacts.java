// Stand-in for the contacts React package, whose native part can't run on the JVM: no modules.
package com.rt2zz.reactnativecontacts;

import com.facebook.react.ReactPackage;

public class ReactNativeContacts implements ReactPackage {
}
