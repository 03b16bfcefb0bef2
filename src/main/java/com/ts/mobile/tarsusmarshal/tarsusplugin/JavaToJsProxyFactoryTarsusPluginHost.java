package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

/**
 * The host as a script plugin sees it in initialize: extend(extensionPointName, extension), where
 * the extension is a JS object of the one extension point there is, FormExtensionPoint.
 */
public class JavaToJsProxyFactoryTarsusPluginHost extends JavaToJsProxyFactory<TarsusPluginHost> {
    @Override
    protected void addMembers(V8Object proxy, final TarsusPluginHost host) {
        proxy.registerJavaMethod(new JavaVoidCallback() {
            @Override
            public void invoke(V8Object receiver, V8Array parameters) {
                V8Object extension = parameters.getObject(1);
                try {
                    host.extend(parameters.getString(0),
                            MarshallingUtils.marshalJsValueToInterface(extension, FormExtensionPoint.class));
                } finally {
                    extension.release();
                }
            }
        }, "extend");
    }
}
