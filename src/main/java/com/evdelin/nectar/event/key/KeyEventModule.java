/*
 * Passes the screen's key events on to JS. The constructor registers the module with the given
 * EventListenerManager, which then calls onEvent for each key press. onEvent emits the event name
 * and params through the app event emitter.
 */
package com.evdelin.nectar.event.key;

import androidx.annotation.Nullable;

import com.evdelin.nectar.EventListenerManager;
import com.evdelin.nectar.NectarEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

/**
 * Listens to the screen's key events and emits each to JS under its event name.
 */
public class KeyEventModule extends ReactContextBaseJavaModule implements NectarEventListener {

    public KeyEventModule(ReactApplicationContext reactContext, EventListenerManager eventListenerManager) {
        super(reactContext);
        // Registration happens during construction, so each instance is already listening when the
        // constructor returns.
        eventListenerManager.addEventListener(this);
    }

    @Override
    public String getName() {
        return "KeyEventModule";
    }

    @Override
    public <T> T getAdapter(Class<T> adapterClass) {
        // E.g. getAdapter(NectarEventListener.class) returns this module, and an unrelated type
        // gives null.
        return adapterClass.isInstance(this) ? adapterClass.cast(this) : null;
    }

    @Override
    public String onEvent(String event, @Nullable WritableMap params) {
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(event, params);
        // Always null; no answer goes back to the screen that sent the event.
        return null;
    }
}
