/*
 * Exposes resizeScreen to JS, which maps the type name to a ScreenSize and passes it with the size
 * to the callback.
 */
package ch.zendevik.modules.resizeScreen

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** type is a ScreenSize name; dynamicSize is in dp. */
class ResizeScreenModule(context: ReactApplicationContext, private val resize: (ScreenSize, Int) -> Unit) :
    ReactContextBaseJavaModule(context) {

    override fun getName() = "ResizeScreenModule"

    /**
     * valueOf is case-sensitive and throws for any other name.
     */
    @ReactMethod
    fun resizeScreen(type: String, dynamicSize: Int) = resize(ScreenSize.valueOf(type), dynamicSize)
}
