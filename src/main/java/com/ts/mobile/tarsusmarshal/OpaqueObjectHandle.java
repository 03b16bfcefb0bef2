package com.ts.mobile.tarsusmarshal;

import java.util.Map;

/**
 * Carries a Java map (a client context) through JS unchanged: JS holds the handle's proxy and can
 * only hand it back.
 */
public class OpaqueObjectHandle {
    public static final String __tarsusInterfaceName = "OpaqueObjectHandle";

    private final Map<String, Object> underlyingObject;

    public OpaqueObjectHandle(Map<String, Object> underlyingObject) {
        this.underlyingObject = underlyingObject;
    }

    public Object getUnderlyingObject() {
        return underlyingObject;
    }
}
