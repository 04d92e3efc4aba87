// Stand-in for the file opener React package, whose native part can't run on the JVM: no modules.
package com.fileopener;

import com.facebook.react.ReactPackage;

public class FileOpenerPackage implements ReactPackage {
}
