package com.ts.test;

import com.eclipsesource.v8.V8;

import org.junit.Assume;

/**
 * J2V8 has a native library for Linux x86_64 only: elsewhere a test that asks for a runtime is
 * skipped.
 */
public final class V8Runtimes {
    public static V8 create() {
        assumeAvailable();
        return V8.createV8Runtime();
    }

    public static void assumeAvailable() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("J2V8 runs on Linux x86_64 only", "amd64".equals(arch) || "x86_64".equals(arch));
    }
}
