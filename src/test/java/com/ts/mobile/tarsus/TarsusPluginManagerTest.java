/*
 * Loads the "script-plugin" through TarsusPluginManager on an initialized TarsusEngine, then
 * initializes it with options. The test checks that the plugin registers a FormExtensionPoint
 * named "forms" through the host and that the returned future completes with true.
 */
package com.ts.mobile.tarsus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.test.SdkTestRunner;
import com.ts.test.V8Runtimes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class TarsusPluginManagerTest {
    @Test
    public void aPluginGivenAsAScriptAndAJsClassLoadsAndInitializes() throws Exception {
        V8Runtimes.assumeAvailable();
        TarsusEngine engine = new TarsusEngine(RuntimeEnvironment.getApplication());
        // The engine is initialized before the manager is created from it and loads plugins into
        // it.
        engine.init();
        TarsusPlugin plugin = new TarsusPluginManager(RuntimeEnvironment.getApplication(), engine).loadPlugin("script-plugin");

        List<Object> heard = new ArrayList<>();
        // The host logs the extension point name and whether the extension is a
        // FormExtensionPoint; the listener is added only after initialize returns and still hears
        // the result, so "forms true" comes before true in the log.
        plugin.initialize((name, extension) -> heard.add(name + " " + (extension instanceof FormExtensionPoint)),
                new JSONObject().put("ready", true)).addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
            @Override
            public void onComplete(Boolean result) {
                heard.add(result);
            }

            @Override
            public void onReject(AuthenticationError error) {
                heard.add(error);
            }
        });
        assertEquals(List.of("forms true", true), heard);
        // Releases the engine's runtime with J2V8's leak report turned off, unlike the checked
        // release in MarshallingUtilsTest.
        engine.getRuntime().release(false);
    }
}
