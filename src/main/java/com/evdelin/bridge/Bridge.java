/*
 * Turns JSON requests from JS into reflective Java operations, and turns calls on Java proxies
 * back into JSON messages for JS. handle reads the action and resolves classes and arguments
 * through the shared Converter and InvokeHelper. It then calls the constructor or method and
 * converts the result for JS. newDefaultBridge must set the Converter on the Context before the
 * constructor reads it back. Proxies made by implement send every call outside Object through the
 * Sender, then convert JS's answer to the method's return type.
 */
package com.evdelin.bridge;

import com.evdelin.bridge.executor.InvokeHelper;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs JS's requests on Java by reflection: "class", "new" and "invoke"; "implement" gives JS a
 * Java instance of an interface whose calls go out through the Sender.
 */
public class Bridge {
  /**
   * Proxy calls go out through this; a proxy call doesn't return until send returns JS's answer.
   */
  private final Sender sender;
  private final Context context;
  private final Converter converter;

  private Bridge(Sender sender, Context context) {
    this.sender = sender;
    this.context = context;
    // Read once from the Context, so a converter set on the Context later is not seen by this
    // bridge.
    this.converter = context.getConverter();
  }

  /**
   * Installs a new Converter on the Context before construction, because the constructor reads it
   * from there.
   */
  public static Bridge newDefaultBridge(Sender sender, Context context, ReactApplicationContext reactContext) {
    context.setConverter(new Converter(context));
    return new Bridge(sender, context);
  }

  /**
   * Returns the result converted with its declared type, null when there is none. Whatever fails
   * in the request itself, an unknown class or method included, ends in BridgeException.
   */
  public Object handle(JSONObject request) throws BridgeException, JSONException {
    String action = request.getString("action");
    // A request without args counts as an empty argument list, so calls without parameters need no
    // args key.
    JSONArray args = request.has("args") ? request.getJSONArray("args") : new JSONArray();
    try {
      switch (action) {
        case "class":
          return converter.translateClass(converter.findClass(request.getString("className")));
        case "new": {
          Class<?> clazz = converter.findClass(request.getString("className"));
          InvokeHelper helper = new InvokeHelper(context, request.optString("method"));
          // The constructor is matched by the exact parameter types InvokeHelper parses from the
          // method string, e.g. "(java.lang.String)". getConstructor sees only public
          // constructors, and a miss ends as BridgeException.
          Object instance = clazz.getConstructor(helper.getParameterTypes()).newInstance(helper.getParameters(args));
          return converter.convertInstance(instance, clazz);
        }
        case "invoke": {
          // Without a target the method is static; with one, it is looked up on the class that the
          // instance was converted with.
          JSONObject target = request.optJSONObject("target");
          // converter.accept maps the converted target back to its Java object; the className
          // inside the target, not the object's runtime class, picks the class to search.
          Object instance = target == null ? null : converter.accept(target);
          Class<?> clazz = converter.findClass(target == null
                  ? request.getString("className") : target.getJSONObject("value").getString("className"));
          InvokeHelper helper = new InvokeHelper(context, request.getString("method"));
          // The argument count is passed so that a bare method name with arguments can still be
          // resolved by arity.
          Method method = findMethod(clazz, helper, args.length());
          // The result is converted with the declared return type, not its runtime class, e.g.
          // Math.max(int,int) yields an int 7 for 3 and 7.
          return converter.convertInstance(method.invoke(instance, helper.getParameters(args)), method.getReturnType());
        }
        case "implement": {
          Class<?> clazz = converter.findClass(request.getString("className"));
          return converter.convertInstance(implement(clazz), clazz);
        }
        default:
          throw new BridgeException("Unknown action: " + action);
      }
    } catch (InvocationTargetException e) {
      // The cause is unwrapped so the failure carries what the called code threw, not the
      // reflective wrapper.
      throw new BridgeException(e.getCause());
    } catch (ReflectiveOperationException | RuntimeException e) {
      // Runtime failures inside the switch, such as bad conversions, also end as BridgeException.
      throw new BridgeException(e);
    }
  }

  /**
   * A name without a signature and with arguments takes the first public method of that name and
   * arity.
   */
  private static Method findMethod(Class<?> clazz, InvokeHelper helper, int argCount) throws NoSuchMethodException {
    Class<?>[] types = helper.getParameterTypes();
    // An explicit signature, or a call with no arguments, uses exact lookup; e.g. "toString" with
    // no args finds toString(). Only a bare name with arguments reaches the loop.
    if (types.length > 0 || argCount == 0) {
      return clazz.getMethod(helper.getMethodName(), types);
    }
    // getMethods covers public methods, inherited ones included, in no particular order, so among
    // overloads of equal arity the one found is not fixed.
    for (Method method : clazz.getMethods()) {
      if (method.getName().equals(helper.getMethodName()) && method.getParameterTypes().length == argCount) {
        return method;
      }
    }
    throw new NoSuchMethodException(clazz.getName() + "." + helper.getMethodName());
  }

  private Object implement(final Class<?> clazz) {
    // The proxy lives in the Context's class loader and implements only clazz, so clazz must be an
    // interface.
    return Proxy.newProxyInstance(context.getClassLoader(), new Class<?>[] {clazz}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The Context map and Java's collections ask these, so Java answers them by identity.
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
            case "equals":
              return proxy == args[0];
            case "hashCode":
              return System.identityHashCode(proxy);
            default:
              // The only other Object method a proxy forwards is toString, answered as the
              // interface name plus the identity hash in hex.
              return clazz.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
          }
        }
        JSONObject body = new JSONObject();
        // The proxy is converted under the interface type, so JS sees the same form that implement
        // returned.
        body.put("instance", converter.convertInstance(proxy, clazz));
        body.put("method", method.getName());
        JSONArray jsonArgs = new JSONArray();
        Class<?>[] types = method.getParameterTypes();
        // Each argument is converted with its declared parameter type; for a method without
        // parameters args is null, but types is empty, so the loop never reads it.
        for (int i = 0; i < types.length; i++) {
          jsonArgs.put(converter.convertInstance(args[i], types[i]));
        }
        body.put("args", jsonArgs);
        JSONObject answer = sender.send(body);
        // A null answer returns null; otherwise JS's value is converted to the return type, e.g.
        // 0.25 comes back as a float for TimeInterpolator.getInterpolation.
        return answer == null ? null : converter.accept(answer, method.getReturnType());
      }
    });
  }
}
