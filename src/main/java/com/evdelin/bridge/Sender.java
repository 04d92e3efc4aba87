/*
 * The one dependency a Bridge needs for calls that go from Java proxies to JS.
 */
package com.evdelin.bridge;

import org.json.JSONObject;

/**
 * Sends a call from Java to JS and returns JS's answer.
 */
public interface Sender {
  JSONObject send(JSONObject data);
}
