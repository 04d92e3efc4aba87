/*
 * Describes one app to launch and moves it between a React map, JSON and fields. createFromConfig
 * copies only the known string keys into JSON and then reuses fromJson, so both paths apply the
 * same required fields and defaults. toJson writes all seven fields back.
 */
package com.evdelin.nectar;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app that NectarActivity runs: where its bundle lies (root, entry), its JS module, its web
 * root, its type ("normal" or "debug") and the debug web socket and token.
 */
public class NectarAppInfo {
    /**
     * The only keys createFromConfig copies; any other key in the map is ignored.
     */
    private static final String[] KEYS = {"root", "entry", "module", "web", "type", "webSocket", "token"};

    public String root;
    public String entry;
    public String module;
    public String web;
    public String type;
    public String webSocket;
    public String token;

    public static NectarAppInfo createHead(String root, String entry, String module, String web,
                                           String type, String webSocket, String token) {
        NectarAppInfo info = new NectarAppInfo();
        info.root = root;
        info.entry = entry;
        info.module = module;
        info.web = web;
        info.type = type;
        info.webSocket = webSocket;
        info.token = token;
        return info;
    }

    /**
     * root, entry and module are required; a map without one of them is a JSONException.
     */
    public static NectarAppInfo createFromConfig(ReadableMap config) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : KEYS) {
            if (config.hasKey(key)) {
                // getString is used for every key, so each value present must be a string.
                json.put(key, config.getString(key));
            }
        }
        return fromJson(json);
    }

    public static JSONObject toJson(NectarAppInfo info) throws JSONException {
        // JSONObject.put with a null value drops the key, so a null web is left out and fromJson
        // reads it back as null.
        return new JSONObject()
                .put("root", info.root)
                .put("entry", info.entry)
                .put("module", info.module)
                .put("web", info.web)
                .put("type", info.type)
                .put("webSocket", info.webSocket)
                .put("token", info.token);
    }

    /**
     * Without web the web root is the app root (null); the other optional fields default to "".
     */
    public static NectarAppInfo fromJson(JSONObject json) throws JSONException {
        return createHead(json.getString("root"), json.getString("entry"), json.getString("module"),
                json.optString("web", null), json.optString("type"), json.optString("webSocket"),
                json.optString("token"));
    }
}
