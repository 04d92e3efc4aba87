/*
 * Contract for handling named events with optional React parameters, returning a string, and
 * supplying typed adapters.
 */
package com.evdelin.nectar;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;

public interface NectarEventListener {
    <T> T getAdapter(Class<T> adapterClass);
    String onEvent(String event, @Nullable WritableMap params);
}
