// Stand-in for React Native's ReactContext. No JS runs here: a call on a JS module, such as an
// event's emit(name, data), goes to jsEventListener, the JS side that a run or a test sets.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.function.BiConsumer;

public class ReactContext extends ContextWrapper {
    public static volatile BiConsumer<String, Object> jsEventListener;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    BiConsumer<String, Object> listener = jsEventListener;
                    if (listener != null) {
                        // Every method of the interface is read as emit: the first argument is
                        // taken as a String name and the second as the payload.
                        listener.accept((String) args[0], args[1]);
                    }
                    return null;
                }));
    }
}
