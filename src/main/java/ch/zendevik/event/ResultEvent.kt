/*
 * Forwards each result to the listener that was set last; while no listener is set, results are
 * dropped.
 */
package ch.zendevik.event

class ResultEvent {

    private var listener: OnResultEventListener? = null

    fun setOnEventListener(listener: OnResultEventListener) {
        this.listener = listener
    }

    fun onResult(result: String) {
        listener?.onResult(result)
    }
}
