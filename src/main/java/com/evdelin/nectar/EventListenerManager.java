/*
 * NectarActivity implements this and passes its key events to every listener added.
 */
package com.evdelin.nectar;

/**
 * Hands the events of a screen to the listeners added here.
 */
public interface EventListenerManager {
    void addEventListener(NectarEventListener listener);
}
