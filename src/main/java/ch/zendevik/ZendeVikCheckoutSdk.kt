package ch.zendevik

import android.content.Context
import android.content.Intent
import android.util.Log
import ch.zendevik.activities.EXTRA_ANIMATION_TYPE
import ch.zendevik.activities.EXTRA_BASE_URL
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_TOKEN
import ch.zendevik.activities.MainReactActivity
import ch.zendevik.activities.SplashScreenActivity
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.enums.ThemeEnum
import ch.zendevik.event.OnResultEventListener
import ch.zendevik.event.ResultEvent
import org.json.JSONObject

/**
 * Constructor is private; the one shared instance is created through init and read by
 * MainReactActivity through instance.
 */
class ZendeVikCheckoutSdk private constructor(listener: OnResultEventListener) {

    val SDK_VERSION = "SDK_VERSION_PLACEHOLDER"

    private var lightTheme: JSONObject = JSONObject()
    private var darkTheme: JSONObject = JSONObject()

    private var customTheme: JSONObject = JSONObject()
    private var customBaseTheme: ThemeEnum = ThemeEnum.LIGHT

    private var isCustomThemeOverride = false

    private var animationType: AnimationEnum = AnimationEnum.SLIDE

    private var baseUrl: String = ""

    /**
     * MainReactActivity passes this to its native modules, so payment results reach the listener
     * given to init.
     */
    val resultEvent = ResultEvent().apply { setOnEventListener(listener) }

    companion object {

        var instance: ZendeVikCheckoutSdk? = null

        /**
         * Only the first call creates the instance. Later calls log an error and keep the first
         * listener.
         */
        fun init(listener: OnResultEventListener) {
            if (instance == null) {
                instance = ZendeVikCheckoutSdk(listener)
            } else {
                Log.e("MobileSDK", "SDK has already been initialized")
            }
        }
    }

    fun configureBaseUrl(url: String?) {
        url?.let { baseUrl = it }
    }

    /**
     * Sets the light theme that is passed to MainReactActivity
     * @param [light]
     */
    fun setLightTheme(light: JSONObject) {
        this.lightTheme = light
    }

    fun setDarkTheme(dark: JSONObject) {
        this.darkTheme = dark
    }

    /**
     * Sets the custom theme and its base theme that are passed to MainReactActivity
     * @param [custom]
     * @param [baseTheme]
     */
    fun setCustomTheme(custom: JSONObject?, baseTheme: ThemeEnum) {
        // A null custom theme becomes an empty object, so the schema always holds an object under
        // "custom".
        this.customTheme = custom ?: JSONObject()
        this.customBaseTheme = baseTheme
        // The flag is sent with the next launch and then cleared, so it applies to one launch
        // only.
        isCustomThemeOverride = true
    }

    /**
     * Sets the animation type that is passed to MainReactActivity
     * @param [type]
     */
    fun setAnimation(type: AnimationEnum) {
        this.animationType = type
    }

    /**
     * Method is used to launch mainReactActivity and pass render schemas + enums. Also launch the SplashScreenActivity
     * @param [token, context]
     */
    fun launch(token: String, context: Context) {
        // A blank or whitespace-only token starts no activity, and the exception is printed, not
        // rethrown.
        if (token.isBlank()) {
            try {
                throw IllegalArgumentException("You have to provide token.")
            } catch (iae: IllegalArgumentException) {
                iae.printStackTrace()
            }
        } else {
            // Call MainReactActivity here and send scheme/enums/token
            Intent(context, MainReactActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.putExtra(EXTRA_REACT_NATIVE_SDK_TOKEN, token)
                it.putExtra(EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS, getThemesSchemaJson())
                it.putExtra(EXTRA_ANIMATION_TYPE, animationType.type)
                it.putExtra(EXTRA_BASE_URL, baseUrl)
                context.startActivity(it)
            }

            // Started after MainReactActivity so it sits above it. Assigning flags replaces any
            // earlier ones before NO_ANIMATION is added.
            Intent(context, SplashScreenActivity::class.java).also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                it.putExtra("customerSchemasSplashScreen", getThemesSchemaJson())
                context.startActivity(it)
            }

            // Both intents already carry the schema with the flag set. A later launch sends false
            // unless setCustomTheme is called again.
            isCustomThemeOverride = false
        }
    }

    /**
     * Combines the light, dark and custom themes into one JSON string
     * @return the themes as a JSON string
     */
    private fun getThemesSchemaJson(): String{
        // Shape:
        // {"light":{..},"dark":{..},"custom":{},"customBase":<type>,"isCustomThemeOverride":false}.
        return JSONObject().apply {
            put("light", lightTheme)
            put("dark", darkTheme)
            put("custom", customTheme)
            put("customBase", customBaseTheme.type)
            put("isCustomThemeOverride", isCustomThemeOverride)
        }.toString()
    }

}
