// Stand-in for React Native's DevSupportManager: keeps the custom dev menu options; a run picks
// one by calling onOptionSelected on the handler stored under its name.
package com.facebook.react.devsupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * React Native's DevSupportManager is an interface; here it is a plain class.
 */
public class DevSupportManager {
    private final Map<String, DevOptionHandler> mCustomDevOptions = new LinkedHashMap<>();

    public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
        mCustomDevOptions.put(optionName, optionHandler);
    }

    public Map<String, DevOptionHandler> getCustomDevOptions() {
        return mCustomDevOptions;
    }
}
