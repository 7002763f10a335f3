/*
 * Builds the SDK's React Native modules, each wrapping a lambda that JS triggers through a method.
 * Results go to the ResultEvent, payment codes to the Twint client and resize requests to the
 * resize callback. Each lambda reads the packager's field at call time instead of capturing the
 * object, so once onDestroy clears the fields, later calls from modules React still holds do
 * nothing.
 */
package ch.zendevik.modules

import ch.twint.payment.sdk.Twint
import ch.zendevik.event.ResultEvent
import ch.zendevik.modules.resizeScreen.ResizeScreenModule
import ch.zendevik.modules.resizeScreen.ScreenSize
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** The SDK's native modules; onDestroy lets go of what they reach through it. */
class RNModulesPackager(
    private var resultEvent: ResultEvent?,
    private var twint: Twint?,
    private var resizeScreen: ((ScreenSize, Int) -> Unit)?
) : ReactPackage {

    /**
     * Called when the React context is created. Constructing GlobalEventSenderModule also stores
     * that context in ContextHolder, which GlobalEventSenderModule.sendGlobalEvent needs.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        ResultModule(reactContext) { resultEvent?.onResult(it) },
        TwintModule(reactContext) { twint?.payWithCode(it) },
        ResizeScreenModule(reactContext) { type, size -> resizeScreen?.invoke(type, size) },
        GlobalEventSenderModule(reactContext)
    )

    fun onDestroy() {
        resultEvent = null
        twint = null
        resizeScreen = null
    }
}

class ResultModule(context: ReactApplicationContext, private val sendResult: (String) -> Unit) :
    ReactContextBaseJavaModule(context) {

    /**
     * JS finds each module under the name its getName returns.
     */
    override fun getName() = "ResultModule"

    @ReactMethod
    fun onResult(result: String) = sendResult(result)
}

class TwintModule(context: ReactApplicationContext, private val startPayment: (String) -> Unit) :
    ReactContextBaseJavaModule(context) {

    override fun getName() = "TwintModule"

    @ReactMethod
    fun payWithCode(code: String) = startPayment(code)
}
