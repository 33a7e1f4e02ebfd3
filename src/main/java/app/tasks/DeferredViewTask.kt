/*
 * Runs one deferred UI action chosen by state. State 0 passes animate to an ItemClickListener.
 * State 1 sets a SideSheetBehavior's state to animate. Any other value treats animate as a
 * one-based ReviewView state and leaves just that state's layout showing. element must have the
 * type its state expects, or the cast throws ClassCastException.
 */
package app.tasks

import android.view.View
import com.google.android.material.sidesheet.SideSheetBehavior
import io.dorrirel.reviews_sdk.ui.ReviewView

class DeferredViewTask(
    private val element: Any,
    private val animate: Int,
    private val state: Int
) : Runnable {

    override fun run() {
        when (state) {
            0 -> (element as ItemClickListener).onItemClick(animate)

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val behavior = element as SideSheetBehavior<View>
                // Settles the sheet's view in this state once it is laid out.
                behavior.state = animate
            }

            else -> {
                val view = element as ReviewView
                // animate is one-based. For example, animate 3 gives idleState 2, which hides the
                // idle, error and loading layouts and fades in the success layout. Values outside
                // 1 to 4 change nothing.
                val idleState = animate - 1

                // Only the layout of the new review state stays visible
                when (idleState) {
                    0 -> {
                        view.successLayout.visibility = View.GONE
                        view.errorLayout.visibility = View.GONE
                        view.loadingLayout.visibility = View.GONE
                        ReviewView.Companion.animateAlpha(view.idleLayout, true)
                    }
                    1 -> {
                        view.idleLayout.visibility = View.GONE
                        view.successLayout.visibility = View.GONE
                        view.errorLayout.visibility = View.GONE
                        ReviewView.Companion.animateAlpha(view.loadingLayout, true)
                    }
                    2 -> {
                        view.idleLayout.visibility = View.GONE
                        view.errorLayout.visibility = View.GONE
                        view.loadingLayout.visibility = View.GONE
                        ReviewView.Companion.animateAlpha(view.successLayout, true)
                    }
                    3 -> {
                        view.idleLayout.visibility = View.GONE
                        view.successLayout.visibility = View.GONE
                        view.loadingLayout.visibility = View.GONE
                        ReviewView.Companion.animateAlpha(view.errorLayout, true)
                    }
                }
            }
        }
    }


}
