/*
 * React Native module "JavaBridge" that carries JSON messages between JS and a Bridge. JS calls
 * send, which puts each request, or each reply to a Java-initiated call, onto operateDispatcher. A
 * single Worker thread, started with the first request, takes items from that queue, runs requests
 * through bridge.handle and resolves their promises. Java calls into JS go through the Sender,
 * which emits an "implementMethodInvoke" event and blocks until a reply marked "response" arrives.
 * The reply reaches it either straight from operateDispatcher, or through dispatcher when the
 * worker passes it on.
 */
package com.evdelin.bridge;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBridgeModule extends ReactContextBaseJavaModule {

    private Bridge bridge;
    private Context ctx;
    /**
     * dispatcher only receives the replies that the worker passes on; operateDispatcher is the
     * single inbound queue fed by send.
     */
    private MessageDispatcher dispatcher = new MessageDispatcher();
    private MessageDispatcher operateDispatcher = new MessageDispatcher();
    /**
     * Created lazily by the first request in send, so it stays null until JS has made a call.
     */
    private Worker worker;

    public JavaBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = new Context(reactContext);
        // The sender blocks its thread until a reply arrives. On the worker's thread it also serves
        // JS requests taken from the same queue while waiting, so JS can call into Java while a
        // Java-to-JS call is pending. On any other thread it waits for the reply that the worker
        // hands on.
        this.bridge = Bridge.newDefaultBridge(new Sender() {
            @Override
            public JSONObject send(JSONObject data) {
                WritableMap params = Arguments.createMap();
                // The reply is recognised only by the "response" marker, not by this random id.
                params.putString("id", "rid_" + Math.random());
                params.putString("kind", "request");
                params.putString("body", data.toString());

                sendEvent(getReactApplicationContext(), "implementMethodInvoke", params);
                //在这里将数据回传给js
                // id, kind, body
                while (true) {
                    try {
                        JavaBridgeData datas = (Thread.currentThread() == worker ? operateDispatcher : dispatcher).waitForData();
                        String id = datas.getId();
                        JSONObject jsonObject = datas.getData();
                        Promise promise = datas.getPromise();

                        // send uses the fixed id "response" for replies, and the reply's body is
                        // returned as the call's result.
                        if (id.equals("response")) {
                            return jsonObject;
                        }

                        // Any other item is a JS request, served inline. If handle throws,
                        // response stays null and JS receives a null body.
                        Object response = null;
                        try {
                            response = bridge.handle(jsonObject);
                        } catch (BridgeException | JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject result = new JSONObject();
                        if (response != null) {
                            result.put("id", id);
                            result.put("kind", "response");
                            result.put("body", response);
                            promise.resolve(result.toString());
                        } else {
                            result.put("id", id);
                            result.put("kind", "response");
                            result.put("body", null);
                            promise.resolve(result.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this.ctx, reactContext);
    }

    @Override
    public String getName() {
        return "JavaBridge";
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        reactContext
                .getJSModule(RCTNativeAppEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void send(String body, Promise promise) {
        try {
            JSONObject data = new JSONObject(body).optJSONObject("body");
            if (data == null) {
                data = new JSONObject(new JSONObject(body).optString("body"));
            }
            String id = new JSONObject(body).optString("id");
            /** 这里针对回调处理 操作js的JS方法*/
            if (data != null && data.optString("kind").equals("response")) {
                /*在这个地方如果是需要回调的就在这里执行回调*/
                JavaBridgeData datas = new JavaBridgeData();
                // Replies get the fixed id "response" and carry the inner body as their payload.
                // The JS promise is resolved with null at once, because nothing answers a reply.
                datas.setId("response");
                datas.setData(data.optJSONObject("body"));
                datas.setPromise(promise);
                operateDispatcher.emitWithData(datas);
                promise.resolve(null);
                return;
            }


            /** 这里是方法调用 */
            if (this.worker == null) {
                this.worker = new Worker(this.bridge, operateDispatcher, dispatcher);
                worker.start();
            }

            // A request keeps its JS id, so the resolved response echoes it back.
            JavaBridgeData datas = new JavaBridgeData();
            datas.setId(id);
            datas.setData(data);
            datas.setPromise(promise);
            /** 发送数据 */
            operateDispatcher.emitWithData(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes items from the queue forever, runs them through bridge.handle and resolves each
     * promise with {id, kind "response", body}. If handle throws, the body is null, so JS still
     * receives an answer. A reply to a Java-to-JS call sent from another thread is handed on to
     * replyDispatcher, where that thread waits.
     */
    public static class Worker extends Thread {

        private Bridge bridge;
        private MessageDispatcher operateDispatcher;
        private MessageDispatcher replyDispatcher;
        /**
         * These hold the current item and are overwritten on every pass; only run uses them.
         */
        private String id;
        private JSONObject data;
        private Promise promise;

        public Worker(Bridge bridge, MessageDispatcher operateDispatcher, MessageDispatcher replyDispatcher) {
            this.bridge = bridge;
            this.operateDispatcher = operateDispatcher;
            this.replyDispatcher = replyDispatcher;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    JavaBridgeData datas = operateDispatcher.waitForData();
                    this.id = datas.getId();
                    this.data = datas.getData();
                    this.promise = datas.getPromise();
                    // While the worker itself waits inside a Sender call, its own loop reads
                    // replies, so only replies meant for other threads reach this point.
                    if (this.id.equals("response")) {
                        replyDispatcher.emitWithData(datas);
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 当前线程的ID
                System.out.println("----- Thread ID -----:" + Thread.currentThread().getId());
                Object response = null;
                try {
                    // handle may call the Sender on this thread, which then serves further queued
                    // requests itself until its own reply arrives.
                    response = this.bridge.handle(this.data);
                } catch (BridgeException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject result = new JSONObject();
                    if (response != null) {
                        result.put("id", this.id);
                        result.put("kind", "response");
                        result.put("body", response);
                        promise.resolve(result.toString());
                    } else {
                        result.put("id", this.id);
                        result.put("kind", "response");
                        result.put("body", null);
                        promise.resolve(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
