package activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The activity-result contracts the screens register, by kind: 2 picks content of a MIME type
 * (a Uri), 3 asks for permissions (a map of grants), 4 starts an intent (an ActivityResult), 6
 * takes a picture into a Uri (whether one was taken).
 */
class ResultContract(kind: Int) : ActivityContract() {
    @Suppress("UNCHECKED_CAST")
    private val contract = when (kind) {
        2 -> ActivityResultContracts.GetContent()
        3 -> ActivityResultContracts.RequestMultiplePermissions()
        4 -> ActivityResultContracts.StartActivityForResult()
        6 -> ActivityResultContracts.TakePicture()
        else -> throw IllegalArgumentException("kind $kind")
    } as ActivityResultContract<Any?, Any?>

    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        contract.getSynchronousResult(context, input)

    override fun createIntent(context: Context, input: Any?): Intent = contract.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = contract.parseResult(resultCode, intent)
}
