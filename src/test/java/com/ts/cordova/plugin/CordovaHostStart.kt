package com.ts.cordova.plugin

import com.ts.test.SdkTestRunner
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * The start of the Cordova plugin: runs the host and sends it the calls of the JSON file named by
 * the `calls` property (an array of `[action, args]`), printing what the plugin answers and what
 * the screen shows after each:
 * `mvn -q test -Dtest=CordovaHostStart -Dcalls=examples/cordova-calls.json`
 */
@RunWith(SdkTestRunner::class)
class CordovaHostStart {
    @Test
    fun run() {
        val calls = JSONArray(File(System.getProperty("calls", "examples/cordova-calls.json")).readText())
        val host = CordovaHost()
        println("Cordova host ${host.activity.javaClass.superclass.simpleName} at ${host.activity.url}")
        for (i in 0 until calls.length()) {
            val call = calls.getJSONArray(i)
            val sent = host.exec(call.getString(0), call.optJSONArray(1) ?: JSONArray())
            println("> ${sent.action} ${sent.args.toString().replace("\\/", "/")}")
            sent.results.forEach { println("< $it") }
            println("  screen: ${host.screen()}")
        }
        host.close()
    }
}
