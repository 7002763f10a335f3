/*
 * Process-wide slot for the current React context; onDestroy clears the reference.
 */
package ch.zendevik.utils

import com.facebook.react.bridge.ReactApplicationContext

object ContextHolder {

    var reactContext: ReactApplicationContext? = null

    fun onDestroy() {
        reactContext = null
    }
}
