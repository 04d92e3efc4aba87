// Stand-in for React Native's DevOptionHandler: what a custom dev menu option does.
package com.facebook.react.devsupport;

public interface DevOptionHandler {
    void onOptionSelected();
}
