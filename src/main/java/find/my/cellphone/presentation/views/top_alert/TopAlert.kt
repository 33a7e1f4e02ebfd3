/*
 * Shows top-of-screen banners through the Alerter library for errors, successes, plain notices and
 * a blocking progress state. Every method does nothing when the activity is null, and a null
 * message is shown as empty text.
 */
package find.my.cellphone.presentation.views.top_alert

import android.app.Activity
import com.tapadoo.alerter.Alerter
import find.my.cellphone.R

object TopAlert {

    @JvmStatic
    fun showError(activity: Activity?, message: String?) {
        activity?.let {
            Alerter.create(it).apply {
                val title = it.getString(R.string.txt_error)
                setTitle(title)
                setText(message ?: "")
                setBackgroundColorRes(R.color.dark_red)
                setDismissable(true)
                // Errors stay on screen for 4000 ms, twice as long as the 2000 ms success banner.
                setDuration(4000L)
                show()
            }
        }
    }


    @JvmStatic
    fun showSuccess(activity: Activity?, message: String?) {
        activity?.let {
            Alerter.create(it).apply {
                val title = it.getString(R.string.txt_success)
                setTitle(title)
                setText(message ?: "")
                setBackgroundColorRes(R.color.dark_green)
                setDismissable(true)
                setDuration(2000L)
                show()
            }
        }
    }


    @JvmStatic
    fun showAlert(activity: Activity?, message: String?) {
        activity?.let {
            Alerter.create(it).apply {
                // Unlike the other banners, this one sets no title.
                setText(message ?: "")
                setBackgroundColorRes(R.color.bg_navy)
                setDismissable(true)
                setDuration(4000L)
                show()
            }
        }
    }


    @JvmStatic
    fun showLoading(activity: Activity?, show: Boolean) {
        activity?.let {
            if (show) {
                Alerter.create(it).apply {
                    val title = it.getString(R.string.txt_just_a_sec)
                    setTitle(title)
                    enableProgress(true)
                    setBackgroundColorRes(R.color.bg_navy)
                    // Because it cannot be dismissed by tapping, the progress banner stays until
                    // it is hidden or its 25-second duration runs out.
                    setDismissable(false)
                    setDuration(25000L)
                    show()
                }
            } else {
                // Removes the alert currently shown
                Alerter.hide()
            }
        }
    }
}
