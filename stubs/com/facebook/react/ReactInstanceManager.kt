// Stand-in for React Native, whose native libraries cannot load on this JVM: runs no JS.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

/** The JS app's autolinked packages: none here. */
class PackageList(application: Application) {
    val packages = ArrayList<ReactPackage>()
}

class ReactInstanceManager(private val application: Application, private val packages: List<ReactPackage>) {
    var currentReactContext: ReactApplicationContext? = null
    private var backHandler: DefaultHardwareBackBtnHandler? = null

    companion object {
        fun builder() = ReactInstanceManagerBuilder()
    }

    /**
     * Builds the context and modules at once on the caller's thread; React Native does this in the
     * background and loads the bundle.
     */
    internal fun createReactContext() {
        currentReactContext = ReactApplicationContext(application).also { context ->
            context.nativeModules = packages.flatMap { it.createNativeModules(context) }
        }
    }

    fun onHostResume(activity: Activity, backHandler: DefaultHardwareBackBtnHandler) {
        this.backHandler = backHandler
    }

    fun onHostPause(activity: Activity) {}
    fun onHostDestroy(activity: Activity) { backHandler = null }
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Always uses the default handler, while React Native sends the press to JS once a context
     * exists.
     */
    fun onBackPressed() = backHandler?.invokeDefaultOnBackPressed()

    fun showDevOptionsDialog() {}
}

class ReactInstanceManagerBuilder {
    private var application: Application? = null
    private val packages = ArrayList<ReactPackage>()

    fun setApplication(application: Application) = apply { this.application = application }
    /**
     * These setters are ignored here.
     */
    fun setCurrentActivity(activity: Activity) = this
    fun setBundleAssetName(name: String) = this
    fun setJSMainModulePath(path: String) = this
    fun addPackages(packages: List<ReactPackage>) = apply { this.packages.addAll(packages) }
    fun setUseDeveloperSupport(enabled: Boolean) = this
    fun setInitialLifecycleState(state: LifecycleState) = this
    fun setJavaScriptExecutorFactory(factory: JavaScriptExecutorFactory) = this
    fun build() = ReactInstanceManager(application!!, packages)
}

class ReactRootView(context: Context) : FrameLayout(context) {
    var reactInstanceManager: ReactInstanceManager? = null
    var jsModuleName: String? = null
    var appProperties: Bundle? = null

    fun startReactApplication(manager: ReactInstanceManager, moduleName: String, initialProperties: Bundle?) {
        reactInstanceManager = manager
        jsModuleName = moduleName
        appProperties = initialProperties
        if (manager.currentReactContext == null) manager.createReactContext()
    }

    fun unmountReactApplication() {
        reactInstanceManager = null
    }
}
