/*
 * Loads a plugin by name from an Android XML resource whose name is the plugin name with dots and
 * hyphens turned into underscores. Recognised tags in that resource are collected into a map. A
 * named native class wins and is instantiated directly by reflection. Otherwise the named script
 * is evaluated in the engine, an optional native peer is created, and the peer's JS proxy is
 * passed to the engine to build the named JS class as a TarsusPlugin. Every failure surfaces as an
 * Internal AuthenticationError, and the resource parser is closed on all paths.
 */
package com.ts.mobile.tarsus;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import com.eclipsesource.v8.V8Object;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginNativePeer;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class TarsusPluginManager {
    /**
     * Tag names looked for in the plugin's XML resource; the text inside each such element becomes
     * its value.
     */
    private static final String PLUGIN_INFO_KEY_NATIVE_PEER_CLASS = "ts_sdk_plugin_js_class_native_peer";
    private static final String PLUGIN_INFO_KEY_JS_CLASS = "ts_sdk_plugin_js_class";
    private static final String PLUGIN_INFO_KEY_XMA_NAME = "ts_sdk_plugin_xma";
    private static final String PLUGIN_INFO_KEY_NATIVE_CLASS = "ts_sdk_plugin_native_class";
    /**
     * Used to look up the plugin resource and handed to the native peer when its JS proxy is
     * created.
     */
    private Context context;
    /**
     * Evaluates the plugin script and instantiates the JS plugin class; the peer proxy is built on
     * its runtime.
     */
    private TarsusEngine engine;

    public TarsusPluginManager(Context context, TarsusEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    /**
     * Every path either returns a plugin or throws, so the result is never null.
     */
    @NonNull
    public TarsusPlugin loadPlugin(String pluginName) throws AuthenticationError{
        //load config properties
        XmlResourceParser parser = null;
        try {
            // Full stops (.) and hyphens (-) are not valid in Android resource names, so they are
            // converted to underscores to obtain the resource name for the plugin.
            String resourceName = pluginName.replaceAll("[.\\-]", "_");
            // For example, "my.plugin-x" is looked up as "my_plugin_x"; getIdentifier yields 0
            // when no such xml resource exists.
            int id = context.getResources().getIdentifier(resourceName, "xml", context.getPackageName());
            if (id == 0) {
                String exceptionMessage = String.format("Failed to find XML resource file '%s' for plugin name '%s'",
                        resourceName,
                        pluginName);
                Log.e(TAG, exceptionMessage);
                throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, exceptionMessage);
            }
            parser = context.getResources().getXml(id);
            HashMap<String, String> props = new HashMap<>();
            //collect all values in map
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String startTag = parser.getName();
                    switch (startTag) {
                        case PLUGIN_INFO_KEY_NATIVE_CLASS:
                        case PLUGIN_INFO_KEY_XMA_NAME:
                        case PLUGIN_INFO_KEY_JS_CLASS:
                        case PLUGIN_INFO_KEY_NATIVE_PEER_CLASS:
                            // nextText leaves the parser on the element's end tag, which the
                            // next() call below steps past; a repeated tag overwrites the earlier
                            // value.
                            props.put(parser.getName(), parser.nextText());
                            break;
                        default:
                            break;
                    }
                }
                parser.next();
            }

            //if native class key is there, load native plugin
            if (props.get(PLUGIN_INFO_KEY_NATIVE_CLASS) != null) {
                Log.d(TAG, String.format("Loading native plugin '%s'", pluginName));
                // A native class is used even when the JS keys are also present; it needs an
                // accessible no-argument constructor, and a class that is not a TarsusPlugin fails
                // the cast and is wrapped below.
                return (TarsusPlugin) Class.forName(props.get(PLUGIN_INFO_KEY_NATIVE_CLASS)).newInstance();
            } else if (props.get(PLUGIN_INFO_KEY_XMA_NAME) != null && props.get(PLUGIN_INFO_KEY_JS_CLASS) != null) {

                Log.d(TAG, String.format("Loading non-native plugin '%s'", pluginName));

                //load js and execute
                engine.readAndEvaluateJSScript(props.get(PLUGIN_INFO_KEY_XMA_NAME));

                //locate js class
                Log.d(TAG, String.format("Locating JS class '%s' for plugin '%s'",
                        props.get(PLUGIN_INFO_KEY_JS_CLASS),
                        pluginName));

                // Both stay null when no native peer tag is present, so the JS class is then
                // instantiated with a null proxy.
                TarsusPluginNativePeer nativePeer = null;
                V8Object nativePeerJsProxy = null;
                if (props.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS) != null) {
                    Log.d(TAG, String.format("Loading native peer %s for plugin %s",
                            props.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS),
                            pluginName));
                    Class<?> nativePeerClass = Class.forName(props.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS));
                    // The type is checked before instantiation, so a wrong class never has its
                    // constructor run.
                    if (!TarsusPluginNativePeer.class.isAssignableFrom(nativePeerClass)) {
                        String message = String.format("Plugin native peer class must be derived from '%s", TarsusPluginNativePeer.class.getName());
                        throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
                    }
                    nativePeer = (TarsusPluginNativePeer) nativePeerClass.newInstance();
                    nativePeerJsProxy = nativePeer.createJsProxy(context, engine.getRuntime());
                }
                return (TarsusPlugin) engine.instantiateNativeObjectFromJSClassName(props.get(PLUGIN_INFO_KEY_JS_CLASS),
                        TarsusPlugin.class,
                        nativePeerJsProxy);
            }
            // Reached when there is no native class and the script name or the JS class is
            // missing.
            throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, String.format("failed to load plugin '%s'", pluginName));
        } catch (AuthenticationError ae) {
            // Rethrown as-is so that errors raised above keep their own message instead of being
            // wrapped again.
            throw ae;
        } catch (Throwable t) {
            // Reflection, engine and parser failures, and also Errors since Throwable is caught,
            // are reported with the cause's message appended.
            String message = String.format("failed to load plugin '%s': %s", pluginName, t.getMessage());
            Log.e(TAG, message, t);
            throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
        } finally {
            // The parser is still null when the resource was not found or a failure came before
            // getXml.
            if (parser != null) {
                parser.close();
            }
        }
    }

    public static final String TAG = Log.getLogTag(TarsusPluginManager.class);
}
