/*
 * Drives the JavaBridge module the way JS would, on the app that TestApp starts under Robolectric.
 * Requests go in through send with the fixed id js1, and each answer lands on a queue made for
 * that call. Calls from Java proxies to JS are caught from implementMethodInvoke events and
 * answered with a response under the event's id. The tests cover class lookups, construction,
 * instance and static calls, and interfaces answered from JS on the module's thread and on other
 * threads. They also cover conversions and failed requests.
 */
package com.evdelin.bridge;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.evdelin.nectar.TestApp;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays JS against the JavaBridge module that React built for the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaBridgeTest {
    /**
     * Filled by the hooked event listener; only implementMethodInvoke events, the requests that
     * Java proxies send to JS, land here.
     */
    private final BlockingQueue<Map<String, Object>> jsEvents = new LinkedBlockingQueue<>();
    private JavaBridgeModule javaBridge;

    @Before
    public void startApp() {
        // Installed before launch, so the hook is already in place for every event this app emits.
        ReactContext.jsEventListener = (name, params) -> {
            if (name.equals("implementMethodInvoke")) {
                jsEvents.add(((ReadableMap) params).toHashMap());
            }
        };
        TestApp.follow(TestApp.launch());
        // The module is found under its React name JavaBridge among the instance's native modules.
        javaBridge = (JavaBridgeModule) TestApp.manager().getNativeModules().get("JavaBridge");
    }

    /** JS's send: returns a queue that gets the module's answer. */
    private BlockingQueue<Object> send(String request) throws Exception {
        BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        // The request is wrapped in the envelope the module expects, an id plus a body, and the
        // callback puts the reply string on the queue.
        javaBridge.send(new JSONObject().put("id", "js1").put("body", new JSONObject(request)).toString(), answer::add);
        return answer;
    }

    /** The body of the answer to one request, null when it has none. */
    private static Object body(BlockingQueue<Object> answer) throws Exception {
        // Waits up to ten seconds; if no reply comes, poll gives null and building the JSONObject
        // fails the test with an exception.
        JSONObject reply = new JSONObject((String) answer.poll(10, SECONDS));
        assertEquals("js1", reply.getString("id"));
        assertEquals("response", reply.getString("kind"));
        // opt gives null when the reply has no body, which is how a failed request shows.
        return reply.opt("body");
    }

    private JSONObject call(String request) throws Exception {
        return (JSONObject) body(send(request));
    }

    @Test
    public void jsCallsJava() throws Exception {
        // class returns a description whose statics hold the static fields, e.g. MAX_VALUE with
        // value 2147483647.
        JSONObject integer = call("{action:'class',className:'java.lang.Integer'}");
        assertEquals("java.lang.Integer", integer.getString("className"));
        assertEquals(Integer.MAX_VALUE, integer.getJSONObject("statics").getJSONObject("MAX_VALUE").getInt("value"));
        JSONObject builder = call("{action:'new',className:'java.lang.StringBuilder',method:'(java.lang.String)',"
                + "args:[{type:'string',value:'ab'}]}");
        JSONObject appended = call("{action:'invoke',target:" + builder + ",method:'append(java.lang.String)',"
                + "args:[{type:'string',value:'c'}]}");
        // StringBuilder.append returns the same builder, so its converted form matches the
        // original exactly.
        assertEquals(builder.toString(), appended.toString());
        // With no args, the bare name toString resolves to the method without parameters.
        assertEquals("abc", call("{action:'invoke',target:" + builder + ",method:'toString'}").getString("value"));
        // A static call names the class instead of a target; the signature makes 3 and 7 ints, and
        // max gives 7.
        assertEquals(7, call("{action:'invoke',className:'java.lang.Math',method:'max(int,int)',"
                + "args:[{type:'number',value:3},{type:'number',value:7}]}").getInt("value"));
    }

    @Test
    public void javaCallsJsThroughImplementedInterface() throws Exception {
        JSONObject comparator = call("{action:'implement',className:'java.util.Comparator'}");
        // send instead of call, because the answer only comes after JS replies to the proxy.
        BlockingQueue<Object> compared = send("{action:'invoke',target:" + comparator + ","
                + "method:'compare(java.lang.Object,java.lang.Object)',args:[{type:'string',value:'b'},{type:'string',value:'a'}]}");
        Map<String, Object> event = jsEvents.poll(10, SECONDS);
        assertEquals("request", event.get("kind"));
        JSONObject request = new JSONObject((String) event.get("body"));
        assertEquals("compare", request.getString("method"));
        // The proxy request carries the proxy in the same converted form that implement returned.
        assertEquals(comparator.toString(), request.getJSONObject("instance").toString());
        JSONArray args = request.getJSONArray("args");
        // Java waits for JS, and still serves what JS asks meanwhile.
        assertEquals("b", call("{action:'invoke',target:" + args.get(0) + ",method:'toString'}").getString("value"));
        assertEquals("a", call("{action:'invoke',target:" + args.get(1) + ",method:'toString'}").getString("value"));
        // A failing request meanwhile is answered without a body and leaves the pending compare
        // untouched.
        assertNull(body(send("{action:'class',className:'no.such.Clazz'}")));
        // Replying under the event's id completes the proxy call inside the pending invoke.
        javaBridge.send("{id:'" + event.get("id") + "',body:{kind:'response',body:{type:'number',value:1}}}", value -> { });
        // JS's 1 becomes compare's int result and comes back as the answer to the original invoke.
        assertEquals(1, ((JSONObject) body(compared)).getInt("value"));
    }

    @Test
    public void javaCallsJsFromAnotherThread() throws Exception {
        JSONObject task = call("{action:'implement',className:'java.util.concurrent.Callable'}");
        // An enum constant is read from the statics of its class description, to be passed later
        // as an argument.
        JSONObject millis = call("{action:'class',className:'java.util.concurrent.TimeUnit'}")
                .getJSONObject("statics").getJSONObject("MILLISECONDS");
        JSONObject executor = call("{action:'invoke',className:'java.util.concurrent.Executors',method:'newSingleThreadScheduledExecutor'}");
        // The Callable proxy is scheduled for 300 ms, so JS is called from the executor's thread
        // rather than from the module's worker.
        JSONObject future = call("{action:'invoke',target:" + executor + ",method:'schedule(java.util.concurrent.Callable,long,"
                + "java.util.concurrent.TimeUnit)',args:[" + task + ",{type:'number',value:300}," + millis + "]}");
        // The executor's thread calls JS while the worker is idle.
        Map<String, Object> event = jsEvents.poll(10, SECONDS);
        javaBridge.send("{id:'" + event.get("id") + "',body:{kind:'response',body:{type:'string',value:'done'}}}", value -> { });
        // get waits up to 5000 ms for the future, which JS's answer done has already completed.
        JSONObject result = call("{action:'invoke',target:" + future + ",method:'get(long,java.util.concurrent.TimeUnit)',"
                + "args:[{type:'number',value:5000}," + millis + "]}");
        // Shut down so the executor's thread doesn't outlive the test.
        call("{action:'invoke',target:" + executor + ",method:'shutdown'}");
        assertEquals("done", call("{action:'invoke',target:" + result + ",method:'toString'}").getString("value"));
    }

    @Test
    public void conversionsFollowDeclaredTypes() throws Exception {
        // copyOf(byte[],int) converts each number to byte: 300 wraps to 44 (300 - 256), -1 stays
        // -1, and the third slot is padded with 0.
        JSONArray bytes = (JSONArray) body(send("{action:'invoke',className:'java.util.Arrays',method:'copyOf(byte[],int)',"
                + "args:[{type:'array',value:[{type:'number',value:300},{type:'number',value:-1}]},{type:'number',value:3}]}"));
        assertEquals(3, bytes.length());
        assertEquals(44, bytes.getJSONObject(0).getInt("value"));
        assertEquals(-1, bytes.getJSONObject(1).getInt("value"));
        // 4000000000 is beyond int; with long parameters the sum stays exact at 4000000001.
        assertEquals(4000000001L, call("{action:'invoke',className:'java.lang.Long',method:'sum(long,long)',"
                + "args:[{type:'number',value:4000000000},{type:'number',value:1}]}").getLong("value"));
        // A float that JS answers keeps its fraction.
        JSONObject interpolator = call("{action:'implement',className:'android.animation.TimeInterpolator'}");
        // A bare name with one argument falls back to the arity search in Bridge.findMethod.
        BlockingQueue<Object> interpolated = send("{action:'invoke',target:" + interpolator + ",method:'getInterpolation',"
                + "args:[{type:'number',value:1}]}");
        // The next queued event is the interpolator's request, and its id routes the reply 0.25
        // back.
        javaBridge.send("{id:'" + jsEvents.poll(10, SECONDS).get("id") + "',body:{kind:'response',body:{type:'number',value:0.25}}}",
                value -> { });
        assertEquals(0.25, ((JSONObject) body(interpolated)).getDouble("value"), 0);
        String list = "{action:'new',className:'java.util.ArrayList'}";
        // Two identical new requests give two distinct instance ids.
        assertNotEquals(call(list).getJSONObject("value").getString("id"), call(list).getJSONObject("value").getString("id"));
    }

    @Test
    public void badRequestsAnswerWithoutBody() throws Exception {
        // Each bad request still gets a response, just without a body.
        assertNull(body(send("{action:'class',className:'no.such.Clazz'}")));
        assertNull(body(send("{action:'invoke',className:'java.lang.Math',method:'nothing(int)',args:[{type:'number',value:1}]}")));
        // A function-typed argument where an Object is expected fails the same way.
        assertNull(body(send("{action:'invoke',className:'java.lang.String',method:'valueOf(java.lang.Object)',"
                + "args:[{type:'function',value:'f'}]}")));
        // A target built by hand rather than returned by the bridge is rejected too.
        assertNull(body(send("{action:'invoke',target:{type:'instance',value:{className:'java.lang.Object',id:'0.5_id'}},"
                + "method:'toString'}")));
        // The module keeps serving after the failures; abs(-2) gives 2.
        assertEquals(2, call("{action:'invoke',className:'java.lang.Math',method:'abs(int)',args:[{type:'number',value:-2}]}")
                .getInt("value"));
    }
}
