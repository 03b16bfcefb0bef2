package com.ts.mobile.tarsusmarshal;

import com.eclipsesource.v8.V8Object;

/**
 * A Java object that stands for a JS object; marshalling it back to JS gives that JS object.
 */
public interface JsMarshallingProxy {
    /**
     * @return the proxy's own handle; callers that keep it take a twin.
     */
    V8Object getUnderlyingJsObject();
}
