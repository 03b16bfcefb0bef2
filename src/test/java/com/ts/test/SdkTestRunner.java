package com.ts.test;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every Robolectric test: J2V8's native library belongs to one class loader, so its
 * package stays out of Robolectric's sandbox and is shared by all tests. The SDK core stand-in and
 * the UI library are instrumented, so their one clock is Robolectric's (SystemClock.setCurrentTimeMillis
 * sets it).
 */
public class SdkTestRunner extends RobolectricTestRunner {
    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.eclipsesource.v8")
                .addInstrumentedPackage("com.ts.mobile.tarsus")
                .addInstrumentedPackage("com.ts.sdk.ui")
                .build();
    }
}
