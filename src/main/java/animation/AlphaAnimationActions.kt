package animation

import android.view.View

/**
 * The start (stage 1) and end (stage 2) of a view's alpha animation: a view fading in shows at its
 * start, one fading out is gone at its end.
 */
class AlphaAnimationActions(private val view: View, private val isIn: Boolean, private val stage: Int) : Runnable {
    override fun run() {
        if (stage == 1 && isIn) {
            view.visibility = View.VISIBLE
        } else if (stage == 2 && !isIn) {
            view.visibility = View.GONE
        }
    }
}
