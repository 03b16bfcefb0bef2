package com.ts.mobile.tarsusmarshal;

import java.util.HashMap;

/**
 * Ids by which JS refers to Java objects: a Java object's JS proxy carries its id, so the proxy
 * marshalled back to Java gives the object itself. JS may hand an id back at any time, so an
 * object stays registered for the life of the process.
 */
public class MarshalledObjectIdRegistry {
    private final HashMap<String, Object> objects = new HashMap<>();
    private long lastObjectId;

    public synchronized String registerJavaObjectId(Object javaObject) {
        String objectId = "tarsus:oid:" + (++lastObjectId);
        objects.put(objectId, javaObject);
        return objectId;
    }

    /**
     * @return the registered object, or null for an id this registry never gave out
     */
    public synchronized Object lookupObjectId(String objectId) {
        return objects.get(objectId);
    }
}
