/*
 * Hands messages from the thread that receives them to one that handles them one at a time. The
 * queue is unbounded, so emitWithData never waits.
 */
package com.evdelin.bridge;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A blocking queue of messages from JS, taken in the order they came.
 */
public class MessageDispatcher {
  private final BlockingQueue<JavaBridgeData> queue = new LinkedBlockingQueue<>();

  public void emitWithData(JavaBridgeData data) {
    queue.add(data);
  }

  /**
   * Waits until a message is queued; an interrupt ends the wait with InterruptedException.
   */
  public JavaBridgeData waitForData() throws InterruptedException {
    return queue.take();
  }
}
