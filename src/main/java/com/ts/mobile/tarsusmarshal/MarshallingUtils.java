/*
 * Static hub that owns the marshalling state shared by the whole process: an object-id registry, a
 * Java-to-JS proxy manager, and a JS-to-Java proxy manager built on that same registry. Thin
 * static wrappers forward to these. The rest converts org.json trees to V8 values and back,
 * releasing every intermediate V8 handle, and attaches Java listeners to JS promises through a
 * pending-listener map. It also gives Java maps stable opaque handles so a map keeps one JS proxy,
 * resolves class prototypes by dotted path, and turns JS exceptions thrown by called functions
 * into AuthenticationErrors.
 */
package com.ts.mobile.tarsusmarshal;

import android.content.Context;
import android.location.Location;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8RuntimeException;
import com.eclipsesource.v8.V8ScriptExecutionException;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The purpose of this class is to maintain all the state that marshalling and unmarshalling
// needs to track, such as objectIdRegistry, to orchestrate actions like custom marshalling/unmarshalling
// functions, and host marshal and unmarshal arbitrary JS values.

public class MarshallingUtils {
    /**
     * Declared first because static initializers run in textual order, so the registry exists
     * before the JS-to-Java manager below receives it.
     */
    private static MarshalledObjectIdRegistry objectIdRegistry = new MarshalledObjectIdRegistry();
    private static JavaToJsProxyManager javaToJsProxyManager = new JavaToJsProxyManager();
    /**
     * Shares the id registry, so ids registered through registerJavaObjectId can be resolved by
     * this manager too.
     */
    private static JsToJavaProxyManager jsToJavaProxyManager = new JsToJavaProxyManager(objectIdRegistry);

    public static String registerJavaObjectId(Object underlyingObject) {
        return objectIdRegistry.registerJavaObjectId(underlyingObject);
    }

    public static Object lookupObjectReference(String objectId) {
        return objectIdRegistry.lookupObjectId(objectId);
    }

    public static V8Object marshalInterfaceToJsValue(Object interfaceValue, V8 jsRuntime) {
        return javaToJsProxyManager.marshalInterfaceToJsValue(interfaceValue, jsRuntime);
    }

    public static Object marshalJsValueToInterface(V8Object jsValue, Class<?> interfaceClass) {
        // Passes no interface name and does not force a new object, leaving both choices to the
        // JS-to-Java manager.
        return jsToJavaProxyManager.marshalJsValueToInterface(jsValue, interfaceClass, null, false);
    }

    public static Object marshalJsValueToInterface(V8Object jsValue, Class<?> interfaceClass, String tarsusInterfaceName, boolean forceCreateNewObject) {
        return jsToJavaProxyManager.marshalJsValueToInterface(jsValue, interfaceClass, tarsusInterfaceName, forceCreateNewObject);
    }

