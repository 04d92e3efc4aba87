// Stand-in for the NFC React package, whose native part can't run on the JVM: no modules.
package community.revteltech.nfc;

import com.facebook.react.ReactPackage;

public class NfcManagerPackage implements ReactPackage {
}
