package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.common.internal.core.logger.Log;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Maintains a map of (weakly-referenced) Java objects to their JS-marshalled counterparts, so
 * that a given Java object is always represented by the same JS counterpart.  This ensures
 * intra-call identity.
 */
public class JavaToJsProxyManager {
    /**
     * Factories are cached per Tarsus interface name, so the package search and reflection run
     * once per name.
     */
    private HashMap<String, JavaToJsProxyFactory<?>> javaToJsProxyFactory = new HashMap<>();
    /**
     * Keys are held weakly and values are weak V8 handles. A cached proxy can therefore be
     * released by V8 and is discarded when looked up.
     */
    private WeakHashMap<Object, V8Object> javaToJsProxies = new WeakHashMap<>();

    /**
     * Produces a JS representation of a SDK object or null if the input is null.
     *
     * @param interfaceValue a (usually marshalled) Java object; may be null
     * @param jsRuntime a JS runtime.
     * @return a non-released V8Object or null
     */
    public V8Object marshalInterfaceToJsValue(Object interfaceValue, V8 jsRuntime) {
        Log.d(TAG, "Number of recorded Java-to-JS proxies: " + javaToJsProxies.size() );

        if (interfaceValue == null) {
            return null;
        }

        // An object that already wraps a JS value is unwrapped instead of proxied again, so a JS
        // object round-trips to itself.
        if (interfaceValue instanceof JsMarshallingProxy) {
            return ((JsMarshallingProxy) interfaceValue).getUnderlyingJsObject().twin();
        }

        V8Object existingProxy = javaToJsProxies.get(interfaceValue);

        if (existingProxy != null) {
            if (!existingProxy.isReleased()) {
                // The caller gets its own twin and must release it; the cached handle stays owned
                // by the map.
                return existingProxy.twin();
            } else {
                javaToJsProxies.remove(interfaceValue);
            }
        }

        String tarsusInterfaceName = getTarsusInterfaceName(interfaceValue);
        try {
            V8Object ret = getProxyFactoryForInterfaceName(tarsusInterfaceName).
                    marshalJavaToJsRuntime(jsRuntime, interfaceValue);

            // Only a weak twin is cached, so the map does not keep the JS object alive; ret itself
            // goes to the caller.
            javaToJsProxies.put(interfaceValue, (V8Object) ret.twin().setWeak());

            return ret;

        } catch (Exception e) {
            // Any factory or marshalling failure, including a missing factory class, becomes an
            // unchecked exception naming the interface.
            throw new RuntimeException("JavaToJsProxy instantiation failed for " + tarsusInterfaceName, e);
        }
    }

    private JavaToJsProxyFactory getProxyFactoryForInterfaceName(String tarsusInterfaceName)
            throws IllegalAccessException, InstantiationException {
        JavaToJsProxyFactory factory = javaToJsProxyFactory.get(tarsusInterfaceName);
        if (factory == null) {

            // For example, interface name "Foo" gives class name "JavaToJsProxyFactoryFoo".
            String factoryClassName = "JavaToJsProxyFactory" + tarsusInterfaceName;
            Class<?> factoryClass = null;

            String[] searchPackagePrefixes = {
                    "com.ts.mobile.tarsusmarshal.sdk.",
                    "com.ts.mobile.tarsusmarshal.sdkhost.",
                    "com.ts.mobile.tarsusmarshal.",
                    "com.ts.mobile.tarsusmarshal.tarsusplugin."
            };

            // There is no break, so every prefix is tried. A failed lookup leaves factoryClass
            // unchanged, so the last listed package that has the class wins.
            for (String prefix: searchPackagePrefixes) {
                try {
                    factoryClass = Class.forName(prefix + factoryClassName);
                } catch (ClassNotFoundException e) {
                    // ignore, will check once the for loop is over
                }
            }

            if (factoryClass == null) {
                throw new RuntimeException("Tarsus marshalling error; can't find proxy factory class for " +
                        tarsusInterfaceName);
            }
            factory = (JavaToJsProxyFactory) factoryClass.newInstance();
            javaToJsProxyFactory.put(tarsusInterfaceName, factory);
        }
        return factory;
    }

    private static String TAG = JavaToJsProxyManager.class.getCanonicalName();

    /**
     * Reads the static field __tarsusInterfaceName from the most derived interface declaring it.
     * The search covers the object's class and all its superclasses.
     */
    private String getTarsusInterfaceName(Object interfaceValue) {
        try {
            Class<?> interfaceValueClass = interfaceValue.getClass();

            // Find the Java interface objects implements closest to object's Java class; we're going to have to
            // do this because the object may implement two distinct Java interfaces (like Authenticator and
            // AuthenticatorUI) which represent the same JS object but the proxy mechanism can only use one
            // of the JS interfaces they implement, to the correct (Java) proxy object is selected based on the
            // JS interface name (the implicit assumption being that if they represent the same JS object it doesn't
            // matter which one we use to identify the Java proxy).

            String tarsusInterfaceName = null;
            Class<?> bestInterfaceClass = null;
            Class<?> candidateClass = interfaceValueClass;
            while (candidateClass != null) {
                for (Class<?> candidateInterfaceClass: candidateClass.getInterfaces()) {
                    // A found interface replaces the current best only if it extends it. Among
                    // unrelated interfaces, the first one with the field is kept.
                    if (bestInterfaceClass == null || bestInterfaceClass.isAssignableFrom(candidateInterfaceClass)) {
                        // This is the first or the most derived interface seen so far, remember it
                        String candidateTarsusInterfaceName = null;
                        try {
                            // Interface fields are static, so the argument passed to get is
                            // ignored.
                            candidateTarsusInterfaceName = (String) candidateInterfaceClass.getField("__tarsusInterfaceName").get(interfaceValue.getClass());
                            bestInterfaceClass = candidateInterfaceClass;
                            tarsusInterfaceName = candidateTarsusInterfaceName;
                        } catch (NoSuchFieldException e) {
                            // ignore, may not be a tarsus interface
                        }
                    }
                }
                candidateClass = candidateClass.getSuperclass();
            }

            if (tarsusInterfaceName != null) {
                return tarsusInterfaceName;
            } else {
                // Fallback: the field as declared or inherited on the object's class itself.
                return (String) interfaceValue.getClass().getField("__tarsusInterfaceName").get(interfaceValue.getClass());
            }
        } catch(Exception e) {
            // Any reflection failure, including the field being absent everywhere, ends up here
            // without the cause attached.
            throw new RuntimeException("Can't retrieve tarsus interface name from marshalled object.");
        }
    }
}
