// Stand-in for React Native's core module interfaces.
package com.facebook.react.modules.core

interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}

class DeviceEventManagerModule {
    /**
     * In React Native this is a JavaScriptModule proxied to JS.
     */
    fun interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}
