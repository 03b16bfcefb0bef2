package com.ts.test;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusplugin.TarsusPluginNativePeer;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * The native peer of the tests' script plugin (res/xml/script_plugin.xml): the script hands it out
 * as the session of its forms, which submits {"by": "script"}.
 */
public class ScriptFormPeer implements TarsusPluginNativePeer, UIFormSession {
    @Override
    public V8Object createJsProxy(Context context, V8 runtime) {
        // A proxy without members: JS can only hand the peer back, which gives Java this object.
        return new JavaToJsProxyFactory<ScriptFormPeer>() {
            @Override
            protected void addMembers(V8Object proxy, ScriptFormPeer peer) {
            }
        }.marshalJavaToJsRuntime(runtime, this);
    }

    @Override
    public PromiseFuture<FormInput, Void> promiseFormInput() {
        PromiseFuture<FormInput, Void> input = new PromiseFuture<>();
        input.complete(FormInput.createFormInputSubmissionRequest(new JSONObject(Collections.singletonMap("by", "script"))));
        return input;
    }

    @Override
    public void startSession(Map<String, Object> clientContext, PolicyAction action) {
    }

    @Override
    public void endSession() {
    }

    @Override
    public void onContinue(JSONObject payload) {
    }

    @Override
    public void onError(JSONObject payload) {
    }
}
