/*
 * Keeps a registry of Java objects under generated string ids so objects can cross the bridge by
 * reference, and holds the React context, the class loader for lookups and the shared Converter.
 */
package com.evdelin.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class Context {
  private final Map<String, Object> map;
  private ReactApplicationContext reactContext;
  private ClassLoader classLoader;
  public Converter converter;

  public Context(ReactApplicationContext context) {
    this.map = new HashMap<>();
    this.reactContext = context;
  }

  /**
   * Entries are compared by reference, so the same object always gets its first id back, while
   * equal but distinct objects get new ids; the scan is linear and nothing here removes entries.
   */
  public synchronized String put(Object object) {
    String key = null;
    for (Map.Entry<String, Object> entry : this.map.entrySet()) {
      if (entry.getValue() == object) {
        key = entry.getKey();
        break;
      }
    }
    if (key != null) {
      return key;
    }

    String id = Math.random() + "_id";
    this.map.put(id, object);

    return id;
  }

  public synchronized Object get(String id) {
    return this.map.get(id);
  }

  public void setConverter(Converter converter) {
    this.converter = converter;
  }

  public Converter getConverter() {
    return this.converter;
  }
  public ClassLoader getClassLoader() {
    if (reactContext != null) {
      return reactContext.getClassLoader();
    } else {
      return getClass().getClassLoader();
    }
  }

  public ReactApplicationContext getReactContext() {
    return reactContext;
  }
}
