package com.ts.mobile.tarsusmarshal;

/**
 * Told once when a hooked JS promise settles. The value is a JS value as J2V8 hands it over: a
 * V8Value argument is the listener's to release.
 */
public interface JsPromiseListener {
    void accept(Object value);

    void reject(Object reason);
}
