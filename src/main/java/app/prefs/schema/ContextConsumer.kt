/*
 * Supplies a shared no-op function of Context through its single static instance.
 */
package app.prefs.schema

import android.content.Context

class ContextConsumer : (Context) -> Unit {
    // Ignores the given context.
    override fun invoke(context: Context) {
    }

    companion object {
        @JvmField
        val instance = ContextConsumer()
    }
}
