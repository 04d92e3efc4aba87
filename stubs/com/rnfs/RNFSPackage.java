// Stand-in for the file system React package, whose native part can't run on the JVM: no modules.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
