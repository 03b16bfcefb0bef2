/*
 * Checks how MarshallingUtils moves values between Java and a J2V8 runtime: JSON round trips,
 * wrappers that keep object identity both ways, JS objects used as Java interfaces whose returned
 * promises become PromiseFutures, listeners hooked onto JS promises, and script exceptions raised
 * as AuthenticationError. Each test uses a fresh runtime and releases every handle it obtains in a
 * finally block, so the check made on release after the test holds even when an assertion fails.
 */
package com.ts.mobile.tarsusmarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;
import com.ts.test.SdkTestRunner;
import com.ts.test.V8Runtimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class MarshallingUtilsTest {
    private V8 runtime;
    /**
     * Shared log filled by the listen and hook helpers; tests assert on its order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void createRuntime() {
        runtime = V8Runtimes.create();
    }

    @After
    public void releaseRuntime() {
        // Fails the test if a V8 handle is left unreleased.
        runtime.release();
    }

    @Test
    public void jsonDictionariesAndArraysRoundTripThroughJs() throws Exception {
        // Covers string, integer, double, boolean, a nested object and a list mixing numbers,
        // text, an object and a nested list.
        JSONObject json = new JSONObject("{\"s\":\"a\",\"n\":2,\"d\":1.5,\"b\":true,\"o\":{\"list\":[1,\"x\",{\"y\":false},[3]]}}");
        V8Object dictionary = MarshallingUtils.jsonToDictionary(json, runtime);
        runtime.add("dictionary", dictionary);
        try {
            // Comparing whole strings also checks that key order and number forms survive both
            // directions.
            assertEquals(json.toString(), runtime.executeStringScript("JSON.stringify(dictionary)"));
            assertEquals(json.toString(), MarshallingUtils.dictionaryToJson(dictionary).toString());
        } finally {
            dictionary.release();
        }
    }

    @Test
    public void aMarshalledJavaObjectIsOneJsObjectAndComesBackAsItself() {
        Map<String, Object> clientContext = new HashMap<>();
        // Marshalling the same Java map twice gives strictly the same JS object, and converting
        // that back yields the original map instance.
        V8Value first = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Value second = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        try {
            assertTrue(first.strictEquals(second));
            assertSame(clientContext, MarshallingUtils.canonicalMapJsValueToObject((V8Object) second));
        } finally {
            // Both handles are released even though they refer to one JS object, since each J2V8
            // handle is counted on its own.
            first.release();
            second.release();
        }
    }

    @Test
    public void aJsObjectIsCalledAsAJavaInterface() throws Exception {
        // initialize registers, under options.point, an object whose createFormSession returns {}
        // only when type equals data.type, and returns a rejected promise when options.fail is
        // set, otherwise one resolved with true.
        runtime.executeVoidScript(
                "var plugin = { initialize: function(host, options) {\n"
                + "  host.extend(options.point, { createFormSession: function(type, data) { return type == data.type ? {} : null; } });\n"
                + "  return options.fail ? Promise.reject('failed') : Promise.resolve(true);\n"
                + "} };", "tarsus", 0);
        final Map<String, Object> extensions = new HashMap<>();
        TarsusPluginHost host = new TarsusPluginHost() {
            @Override
            public void extend(String extensionPointName, Object extension) {
                extensions.put(extensionPointName, extension);
            }
        };
        V8Object jsPlugin = runtime.getObject("plugin");
        try {
            TarsusPlugin plugin = (TarsusPlugin) MarshallingUtils.marshalJsValueToInterface(jsPlugin, TarsusPlugin.class);
            // Wrapping the same JS object again returns the same Java proxy, and unwrapping the
            // proxy returns the original JS object.
            assertSame(plugin, MarshallingUtils.marshalJsValueToInterface(jsPlugin, TarsusPlugin.class));
            V8Object backInJs = MarshallingUtils.marshalInterfaceToJsValue(plugin, runtime);
            assertTrue(backInJs.strictEquals(jsPlugin));
            backInJs.release();

            // The resolved promise arrives as true and the rejected one as an Internal
            // AuthenticationError whose message is the rejection reason; the first call's result
            // is heard before the second's.
            listen(plugin.initialize(host, new JSONObject("{\"point\":\"forms\"}")));
            listen(plugin.initialize(host, new JSONObject("{\"point\":\"forms\",\"fail\":true}")));
            assertEquals(true, heard.get(0));
            assertEquals(AuthenticationErrorCode.Internal, ((AuthenticationError) heard.get(1)).getErrorCode());
            assertEquals("failed", ((AuthenticationError) heard.get(1)).getMessage());

            // Both initialize calls extend "forms", so the map holds the extension from the
            // second.
            FormExtensionPoint extension = (FormExtensionPoint) extensions.get("forms");
            // A JS object returned by the extension becomes a UIFormSession, and a JS null becomes
            // null.
            assertTrue(extension.createFormSession("t", new JSONObject("{\"type\":\"t\"}")) instanceof UIFormSession);
            assertNull(extension.createFormSession("t", new JSONObject("{\"type\":\"u\"}")));
        } finally {
            jsPlugin.release();
        }
    }

    /**
     * Adds a listener that logs the result or the error to heard.
     */
    private void listen(PromiseFuture<Boolean, AuthenticationError> future) {
        future.addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
            @Override
            public void onComplete(Boolean result) {
                heard.add(result);
            }

            @Override
            public void onReject(AuthenticationError error) {
                heard.add(error);
            }
        });
    }

    @Test
    public void aHookedPromiseTellsItsListenerWhenResolvedOrRejected() {
        // Both promises stay pending, with their resolve and reject functions kept in settle so
        // the test decides when they settle.
        runtime.executeVoidScript("var settle = {};\n"
                + "var resolved = new Promise(function(resolve) { settle.resolve = resolve; });\n"
                + "var rejected = new Promise(function(resolve, reject) { settle.reject = reject; });");
        hook("resolved");
        hook("rejected");
        // Hooking a pending promise reports nothing.
        assertTrue(heard.isEmpty());
        // Settling from script reaches the Java listeners later, in settling order, with the
        // values 5 and "no".
        runtime.executeVoidScript("settle.resolve(5); settle.reject('no');");
        assertEquals(List.of("accept 5", "reject no"), heard);
    }

    private void hook(String promiseName) {
        V8Object promise = runtime.getObject(promiseName);
        MarshallingUtils.hookPromiseListener(promise, new JsPromiseListener() {
            @Override
            public void accept(Object value) {
                heard.add("accept " + value);
            }

            @Override
            public void reject(Object reason) {
                heard.add("reject " + reason);
            }
        });
        // The promise handle is released right after hooking, and the listener still fires later,
        // so the hook does not need this handle.
        promise.release();
    }

    @Test
    public void aScriptAuthenticationErrorIsRaisedWithItsCodeMessageAndData() throws Exception {
        // cancel throws a string in the "AuthenticationError<code, message, data>" shape, which is
        // parsed into code, message and JSON data; crash throws a plain Error, which becomes
        // Internal with the script's message.
        runtime.executeVoidScript("var steps = {\n"
                + "  cancel: function() { throw 'AuthenticationError<UserCanceled, stopped by user, {\"step\":2}>'; },\n"
                + "  crash: function() { throw new Error('boom'); }\n"
                + "};", "tarsus", 0);
        V8Object steps = runtime.getObject("steps");
        V8Array args = new V8Array(runtime);
        try {
            AuthenticationError canceled = raised(steps, "cancel", args);
            assertEquals(AuthenticationErrorCode.UserCanceled, canceled.getErrorCode());
            assertEquals("stopped by user", canceled.getMessage());
            assertEquals(2, canceled.getData().getInt("step"));
            AuthenticationError crashed = raised(steps, "crash", args);
            assertEquals(AuthenticationErrorCode.Internal, crashed.getErrorCode());
            assertTrue(crashed.getMessage().contains("boom"));
        } finally {
            args.release();
            steps.release();
        }
    }

    /**
     * Returns the AuthenticationError the function raised; a normal return fails the test with an
     * AssertionError.
     */
    private AuthenticationError raised(V8Object jsObject, String function, V8Array args) {
        try {
            MarshallingUtils.executeRaisingJSFunction(jsObject, function, args);
        } catch (AuthenticationError e) {
            return e;
        }
        throw new AssertionError("no AuthenticationError from " + function);
    }
}