    /**
     * The listener is called once, with the fulfilled value or the rejection reason as the first
     * callback argument, and is dropped from the pending map at that moment.
     */
    public static void hookPromiseListener(V8Object promiseObject, final JsPromiseListener listener)  {

        // Each hook gets its own key, so one listener hooked on two promises hears both.
        final String newObjectId = "tarsus:pcid:" + (++lastHookedListenerId);

        // While the promise is pending, this static map is what keeps the listener reachable.
        hookedListenerIds.put(newObjectId,listener);

        // Calling the 'then' function of the promise object:
        //    promise.then((v)=>finalizerhook(v),(e)=>finalizerhook(e));

        V8Function promiseAcceptFunction = new V8Function(promiseObject.getRuntime(), new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                // remove both returns the listener and drops its entry; a promise settles only
                // once, so only one of the two callbacks ever runs for a given id.
                hookedListenerIds.remove(newObjectId).accept(parameters.get(0));
                return null;
            }
        });

        V8Function promiseRejectFunction = new V8Function(promiseObject.getRuntime(), new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                hookedListenerIds.remove(newObjectId).reject(parameters.get(0));
                return null;
            }
        });

        // then() receives the accept function as its fulfilment handler and the reject function as
        // its rejection handler, in that order.
        V8Array args = new V8Array(promiseObject.getRuntime())
                .push(promiseAcceptFunction)
                .push(promiseRejectFunction);

        ((V8Object) promiseObject.executeFunction("then", args)).release();

        // Only the Java-side handles are released here; then() has already registered the
        // functions with the promise inside the runtime.
        promiseAcceptFunction.release();
        promiseRejectFunction.release();
        args.release();
    }

    /**
     * Maps one org.json value to what V8 can store. Arrays and objects become new V8 values that
     * the caller must release, a Byte becomes an Integer, the JSON null sentinel becomes Java
     * null, and anything else is returned unchanged.
     */
    private static Object jsonObjectToJsObject(Object objVal, V8 runtime) {
        if (objVal instanceof JSONArray) {
            // object is a JSON array
            return jsonToArray((JSONArray)objVal, runtime);
        } else if (objVal instanceof JSONObject) {
            // object is a JSON object
            return jsonToDictionary((JSONObject)objVal, runtime);
        } else if (objVal instanceof Byte) {
            // v8 doesn't handle marshalling byte but can handle int.
            return ((Byte)objVal).intValue();
        } else if (objVal == JSONObject.NULL) {
            return null;
        } else {
            // The other JSON types are all objects so no need for translation
            return objVal;
        }
    }

    /**
     * The caller owns the returned array. If any element fails, the partly built array is released
     * and a RuntimeException carries the cause.
     */
    private static V8Array jsonToArray(JSONArray jsonArray, V8 runtime) {
        V8Array objArray = new V8Array(runtime);
        LinkedList<Releasable> subobjects = new LinkedList<>();
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                // opt returns the raw element without throwing for this in-range index.
                Object objVal = jsonObjectToJsObject(jsonArray.opt(i), runtime);
                if (objVal instanceof Releasable) {
                    subobjects.add((Releasable)objVal);
                }
                V8ObjectUtils.pushValue(runtime, objArray, objVal);
            }
        } catch (Exception e) {
            objArray.release();
            throw new RuntimeException("Can't marshal json array to JS value.", e);
        } finally {
            // Expect V8ObjectUtils.pushValue() to retain sub-objects using twin() (i.e. recursively), so can safely
            // release all intermediate allocations.
            for (Releasable subobject: subobjects) {
                // Runs on success and failure alike, so nested arrays and objects made for
                // elements never outlive this call.
                subobject.release();
            }
        }
        return objArray;
    }

    /**
     * A null input yields null. Each value is converted first and then stored through the add
     * overload for its boxed type.
     */
    public static V8Object jsonToDictionary(JSONObject jsonObject, V8 runtime) {
        if (jsonObject == null) {
            return null;
        }
        V8Object objDictionary = new V8Object(runtime);
        LinkedList<Releasable> subobjects = new LinkedList<>();
        try {
            Iterator<String> keysItr = jsonObject.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object objVal = jsonObjectToJsObject(jsonObject.opt(key), runtime);
                if (objVal instanceof Releasable) {
                    subobjects.add((Releasable) objVal);
                }

                if (objVal instanceof Long) {
                    objDictionary.add(key, ((Long)objVal).longValue());
                } else if (objVal instanceof Integer) {
                    objDictionary.add(key, ((Integer)objVal).intValue());
                } else if (objVal instanceof Boolean) {
                    objDictionary.add(key, ((Boolean)objVal).booleanValue());
                } else if (objVal instanceof Double) {
                    objDictionary.add(key,((Double)objVal).doubleValue());
                } else if (objVal instanceof Float) {
                    objDictionary.add(key, ((Float)objVal).floatValue());
                } else if (objVal instanceof String) {
                    objDictionary.add(key, (String)objVal);
                } else if (objVal instanceof V8Value) {
                    objDictionary.add(key,(V8Value)objVal);
                } else if (objVal == null) {
                        // The cast picks the V8Value overload; a bare null would be ambiguous
                        // between that and the String overload.
                        objDictionary.add(key,(V8Value)null);
                } else {
                    // Any other boxed type fails here; the exception is caught below, where the
                    // object is released and the error wrapped.
                    throw new Exception("Unexpected object type in JSON structure: " + objVal.getClass().getCanonicalName());
                }
            }
        } catch (Exception e) {
            objDictionary.release();
            throw new RuntimeException("Can't marshal json object to JS value.", e);
        } finally {
            // Expect V8Object.add() to retain sub-objects using twin() (i.e. recursively), so can safely
            // release all intermediate allocations.
            for (Releasable subobject: subobjects) {
                subobject.release();
            }
        }
        return objDictionary;
    }
    /**
     * Java null and JS undefined both become null. V8Array is tested before V8Object because an
     * array is also a V8Object and would otherwise be read as a dictionary.
     */
    private static Object jsObjectToJson(Object jsObject) {
        // v8 marshals null as type Object
        if (jsObject == null || ((jsObject instanceof V8Value) && ((V8Value) jsObject).isUndefined())) {
            return null;
        } else if (jsObject instanceof V8Array) {
            // object is an array
            return arrayToJson((V8Array)jsObject);
        } else if (jsObject instanceof V8Object) {
            // object is a JSON object
            return dictionaryToJson((V8Object) jsObject);
        } else if (jsObject instanceof Boolean ||
                jsObject instanceof Double ||
                jsObject instanceof Float ||
                jsObject instanceof Integer ||
                jsObject instanceof Long ||
                jsObject instanceof String) {
        // The other JSON types are all primitives so no need for translation
            return jsObject;
        } else {
            throw new RuntimeException("Unexpected type in JSON marshallig: " + jsObject.getClass().getCanonicalName());
        }
    }

    /**
     * Each element fetched with get is released after conversion, even when conversion throws, so
     * the array holds no extra handles afterwards.
     */
    private static JSONArray arrayToJson(V8Array jsArray) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < jsArray.length(); ++i) {
            Object element = jsArray.get(i);
            try {
                jsonArray.put(jsObjectToJson(element));
            } finally {
                if (element instanceof Releasable)
                    ((Releasable) element).release();
            }
        }
        return jsonArray;
    }

    /**
     * Null or undefined input yields null. Android's JSONObject.put removes the key when given
     * null, so keys whose value is null or undefined are absent from the result.
     */
    public static JSONObject dictionaryToJson(V8Object jsObject) {
        if (jsObject == null || jsObject.isUndefined()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : jsObject.getKeys()) {
                Object value = jsObject.get(key);
                try {
                    jsonObject.put(key, jsObjectToJson(value));
                } finally {
                    if (value instanceof Releasable) {
                        ((Releasable) value).release();
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Can't marshal a JSON dictionary", e);
        }
        return jsonObject;
    }

    /**
     * The argument must be a V8Object or the cast fails. Coordinates are copied only when both
     * latitude and longitude exist; otherwise the Location keeps its default coordinates of zero.
     */
    public static Location locationFromJsValue(Object jsLocation) {
        V8Object locationObject = (V8Object)jsLocation;
        final Location location = new Location("TransmitSDKXm"); // we don't really have an Android Location Provider

        if (!locationObject.isUndefined() && locationObject.contains("latitude") && locationObject.contains("longitude")) {
            location.setLatitude(locationObject.getDouble("latitude"));
            location.setLongitude(locationObject.getDouble("longitude"));
        }

        return location;
    }

    public static V8Value jsValueFromLocation(Location javaLocation, V8 jsRuntime) {
        return new V8Object(jsRuntime);
    }

    public static Context androidAppContextFromJsValue(Object jsValue) {
        return null;
    }

    /**
     * Unmarshals to an opaque handle and returns the map it wraps, or null when unmarshalling
     * yields null.
     */
    public static Map<String,Object> canonicalMapJsValueToObject(V8Object mapJsValue) {
        OpaqueObjectHandle handle = (OpaqueObjectHandle)marshalJsValueToInterface(mapJsValue, OpaqueObjectHandle.class);
        return (handle != null ? (Map<String,Object>)handle.getUnderlyingObject() : null);
    }

    /**
     * Handles are keyed by the identity hash of their map and held weakly. The WeakHashMap records
     * which handles are still alive (a handle compares by identity, a map by its contents), so the
     * two sizes differ once a handle has been collected.
     */
    private static HashMap<Integer,WeakReference<OpaqueObjectHandle>> opaqueObjectHandles = new HashMap<>();
    private static WeakHashMap<Object, Integer> opaqueObjectIdentities = new WeakHashMap<>();

    /**
     * An existing live handle is reused for the same map identity. Because the Java-to-JS manager
     * caches proxies per object, reuse gives the same map the same JS proxy on every call.
     */
    public static V8Value canonicalMapObjectToJsonValue(Map<String, Object> mapObject, V8 jsRuntime) {
        WeakReference<OpaqueObjectHandle> ref = opaqueObjectHandles.get(System.identityHashCode(mapObject));
        OpaqueObjectHandle handle = (ref != null ? ref.get() : null);

        // Either no handle was ever made for this map or its weak reference has been cleared.
        if (handle == null) {
            handle = new OpaqueObjectHandle(mapObject);
            opaqueObjectHandles.put(System.identityHashCode(mapObject),new WeakReference<OpaqueObjectHandle>(handle));
            opaqueObjectIdentities.put(handle, System.identityHashCode(mapObject));
        }

        // Example: with 3 stored handles and 2 live identities, the one id without a live handle is
        // removed.
        if (opaqueObjectIdentities.size() != opaqueObjectHandles.size()) {
            // clean up deleted objects
            Log.d(TAG, "Cleaning up opaqueObjectHandles; before cleanup " + opaqueObjectHandles.size());
            // Ids left after removing every live identity are the ones whose handles were
            // collected.
            Set<Integer> deletedKeys = new HashSet<>(opaqueObjectHandles.keySet());
            deletedKeys.removeAll(opaqueObjectIdentities.values());
            for (Integer deletedId: deletedKeys) {
                opaqueObjectHandles.remove(deletedId);
            }
            Log.d(TAG, "Cleaning up opaqueObjectHandles; after cleanup " + opaqueObjectHandles.size() + " / " + opaqueObjectIdentities.size());
        }

        return javaToJsProxyManager.marshalInterfaceToJsValue(handle,jsRuntime);
    }

    /**
     * Walks from the global object through each dotted segment. For example, class "Foo" in
     * package "a.b" is resolved as a, then b, then Foo, then prototype. The caller owns the
     * returned object.
     */
    public static V8Object getPrototypeForClass(String jsClassName, String packageName, V8 runtime) {
        V8Object current = runtime.twin();
        String fullJsClassName = packageName + "." + jsClassName + ".prototype";
        for (String jsIdentifier : fullJsClassName.split("\\.")) {
            V8Object member = current.getObject(jsIdentifier);
            // Each intermediate handle, including the initial twin of the global object, is
            // released once its member has been read.
            current.release();
            if (member != null && !member.isUndefined()) {
                current = member;
            }
            else {
                throw new RuntimeException("Cannot find prototype for class " + jsClassName + " in package " +  packageName);
            }
        }
        return current;
    }

    /**
     * Treats both Java null and a JS undefined object as null.
     */
    public static boolean isJsNull(Object jsObj) {
        return jsObj == null || ((jsObj instanceof V8Object) && ((V8Object)jsObj).isUndefined());
    }

    /*
        Call the given JS function with the given parameters and manage exceptions.
     */

    private static Pattern jsExceptionPattern = Pattern.compile("^tarsus:[0-9]+: AuthenticationError<([a-zA-Z0-9_]+), (.*), (\\{.*\\})>$");
    private static String TAG = Log.getLogTag(MarshallingUtils.class);

    /**
     * Returns the function's result, which the caller owns. A script exception matching the
     * pattern becomes an AuthenticationError with its own code, message and JSON data; other
     * script and runtime failures become Internal errors.
     */
    public static Object executeRaisingJSFunction(V8Object jsObject, String functionName, V8Array args) {
        try {
            return jsObject.executeFunction(functionName,args);
        } catch (V8ScriptExecutionException caughtJavascriptScriptException) {

            // For "tarsus:12: AuthenticationError<Internal, bad input, {}>", group 1 is
            // "Internal", group 2 is "bad input" and group 3 is "{}".
            Matcher m = jsExceptionPattern.matcher(caughtJavascriptScriptException.getMessage());
            if(m.find() && m.matches()) {
                JSONObject errorData = null;
                String errorDataString = m.group(3);

                try {
                    // If the data is not valid JSON, the failure is only logged and the error is
                    // raised with null data.
                    errorData = new JSONObject(errorDataString);
                } catch (JSONException e) {
                    Log.e(TAG, String.format("Failed to parse error json data from string '%s'", errorDataString), e);
                }

                // valueOf throws IllegalArgumentException when group 1 does not name an
                // AuthenticationErrorCode constant.
                throw AuthenticationErrorImpl.create(AuthenticationErrorCode.valueOf(m.group(1)), m.group(2), errorData);
            } else {
                throw AuthenticationErrorImpl.create(AuthenticationErrorCode.Internal,"Unhandled JS script exception: " + caughtJavascriptScriptException.toString(), null);
            }
        } catch (V8RuntimeException caughtJavascriptRuntimeException) {
            // Catches the remaining V8 runtime failures; script execution exceptions, a subclass,
            // are caught by the earlier clause.
            Log.e(TAG,"Caught JS runtime exception",caughtJavascriptRuntimeException);
            throw AuthenticationErrorImpl.create(AuthenticationErrorCode.Internal,"Caught JS runtime exception: " + caughtJavascriptRuntimeException.toString(), null);
        }
    }

    /**
     * Listeners waiting on promises, keyed by their hook id, each removed when its promise
     * settles.
     */
    private static HashMap<String,JsPromiseListener> hookedListenerIds = new HashMap<>();
    /**
     * Starts at zero and is pre-incremented, so the first hook id is "tarsus:pcid:1".
     */
    private static long lastHookedListenerId;
}
