// Stand-in for React Native's MainReactPackage: React's own core modules, none of which the JVM
// can run, so it adds nothing.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
