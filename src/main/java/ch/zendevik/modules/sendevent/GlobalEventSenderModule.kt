/*
 * Lets native code emit named events to JS listeners through the React context, which constructing
 * this module stores in ContextHolder.
 */
package ch.zendevik.modules.sendevent

import ch.zendevik.utils.ContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

class GlobalEventSenderModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    init {
        ContextHolder.reactContext = context
    }

    override fun getName() = "GlobalEventSenderModule"

    companion object {
        fun sendGlobalEvent(name: String, data: WritableMap) {
            // With no stored context, whether before the module is created or after
            // ContextHolder.onDestroy, the event is silently dropped.
            ContextHolder.reactContext?.getJSModule(RCTDeviceEventEmitter::class.java)?.emit(name, data)
        }
    }
}
