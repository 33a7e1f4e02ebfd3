package find.my.cellphone.presentation.views.top_alert

import android.app.Activity
import android.view.ViewGroup
import c1.h_2
import find.my.cellphone.R
import g6.c_2
import o4.b_2

/**
 * Every method does nothing when the activity is null.
 */
object TopAlert {

    @JvmStatic
    fun showError(activity: Activity?, message: String?) {
        activity?.let {
            h_2.f(it).apply {
                val title = it.getString(R.string.txt_error)
                (b as c_2?)?.setTitle(title)
                (b as c_2?)?.setText(message ?: "")
                i(R.color.dark_red)
                (b as c_2?)?.setDismissible(true)
                (b as c_2?)?.`setDuration$alerter_release`(4000L)
                k()
            }
        }
    }


    @JvmStatic
    fun showSuccess(activity: Activity?, message: String?) {
        activity?.let {
            h_2.f(it).apply {
                val title = it.getString(R.string.txt_success)
                (b as c_2?)?.setTitle(title)
                (b as c_2?)?.setText(message ?: "")
                i(R.color.dark_green)
                (b as c_2?)?.setDismissible(true)
                (b as c_2?)?.`setDuration$alerter_release`(2000L)
                k()
            }
        }
    }


    /**
     * Unlike the other alerts, this one sets no title.
     */
    @JvmStatic
    fun showAlert(activity: Activity?, message: String?) {
        activity?.let {
            h_2.f(it).apply {
                (b as c_2?)?.setText(message ?: "")
                i(R.color.bg_navy)
                (b as c_2?)?.setDismissible(true)
                (b as c_2?)?.`setDuration$alerter_release`(4000L)
                k()
            }
        }
    }


    @JvmStatic
    fun showLoading(activity: Activity?, show: Boolean) {
        activity?.let {
            // The loading alert cannot be dismissed and lasts up to 25000 ms, so it has to be
            // hidden by calling this with show set to false.
            if (show) {
                h_2.f(it).apply {
                    val title = it.getString(R.string.txt_just_a_sec)
                    (b as c_2?)?.setTitle(title)
                    (b as c_2?)?.setEnableProgress(true)
                    i(R.color.bg_navy)
                    (b as c_2?)?.setDismissible(false)
                    (b as c_2?)?.`setDuration$alerter_release`(25000L)
                    k()
                }
            } else {
                // Removes the alert currently attached to the remembered layout
                (h_2.c?.get() as ViewGroup?)?.let { layout ->
                    b_2.L(layout)
                }
            }
        }
    }
}
