// Stand-in for TWINT's payment SDK (not served): with no TWINT app, every payment is unpaid.
package ch.twint.payment.sdk

import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry

enum class TwintPayResult { TWINT_APP_NOT_INSTALLED }

class Twint(
    registry: ActivityResultRegistry,
    savedStateRegistry: SavedStateRegistry,
    lifecycle: Lifecycle,
    private var listener: ((TwintPayResult) -> Unit)?
) {
    fun payWithCode(code: String) {
        listener?.invoke(TwintPayResult.TWINT_APP_NOT_INSTALLED)
    }

    fun destroy() {
        listener = null
    }
}
