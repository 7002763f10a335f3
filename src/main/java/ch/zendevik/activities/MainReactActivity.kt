/*
 * Hosts the React Native payment screen. onCreate first builds a Twint client, then a
 * Hermes-backed ReactInstanceManager whose packages include an RNModulesPackager wired to the
 * SDK's result event, that Twint client and resizeScreen, and mounts the "PaymentSdk" component
 * with the intent extras as initial props. Twint must exist before the manager is built, because
 * getModulePackages reads it. Pause, resume, destroy, back presses and activity results are
 * forwarded to the React instance. Twint payment results travel back to JavaScript as a global
 * event.
 */
package ch.zendevik.activities

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import ch.zendevik.ZendeVikCheckoutSdk
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.modules.RNModulesPackager
import ch.zendevik.modules.resizeScreen.ScreenSize
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import ch.zendevik.utils.ContextHolder
import ch.zendevik.utils.ScreenMetrics
import ch.twint.payment.sdk.Twint
import ch.twint.payment.sdk.TwintPayResult
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.PackageList
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader
import org.greenrobot.eventbus.EventBus

/**
 * Intent extra keys written by the SDK launcher; since all extras become the React app's initial
 * props, these names are also the prop names the JavaScript side reads.
 */
const val EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS = "customerSchemas"
const val EXTRA_REACT_NATIVE_SDK_TOKEN = "token"
const val EXTRA_ANIMATION_TYPE = "animationType"
const val EXTRA_BASE_URL = "baseUrl"

class MainReactActivity : FragmentActivity(), DefaultHardwareBackBtnHandler {

    private val tag = "WalleeSDK-MRActivity"

    private lateinit var reactInstanceManager: ReactInstanceManager
    private lateinit var reactRootView: ReactRootView
    private lateinit var reactNativeModulesPackager: RNModulesPackager
    private lateinit var screenMetrics: ScreenMetrics

    /**
     * Each Twint result is turned into a string and emitted to JavaScript as the global event
     * "TWINT_EVENT_LISTENER_NAME", with the text under "twint_result".
     */
    private var twintListener: (TwintPayResult) -> Unit = { twintPayResult ->
        val jsData = Arguments.createMap().apply {
            putString("twint_result", twintPayResult.toString())
        }
        GlobalEventSenderModule.sendGlobalEvent("TWINT_EVENT_LISTENER_NAME", jsData)
    }

    private lateinit var twint: Twint

    companion object {
        const val OVERLAY_PERMISSION_REQ_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initPlugins()

        // Below Android 12 the animation extra is overwritten with NONE, so older devices get no
        // animation whatever the caller chose; this must run before startReactApplication reads
        // intent.extras.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            intent.putExtra(EXTRA_ANIMATION_TYPE, AnimationEnum.NONE.type)
        }

        // SoLoader has to be initialized before the instance manager loads native libraries such
        // as Hermes.
        SoLoader.init(applicationContext, false)
        reactInstanceManager = buildReactInstanceManager()
        reactRootView = ReactRootView(this).apply {
            startReactApplication(this@MainReactActivity.reactInstanceManager, "PaymentSdk", intent.extras)
        }
        setContentView(reactRootView)

        // Created after the content view is set; resizeScreen and onConfigurationChanged both use
        // this lateinit field and would throw if it were unset.
        screenMetrics = ScreenMetrics(windowManager, resources).also { it.useMetric(window) }

        checkActivityOverlay()
    }

    /**
     * Handed to native modules as a function reference, so it may be called off the main thread;
     * the window change is posted to the UI thread, and dynamicSize defaults to 0.
     */
    fun resizeScreen(type: ScreenSize, dynamicSize: Int = 0) {
        runOnUiThread {
            screenMetrics.useResizeScreen(window, type, dynamicSize)
        }
    }

    private fun initPlugins() {
        twint = Twint(
            activityResultRegistry,
            savedStateRegistry,
            lifecycle,
            twintListener
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenMetrics.useMetricByOrientationOnlyPhone(window, newConfig)
    }

    private fun buildReactInstanceManager(): ReactInstanceManager {
        return ReactInstanceManager.builder()
            .setApplication(application)
            .setCurrentActivity(this)
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index")
            .addPackages(getModulePackages())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
            .build()
    }

    private fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
        return HermesExecutorFactory()
    }

    private fun getModulePackages(): List<ReactPackage> {
        // Starts from the autolinked React packages and appends the SDK's own packager.
        val packages = PackageList(application).packages
        // Requires ZendeVikCheckoutSdk.init to have run. Otherwise the packager is never
        // assigned and adding it throws.
        ZendeVikCheckoutSdk.instance?.let {
            reactNativeModulesPackager = RNModulesPackager(it.resultEvent, twint, ::resizeScreen)
        }
        packages.add(reactNativeModulesPackager)
        return packages
    }

    private fun checkActivityOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the app may not draw overlays, the system settings page for this package is
            // opened, and its result comes back through onActivityResult with request code 1.
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result, including the overlay permission one, is also passed to React so
        // native modules can react to it.
        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this, this)
    }

    /**
     * Teardown runs in order: React host, root view, then the Twint client, the packager and the
     * shared context holder.
     */
    override fun onDestroy() {
        super.onDestroy()
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()

        twint.destroy()
        reactNativeModulesPackager.onDestroy()
        ContextHolder.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back presses go to React first; if JavaScript does not handle one, React calls
     * invokeDefaultOnBackPressed, which runs the normal system behavior.
     */
    override fun onBackPressed() {
        reactInstanceManager.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key is consumed here and opens React's developer options dialog instead of
        // reaching the activity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            reactInstanceManager.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

}
