/*
 * Shows a plain splash screen for SPLASH_DURATION_MS and then finishes itself. The colour is black
 * or white, taken from the JSON schema in the customerSchemasSplashScreen extra when its
 * isCustomThemeOverride is true, and otherwise from the system night mode.
 */
package ch.zendevik.activities

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import ch.zendevik.enums.ThemeEnum
import org.json.JSONObject

class SplashScreenActivity : Activity() {

    companion object {
        const val SPLASH_DURATION_MS = 1500L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val schema = JSONObject(intent.getStringExtra("customerSchemasSplashScreen"))
        val dark = if (schema.optBoolean("isCustomThemeOverride")) {
            // Any customBase other than ThemeEnum.DARK's type, or none at all, gives white.
            schema.optString("customBase") == ThemeEnum.DARK.type
        } else {
            // Only the night bits of uiMode are compared, so other mode flags cannot change the
            // result.
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
        window.decorView.setBackgroundColor(if (dark) Color.BLACK else Color.WHITE)
        Handler(Looper.getMainLooper()).postDelayed(::finish, SPLASH_DURATION_MS)
    }
}
