package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

/**
 * Makes the JS object that stands for a Java object of one Tarsus interface. A subclass is named
 * JavaToJsProxyFactory + the interface's __tarsusInterfaceName, has a no-argument constructor and
 * is found by JavaToJsProxyManager. Every proxy carries the Java object's registered id under
 * OBJECT_ID_KEY, so the proxy marshalled back to Java gives the object itself.
 */
public abstract class JavaToJsProxyFactory<T> {
    public static final String OBJECT_ID_KEY = "__tarsusObjectId";

    /**
     * @return a new V8Object owned by the caller
     */
    @SuppressWarnings("unchecked")
    public V8Object marshalJavaToJsRuntime(V8 runtime, Object javaObject) {
        V8Object proxy = new V8Object(runtime);
        proxy.add(OBJECT_ID_KEY, MarshallingUtils.registerJavaObjectId(javaObject));
        addMembers(proxy, (T) javaObject);
        return proxy;
    }

    /**
     * Adds to proxy the functions by which JS calls javaObject.
     */
    protected abstract void addMembers(V8Object proxy, T javaObject);
}
