package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.eclipsesource.v8.utils.V8Runnable;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Gives JS objects to Java as implementations of Java interfaces. A JS proxy of a Java object
 * gives back that object; any other JS object gets a Java proxy that calls the JS function of
 * each method's name, the same proxy each time unless a new one is asked for. A runtime's
 * proxies hold their JS objects until the runtime is released.
 */
public class JsToJavaProxyManager {
    private final MarshalledObjectIdRegistry objectIdRegistry;
    private final IdentityHashMap<V8, RuntimeProxies> runtimeProxies = new IdentityHashMap<>();

    public JsToJavaProxyManager(MarshalledObjectIdRegistry objectIdRegistry) {
        this.objectIdRegistry = objectIdRegistry;
    }

    /**
     * @param jsValue stays the caller's; null or undefined gives null
     * @param tarsusInterfaceName the interface's JS name, or null; only named in errors
     */
    public Object marshalJsValueToInterface(V8Object jsValue, Class<?> interfaceClass, String tarsusInterfaceName, boolean forceCreateNewObject) {
        if (MarshallingUtils.isJsNull(jsValue)) {
            return null;
        }
        Object javaObject = marshalledJavaObject(jsValue);
        if (interfaceClass.isInstance(javaObject)) {
            return javaObject;
        }
        if (!interfaceClass.isInterface()) {
            throw new RuntimeException("Can't marshal a JS object to " +
                    (tarsusInterfaceName != null ? tarsusInterfaceName : interfaceClass.getName()));
        }

        RuntimeProxies proxies = proxiesOf(jsValue.getRuntime());
        Object proxy = proxies.byJsObject.get(jsValue);
        if (forceCreateNewObject || !interfaceClass.isInstance(proxy)) {
            V8Object jsObject = jsValue.twin();
            proxies.handles.add(jsObject);
            proxy = Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                    new Class<?>[]{interfaceClass, JsMarshallingProxy.class},
                    new JsObjectInvocationHandler(jsObject));
            proxies.byJsObject.put(jsObject, proxy);
        }
        return proxy;
    }

    /**
     * The Java object whose JS proxy jsValue is, or null.
     */
    private Object marshalledJavaObject(V8Object jsValue) {
        if (jsValue.getType(JavaToJsProxyFactory.OBJECT_ID_KEY) != V8Value.STRING) {
            return null;
        }
        return objectIdRegistry.lookupObjectId(jsValue.getString(JavaToJsProxyFactory.OBJECT_ID_KEY));
    }

    private RuntimeProxies proxiesOf(final V8 runtime) {
        RuntimeProxies proxies = runtimeProxies.get(runtime);
        if (proxies == null) {
            proxies = new RuntimeProxies();
            runtimeProxies.put(runtime, proxies);
            runtime.addReleaseHandler(new V8Runnable() {
                @Override
                public void run(V8 releasedRuntime) {
                    for (V8Object handle : runtimeProxies.remove(runtime).handles) {
                        handle.release();
                    }
                }
            });
        }
        return proxies;
    }

    /**
     * The Java proxies of one runtime by the JS object they stand for, and every handle they hold.
     */
    private static class RuntimeProxies {
        final HashMap<V8Object, Object> byJsObject = new HashMap<>();
        final ArrayList<V8Object> handles = new ArrayList<>();
    }

    /**
     * Java arguments become JS values: JSON objects are copied, other objects are marshalled.
     */
    private static Object javaToJs(Object value, V8 runtime) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof JSONObject) {
            return MarshallingUtils.jsonToDictionary((JSONObject) value, runtime);
        }
        return MarshallingUtils.marshalInterfaceToJsValue(value, runtime);
    }

    /**
     * A JS result becomes the Java type asked for: a JSON object is copied, a promise becomes a
     * PromiseFuture settled with its converted outcome, a rejection that is not a marshalled
     * AuthenticationError becomes an Internal one, an object becomes the interface asked for.
     * The caller keeps jsValue.
     */
    private Object jsToJava(Object jsValue, Type type) {
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (cls == void.class || MarshallingUtils.isJsNull(jsValue)) {
            return null;
        } else if (cls == JSONObject.class) {
            return MarshallingUtils.dictionaryToJson((V8Object) jsValue);
        } else if (cls == PromiseFuture.class) {
            return promiseFuture((V8Object) jsValue, ((ParameterizedType) type).getActualTypeArguments());
        } else if (cls == AuthenticationError.class
                && !(jsValue instanceof V8Object && marshalledJavaObject((V8Object) jsValue) instanceof AuthenticationError)) {
            return AuthenticationErrorImpl.create(AuthenticationErrorCode.Internal, String.valueOf(jsValue), null);
        } else if (jsValue instanceof V8Object) {
            return MarshallingUtils.marshalJsValueToInterface((V8Object) jsValue, cls);
        }
        return jsValue;
    }

    private PromiseFuture<Object, Object> promiseFuture(V8Object promise, final Type[] outcomeTypes) {
        final PromiseFuture<Object, Object> future = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener(promise, new JsPromiseListener() {
            @Override
            public void accept(Object value) {
                try {
                    future.complete(jsToJava(value, outcomeTypes[0]));
                } finally {
                    release(value);
                }
            }

            @Override
            public void reject(Object reason) {
                try {
                    future.reject(jsToJava(reason, outcomeTypes[1]));
                } finally {
                    release(reason);
                }
            }
        });
        return future;
    }

    private static void release(Object jsValue) {
        if (jsValue instanceof Releasable) {
            ((Releasable) jsValue).release();
        }
    }

    /**
     * Calls the JS function named like the method, with the arguments marshalled to JS; script
     * errors reach the caller as AuthenticationError.
     */
    private class JsObjectInvocationHandler implements InvocationHandler {
        private final V8Object jsObject;

        JsObjectInvocationHandler(V8Object jsObject) {
            this.jsObject = jsObject;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == JsMarshallingProxy.class) {
                return jsObject;
            } else if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "JS " + proxy.getClass().getInterfaces()[0].getSimpleName();
                }
            }

            V8 runtime = jsObject.getRuntime();
            V8Array jsArgs = new V8Array(runtime);
            LinkedList<Object> jsArgValues = new LinkedList<>();
            try {
                for (Object arg : args != null ? args : new Object[0]) {
                    Object jsArg = javaToJs(arg, runtime);
                    jsArgValues.add(jsArg);
                    V8ObjectUtils.pushValue(runtime, jsArgs, jsArg);
                }
                Object result = MarshallingUtils.executeRaisingJSFunction(jsObject, method.getName(), jsArgs);
                try {
                    return jsToJava(result, method.getGenericReturnType());
                } finally {
                    release(result);
                }
            } finally {
                jsArgs.release();
                for (Object jsArg : jsArgValues) {
                    release(jsArg);
                }
            }
        }
    }
}
