package com.ts.mobile.tarsusplugin;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

/**
 * Native half of a script plugin: named in the plugin's XML, made with its public no-argument
 * constructor, and handed to the script class as the object createJsProxy returns.
 */
public interface TarsusPluginNativePeer
{
	public V8Object createJsProxy(Context context, V8 runtime);
};
