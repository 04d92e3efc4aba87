/*
 * Mutable holder that ties a message id and its JSON body to the React promise that settles it.
 * The setters fill it field by field before it is passed on.
 */
package com.evdelin.bridge;

import com.facebook.react.bridge.Promise;

import org.json.JSONObject;

/**
 * One message from JS: its id, its body and the promise that answers it.
 */
public class JavaBridgeData {
  private String id;
  private JSONObject data;
  private Promise promise;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public JSONObject getData() {
    return data;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }

  public Promise getPromise() {
    return promise;
  }

  public void setPromise(Promise promise) {
    this.promise = promise;
  }
}
