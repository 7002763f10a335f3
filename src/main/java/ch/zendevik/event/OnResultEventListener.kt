/*
 * Single-method callback for a checkout result string, so a lambda can implement it.
 */
package ch.zendevik.event

fun interface OnResultEventListener {
    fun onResult(result: String)
}
