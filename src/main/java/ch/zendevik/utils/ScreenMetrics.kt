/*
 * Sets the checkout window's size in pixels. useMetric takes the real display size, including
 * system bars, and on a tablet (smallest width of at least 600 dp) limits the width to the shorter
 * side. useMetricByOrientationOnlyPhone reapplies this after a configuration change only on
 * phones, so a tablet keeps its first size. useResizeScreen applies a size that JS requested.
 */
package ch.zendevik.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import ch.zendevik.modules.resizeScreen.ScreenSize
import kotlin.math.min

/** The window: full height; full width on a phone, the screen's shorter side on a tablet. */
class ScreenMetrics(private val windowManager: WindowManager, private val resources: Resources) {

    fun useMetric(window: Window) {
        val screen = DisplayMetrics().also { windowManager.defaultDisplay.getRealMetrics(it) }
        // Example: a 1920x1200 landscape tablet gets a 1200x1200 window, and in portrait
        // (1200x1920) it gets 1200x1920.
        val width = if (isTablet(resources.configuration)) min(screen.widthPixels, screen.heightPixels) else screen.widthPixels
        window.setLayout(width, screen.heightPixels)
    }

    fun useMetricByOrientationOnlyPhone(window: Window, newConfig: Configuration) {
        if (!isTablet(newConfig)) useMetric(window)
    }

    fun useResizeScreen(window: Window, type: ScreenSize, dynamicSize: Int) = when (type) {
        ScreenSize.FULL_SCREEN -> window.setLayout(MATCH_PARENT, MATCH_PARENT)
        // Example: 200 dp at density 2.0 gives 400 px; toInt drops any fraction.
        ScreenSize.DYNAMIC -> window.setLayout(MATCH_PARENT, (dynamicSize * resources.displayMetrics.density).toInt())
    }

    private fun isTablet(config: Configuration) = config.smallestScreenWidthDp >= 600
}
