// Stand-in for React Native's Promise: a @ReactMethod's answer to JS.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
