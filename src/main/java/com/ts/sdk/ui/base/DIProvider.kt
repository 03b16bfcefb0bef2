/*
 * Keeps one shared map from string keys to objects, reached through injector, so callers register
 * and look up single instances by tag or by canonical class name. Classes registered by type alone
 * are built by reflection through their public no-arg constructor.
 */
package com.ts.sdk.ui.base

import timber.log.Timber

/**
 * Simple DI Provider
 * use [addInstance] to store an instance byClass (can be casted while requesting) byTag
 * use [requestInstance] retrieve
 */
class DIProvider private constructor() {

    private val instancesMap: MutableMap<String, Any> = hashMapOf()

    fun <T : Any> addInstance(clazz: Class<T>): T =
        clazz.getConstructor().newInstance().apply {
            addInstance(clazz.canonicalName!!, this)
        }

    /**
     * Keys by the runtime class, so an instance registered here is not found by requesting its
     * interface or supertype.
     */
    fun <T : Any> addInstance(instance: T) = addInstance(instance.javaClass, instance)

    fun <T : Any> addInstance(clazz: Class<T>, instance: T) = addInstance(clazz.canonicalName!!, instance)

    fun <T : Any> addInstance(tag: String, instance: T) {
        try {
            instancesMap[tag] = instance
        } catch (e: Exception) {
            Timber.d("Failed to create class of type %s. reason: %s", tag, e.message)
        }
    }

    fun <T : Any> requestOrCreateInstance(clazz: Class<T>): T =
        requestInstance(clazz.canonicalName!!) ?: addInstance(clazz)

    fun <T : Any> requestInstance(clazz: Class<T>): T? = requestInstance(clazz.canonicalName!!)

    /**
     * The cast to T is unchecked, so a wrong type shows up only where the caller uses the result.
     */
    fun <T : Any> requestInstance(tag: String): T? = instancesMap[tag]?.let { it as T }

    fun <T : Any> remove(clazz: Class<T>) = remove(clazz.canonicalName!!)

    fun remove(tag: String) {
        instancesMap.remove(tag)
    }

    companion object {
        val injector = DIProvider()
    }
}
