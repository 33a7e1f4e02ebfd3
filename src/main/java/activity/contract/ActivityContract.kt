package activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

abstract class ActivityContract {

    // No synchronous result by default.
    open fun getSynchronousResult(context: Context, input: Any?): ActivityResultContract.SynchronousResult<*>? {
        return null
    }

    abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * intent can be null, so implementations must handle a result with no data.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?
}
