// Stand-in for the image resizer React package, whose native part can't run on the JVM: no modules.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}
