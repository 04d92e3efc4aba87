/*
 * Translates between Java values and JSON envelopes of the form {type, value}. convertInstance
 * picks the tag from a declared class, and accept reads an envelope back, either straight into a
 * target class or by its tag. Objects with no JSON form are stored in the shared Context and
 * travel as an "instance" reference holding className and id. accept looks that id up again in the
 * same Context. translateClass and findClass use these conversions to describe classes and to
 * resolve class names.
 */
package com.evdelin.bridge;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converter {

  public static final String TYPE_OBJECT = "object";
  public static final String TYPE_NUMBER = "number";
  public static final String TYPE_STRING = "string";
  public static final String TYPE_ARRAY = "array";
  public static final String TYPE_BOOLEAN = "boolean";
  public static final String TYPE_NULL = "null";
  public static final String TYPE_FUNCTION = "function";

  public static final String TYPE = "type";
  public static final String VALUE = "value";
  private Context context;
  public Converter(Context context) {
    this.context = context;
  }

  /**
   * The branch is chosen by paramClazz, not by the runtime class of instance, so the cast must
   * fit: with int.class and 5 the result is {"type":"number","value":5}. A null instance gives
   * null for any class.
   */
  public Object convertInstance(Object instance, Class<?> paramClazz) throws JSONException {
    if (instance == null) {
      return null;
    }
    JSONObject ret = new JSONObject();
    if (paramClazz == int.class || paramClazz == Integer.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Integer)instance).intValue());
    } else if (paramClazz == float.class || paramClazz == Float.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Float)instance).floatValue());
    } else if (paramClazz == double.class || paramClazz == Double.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Double)instance).doubleValue());
    } else if (paramClazz == short.class || paramClazz == Short.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Short)instance).shortValue());
    } else if (paramClazz == long.class || paramClazz == Long.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Long)instance).longValue());
    } else if (paramClazz == boolean.class || paramClazz == Boolean.class) {
      ret.put(TYPE, TYPE_BOOLEAN);
      ret.put(VALUE, ((Boolean)instance).booleanValue());
    } else if (paramClazz == String.class) {
      ret.put(TYPE, TYPE_STRING);
      ret.put(VALUE, ((String)instance));
    }else if (paramClazz == byte.class || paramClazz == Byte.class) {
      ret.put(TYPE, TYPE_NUMBER);
      ret.put(VALUE, ((Byte) instance).intValue());
    } else if (paramClazz.isArray()) {
      List<Object> list = new ArrayList<>();
      int length = Array.getLength(instance);
      for (int i = 0; i < length; i++) {
        list.add(Array.get(instance, i));
      }
      Class<?> clazz = paramClazz.getComponentType();
      JSONArray jsonValues = new JSONArray();
      for (int i = 0; i < list.size(); i++) {
        jsonValues.put(convertInstance(list.get(i), clazz));
      }
      return jsonValues;
    }
    else {
      /* 将值对象转为 instance 类型 */
      String id = context.put(instance);
      ret.put(TYPE, "instance");
      JSONObject inst = new JSONObject();
      // The declared class name is sent, not the runtime class, and an object registered earlier
      // keeps its earlier id.
      inst.put("className", paramClazz.getName());
      inst.put("id", id);
      ret.put(VALUE, inst);
    }

    return ret;
  }

  public Object accept(JSONObject data) throws JSONException {
    return accept(data, null);
  }

  /**
   * When clazz is one of the types listed first, the type tag is ignored and the value is read
   * straight into that type. A void target always yields null.
   */
  public Object accept(JSONObject data, Class<?> clazz) throws JSONException {
    if (clazz != null && clazz == void.class) {
      return null;
    }

    if (clazz != null) {
      if (boolean.class == clazz || Boolean.class == clazz) {
        return data.getBoolean(VALUE);
      } else if (String.class == clazz) {
        return data.getString(VALUE);
      } else if (int.class == clazz || Integer.class == clazz) {
        return data.getInt(VALUE);
      } else if (long.class == clazz || Long.class == clazz) {
        return data.getLong(VALUE);
      } else if (Class.class == clazz) {
        // The value is a class name, which is resolved through findClass.
        return findClass(data.getString(VALUE));
      } else if (byte.class == clazz || Byte.class == clazz) {
        return (byte) data.getInt(VALUE);
      } else if (clazz.isArray()) {
        JSONArray jsonArray = data.getJSONArray(VALUE);
        Class<?> componentClazz = clazz.getComponentType();
        Object array = Array.newInstance(componentClazz, jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
          Array.set(array, i, accept(jsonArray.getJSONObject(i), componentClazz));
        }

        return array;
      }
    }

    // The tag is used only when clazz is null or is not one of the types handled above, for
    // example double, float, short, Object or another class.
    String type = data.getString(TYPE);
    switch (type) {
      case TYPE_BOOLEAN:
        return data.getBoolean(VALUE);
      case TYPE_STRING:
        return data.getString(VALUE);
      // A number is narrowed by clazz. With no matching clazz it falls back to getInt, so 2.5 sent
      // with no class becomes 2.
      case TYPE_NUMBER:
        if (clazz == int.class || clazz == Integer.class) {
          return data.getInt(VALUE);
        } else if (clazz == double.class || clazz == Double.class) {
          return data.getDouble(VALUE);
        } else if (clazz == long.class || clazz == Long.class) {
          return data.getLong(VALUE);
        } else if (clazz == float.class || clazz == Float.class) {
          return (float) data.getDouble(VALUE);
        } else if (clazz == short.class || clazz == Short.class) {
          return (short) data.getInt(VALUE);
        } else {
          return data.getInt(VALUE);
        }
      // The id is looked up in Context, so an id that was never registered yields null.
      case "instance":
        JSONObject inst = data.getJSONObject(VALUE);
        String id = inst.getString("id");
        return context.get(id);
      // Each member must itself be an envelope, and members are decoded with no target class.
      case TYPE_OBJECT:
        Map<Object, Object> obj = new HashMap<>();
        JSONObject value = data.getJSONObject(VALUE);
        Iterator<?> it = value.keys();
        while (it.hasNext()) {
          String key = it.next().toString();
          obj.put(key, accept(value.getJSONObject(key)));
        }

        return obj;

      // An "array" tag reaches this point only without an array target, and it falls through to
      // the exception.
      case TYPE_ARRAY:

      default:
        throw new RuntimeException("不支持的类型");
    }
  }

  /**
   * Builds {className, statics:{name: envelope}} from the public fields, including inherited ones,
   * that are both static and final. Because the fields are static, the argument passed to get is
   * ignored. An IllegalAccessException ends the loop, and the statics gathered so far are still
   * returned.
   */
  public JSONObject translateClass(Class<?> clazz) throws JSONException {
    JSONObject ret = new JSONObject();
    ret.put("className", clazz.getName());

    JSONObject statics = new JSONObject();
    ret.put("statics", statics);

    Field[] fields = clazz.getFields();
    try {
      for (int i = 0; i < fields.length; i++) {
        int modifiers = fields[i].getModifiers();
        if (!Modifier.isFinal(modifiers) || !Modifier.isStatic(modifiers)) {
          continue;
        }
        statics.put(fields[i].getName(), this.convertInstance(fields[i].get(clazz), fields[i].getType()));
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * The name is trimmed first. Each "[]" suffix recurses on the element name and takes the class
   * of a zero-length array, so "int[][]" resolves to int[][].class. The listed short names map to
   * primitives, Object and String. Any other name must be fully qualified and is loaded through
   * the Context class loader, and a failure is rethrown unchecked.
   */
  public Class<?> findClass(String name) {
    final String clazzName = name.trim();
    if (clazzName.endsWith("[]")) {

      return Array
              .newInstance(
                      findClass(clazzName.substring(0, clazzName.length() - 2)),
                      0).getClass();
    }
    if ("int".equals(clazzName)) {
      return int.class;
    }
    if ("double".equals(clazzName)) {
      return double.class;
    }
    if ("long".equals(clazzName)) {
      return long.class;
    }
    if ("Object".equals(clazzName)) {
      return java.lang.Object.class;
    }
    if ("String".equals(clazzName)) {
      return String.class;
    }
    if ("boolean".equals(clazzName)) {
      return boolean.class;
    }
    if ("byte".equals(clazzName)) {
      return byte.class;
    }
    try {
      return this.context.getClassLoader().loadClass(clazzName);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
