/*
 * Holds either a message for a request that can't run, such as an unknown action, or the failure
 * that stopped it as its cause.
 */
package com.evdelin.bridge;

/**
 * A request that the bridge can't carry out: an unknown action, class or method, or a failed call.
 */
public class BridgeException extends Exception {
  public BridgeException(String message) {
    super(message);
  }

  public BridgeException(Throwable cause) {
    super(cause);
  }
}
