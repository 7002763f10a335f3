/*
 * Robolectric tests that drive the checkout SDK end to end. Each test resets the singleton,
 * registers a listener that collects results and launches from a plain host activity. The tests
 * then inspect the started intents, the React root view, the checkout window's layout and the
 * events recorded on the React context. Checkout is built lazily from a fresh launch, so tests
 * that never read it start no checkout activity.
 */
package ch.zendevik

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import ch.zendevik.activities.MainReactActivity
import ch.zendevik.activities.SplashScreenActivity
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.enums.ThemeEnum
import ch.zendevik.modules.ResultModule
import ch.zendevik.modules.TwintModule
import ch.zendevik.modules.resizeScreen.ResizeScreenModule
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.soloader.SoLoader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.setQualifiers
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private val results = ArrayList<String>()
    /**
     * The app that launches checkout; JUnit creates a new test instance, and so a new host, for
     * every test.
     */
    private val host = buildActivity(Activity::class.java).setup().get()
    /**
     * Non-null once setUp has called init.
     */
    private val sdk get() = ZendeVikCheckoutSdk.instance!!
    /**
     * Created and set up only in tests that read it, from the first intent of a new launch.
     */
    private val checkout by lazy { buildActivity(MainReactActivity::class.java, launch()[0]).setup() }
    /**
     * The React root view is the first child of the content frame.
     */
    private val rootView get() = checkout.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    private val react get() = rootView.reactInstanceManager!!.currentReactContext!!
    /**
     * Window layout width and height, in pixels or MATCH_PARENT.
     */
    private val size get() = checkout.get().window.attributes.let { it.width to it.height }
    /**
     * Host display size in pixels, as width to height.
     */
    private val screen get() = host.resources.displayMetrics.let { it.widthPixels to it.heightPixels }

    @Before
    fun setUp() {
        SoLoader.setInTestMode()
        // Clearing the instance lets init create a fresh SDK for this test.
        ZendeVikCheckoutSdk.instance = null
        ZendeVikCheckoutSdk.init { results.add(it) }
    }

    private fun launch(token: String = "t1"): List<Intent> {
        sdk.launch(token, host)
        // nextStartedActivity pops the newest intent until none remain, so reversing the sequence
        // gives launch order: checkout first, splash second.
        return generateSequence { shadowOf(host).nextStartedActivity }.toList().reversed()
    }

    @Test
    fun secondInitKeepsFirstListener() {
        ZendeVikCheckoutSdk.init { results.add("second") }
        sdk.resultEvent.onResult("paid")
        assertEquals(listOf("paid"), results)
    }

    @Test
    fun settingsReachNextLaunchAndOverrideOnlyOnce() {
        sdk.setLightTheme(JSONObject("""{"a":1}"""))
        sdk.setDarkTheme(JSONObject("""{"b":2}"""))
        sdk.setCustomTheme(null, ThemeEnum.DARK)
        sdk.setAnimation(AnimationEnum.NONE)
        sdk.configureBaseUrl("https://pay.test")
        sdk.configureBaseUrl(null)
        val main = launch()[0]
        // Expected JSON prefix; only the trailing override flag differs between the two launches.
        val schema = """{"light":{"a":1},"dark":{"b":2},"custom":{},"customBase":"dark","isCustomThemeOverride":"""
        assertEquals(schema + "true}", main.getStringExtra("customerSchemas"))
        assertEquals("none" to "https://pay.test", main.getStringExtra("animationType") to main.getStringExtra("baseUrl"))
        assertEquals(schema + "false}", launch()[0].getStringExtra("customerSchemas"))
    }

    @Test
    fun launchStartsCheckoutThenSplashButNotForBlankToken() {
        val splash = launch()[1]
        assertEquals(SplashScreenActivity::class.java.name, splash.component!!.className)
        // The splash must start in a new task with no transition animation, and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION, splash.flags)
        // A token of only whitespace starts no activity.
        assertTrue(launch(" \t").isEmpty())
        // Launching from an Application instead of an Activity must not throw.
        sdk.launch("t2", host.application)
    }

    @Test
    @Config(qualifiers = "night")
    fun splashShowsThemeInForceThenGoes() {
        // Each call launches again and builds a splash from that launch's second intent.
        fun splash() = buildActivity(SplashScreenActivity::class.java, launch()[1]).setup().get()
        fun colorOf(splash: Activity) = (splash.window.decorView.background as ColorDrawable).color
        assertEquals(Color.BLACK, colorOf(splash()))
        sdk.setCustomTheme(JSONObject(), ThemeEnum.LIGHT)
        val splash = splash()
        assertEquals(Color.WHITE, colorOf(splash))
        // Running delayed tasks fires the finish callback posted for SPLASH_DURATION_MS.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun checkoutOpensWithPropsAndOverlayRequest() {
        assertEquals("PaymentSdk" to "t1", rootView.jsModuleName to rootView.appProperties!!.getString("token"))
        val request = shadowOf(checkout.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to 1, request.intent.action to request.requestCode)
    }

    @Test
    fun resultReachesHostListener() {
        // Called as JS would call it, the result must reach the listener that was given to init.
        react.getNativeModule(ResultModule::class.java)!!.onResult("paid")
        assertEquals(listOf("paid"), results)
    }

    @Test
    fun twintAnswerIsSentToJs() {
        react.getNativeModule(TwintModule::class.java)!!.payWithCode("CODE")
        val (name, data) = react.jsEvents.single()
        assertEquals("TWINT_EVENT_LISTENER_NAME" to setOf("twint_result"), name to (data as Map<*, *>).keys)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun jsResizesWindowAndRotationReappliesMetricsOnPhone() {
        val module = react.getNativeModule(ResizeScreenModule::class.java)!!
        module.resizeScreen("DYNAMIC", 200)
        assertEquals(MATCH_PARENT to 400, size)
        module.resizeScreen("FULL_SCREEN", 0)
        assertEquals(MATCH_PARENT to MATCH_PARENT, size)
        val activity = checkout.get()
        // Rotation must be handled in the same activity instance and, on a phone, reset the window
        // to the full display size.
        setQualifiers("+land")
        checkout.configurationChange()
        assertTrue(activity === checkout.get())
        assertEquals(screen, size)
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    fun tabletFitsShorterSideAndKeepsWindowOnRotation() {
        assertEquals(screen.second to screen.second, size)
        setQualifiers("+port")
        checkout.configurationChange()
        assertEquals(screen.first to screen.first, size)
    }

    @Test
    fun backFinishesWithoutJsAndMenuIsConsumed() {
        assertTrue(checkout.get().onKeyUp(KeyEvent.KEYCODE_MENU, null))
        checkout.get().onBackPressed()
        assertTrue(checkout.get().isFinishing)
    }

    @Test
    fun closingReleasesReactHostAndModules() {
        val context = react
        checkout.pause().stop().destroy()
        context.getNativeModule(ResultModule::class.java)!!.onResult("paid")
        GlobalEventSenderModule.sendGlobalEvent("TWINT_EVENT_LISTENER_NAME", Arguments.createMap())
        assertTrue(context.jsEvents.isEmpty() && results.isEmpty())
    }
}
