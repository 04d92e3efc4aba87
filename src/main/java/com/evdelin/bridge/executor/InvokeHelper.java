/*
 * Splits a method spec such as "name(TypeA,TypeB)" into a method name and a comma-separated list
 * of type names. It resolves those names to classes through the context's converter, then turns a
 * JSON argument array into call arguments. Both results are cached on first computation, so later
 * getParameters calls return the first array whatever args they receive.
 */
package com.evdelin.bridge.executor;

import com.evdelin.bridge.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeHelper {
    private Context context;
    private String methodName;
    private String classNames;
    private Class<?>[] parameterTypesCache;
    private Object[] parametersCache;

    public InvokeHelper(Context context, String methodName) {
        this.context = context;
        int index = methodName.indexOf("(");
        boolean isSign = index > -1;
        if (isSign) {
            this.methodName = methodName.substring(0, index);
            // Drops the final character without checking it: "save(java.lang.String,int)" gives
            // name "save" and type list "java.lang.String,int".
            this.classNames = methodName.substring(index + 1, methodName.length() - 1);
        } else {
            this.methodName = methodName;
        }
    }

    public String getMethodName() {
        return this.methodName;
    }

    public Class<?>[] getParameterTypes() {
        if (parameterTypesCache != null) return parameterTypesCache;
        // Covers a spec with no parentheses and "()"; this empty result is not cached.
        if (classNames == null || classNames.length() == 0) return new Class[0];
        // Splits on commas only, so spaces around names stay part of each name passed to
        // findClass.
        String[] classNames = this.classNames.split(",");
        List<Class<?>> list = new ArrayList<>();
        for (int i = 0; i < classNames.length; i++) {
            list.add(context.getConverter().findClass(classNames[i]));
        }
        Class<?>[] classes = list.toArray(new Class[0]);
        this.parameterTypesCache = classes;
        return classes;
    }

    public Object[] getParameters(JSONArray args) throws JSONException {
        if (parametersCache != null) return parametersCache;
        Object[] parameters = new Object[args.length()];
        Class<?>[] types = getParameterTypes();
        for (int i = 0; i < args.length(); i++) {
            JSONObject json = args.getJSONObject(i);
            // With types [String] and three JSON args, arg 0 is converted to String and args 1 and
            // 2 use the untyped converter.
            if (i < types.length) {
                parameters[i] = this.context.getConverter().accept(json, types[i]);
            } else {
                parameters[i] = this.context.getConverter().accept(json);
            }
        }
        parametersCache = parameters;
        return parametersCache;
    }
}
