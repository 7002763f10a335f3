// Stand-in for React Native's bridge: no JS runs, so events emitted to JS are kept in jsEvents.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    internal var nativeModules: List<NativeModule> = emptyList()
    val jsEvents = ArrayList<Pair<String, Any?>>()

    fun <T : NativeModule> getNativeModule(type: Class<T>): T? = nativeModules.filterIsInstance(type).firstOrNull()

    /**
     * Only RCTDeviceEventEmitter survives this cast, while React Native proxies any JS module
     * interface.
     */
    fun <T> getJSModule(type: Class<T>): T = type.cast(RCTDeviceEventEmitter { name, data -> jsEvents.add(name to data) })
}

interface NativeModule {
    fun getName(): String
}

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

annotation class ReactMethod

interface JavaScriptExecutorFactory

class WritableMap : HashMap<String, Any?>() {
    fun putString(key: String, value: String?) {
        put(key, value)
    }
}

object Arguments {
    fun createMap() = WritableMap()
}
