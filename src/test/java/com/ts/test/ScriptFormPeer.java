package com.ts.test;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TarsusPluginNativePeer;

import org.json.JSONObject;

import java.util.Map;

/**
 * The native peer of the tests' script plugin (res/xml/script_plugin.xml): the script hands it out
 * as the session of its forms, which submits {"by": "script"}.
 */
public class ScriptFormPeer implements TarsusPluginNativePeer, UIFormSession {
    @Override
    public V8Object createJsProxy(Context context, V8 runtime) {
        V8Object proxy = new V8Object(runtime);
        proxy.add(JavaToJsProxyFactory.OBJECT_ID_KEY, MarshallingUtils.registerJavaObjectId(this));
        return proxy;
    }

    @Override
    public PromiseFuture<FormInput, Void> promiseFormInput() {
        PromiseFuture<FormInput, Void> input = new PromiseFuture<>();
        try {
            input.complete(FormInput.createFormInputSubmissionRequest(new JSONObject().put("by", "script")));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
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
