/*
 * Base for activity-result contracts with untyped input and output; subclasses build the launch
 * intent and turn the returned code and intent into a result.
 */
package activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

abstract class ActivityContract : ActivityResultContract<Any?, Any?>() {

    // No synchronous result by default.
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? {
        return null
    }

    abstract override fun createIntent(context: Context, input: Any?): Intent

    abstract override fun parseResult(resultCode: Int, intent: Intent?): Any?
}
