// Stand-in for React Native's WritableMap: a map that Java fills for JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
