/*
 * Stand-in for the SDK core: the vendor's script engine, its scripts and its server can't be had,
 * so this engine builds TarsusSdk, which keeps the server's state on the device (see README).
 */
package com.ts.mobile.tarsus;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TarsusEngine
{
	/**
	 * The application the SDK runs in, read by reflection by the UI library. Everything of the
	 * stand-in that needs a context reads it here.
	 */
	public static Context context;

	private final Context mContext;
	private V8 mRuntime;

	public TarsusEngine(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void init() {
		context = mContext;
	}

	public TarsusSdk createSdkInstance() {
		return new TarsusSdk(this);
	}

	/**
	 * Made on first use: only script plugins need it, and J2V8's native library exists for Linux
	 * x86_64 alone.
	 */
	public synchronized V8 getRuntime() {
		if (mRuntime == null) {
			mRuntime = V8.createV8Runtime();
		}
		return mRuntime;
	}

	public void readAndEvaluateJSScript(String name) throws IOException {
		try (InputStream is = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// Named "tarsus", so script errors take the form MarshallingUtils.executeRaisingJSFunction reads.
			getRuntime().executeVoidScript(new String(out.toByteArray(), StandardCharsets.UTF_8), "tarsus", 0);
		}
	}

	/**
	 * Runs the JS class's constructor (package.Class) on a new object, with the native peer's proxy
	 * (or null), and hands the object to Java as the interface.
	 */
	public Object instantiateNativeObjectFromJSClassName(String jsClassName, Class<?> iface, V8Object nativePeerProxy) {
		V8 runtime = getRuntime();
		int dot = jsClassName.lastIndexOf('.');
		V8Object prototype = MarshallingUtils.getPrototypeForClass(jsClassName.substring(dot + 1), jsClassName.substring(0, dot), runtime);
		V8Object objectClass = runtime.getObject("Object");
		V8Array createArgs = new V8Array(runtime).push(prototype);
		V8Object instance = objectClass.executeObjectFunction("create", createArgs);
		V8Array constructorArgs = new V8Array(runtime).push(nativePeerProxy);
		V8Function constructor = (V8Function) prototype.getObject("constructor");
		try {
			constructor.call(instance, constructorArgs);
			return MarshallingUtils.marshalJsValueToInterface(instance, iface);
		} finally {
			for (com.eclipsesource.v8.Releasable handle : new com.eclipsesource.v8.Releasable[] {
					constructor, constructorArgs, instance, createArgs, objectClass, prototype }) {
				handle.release();
			}
		}
	}
}
