package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8Object;

public class JavaToJsProxyFactoryOpaqueObjectHandle extends JavaToJsProxyFactory<OpaqueObjectHandle> {
    @Override
    protected void addMembers(V8Object proxy, OpaqueObjectHandle handle) {
        // JS only hands the handle back, by its object id.
    }
}
