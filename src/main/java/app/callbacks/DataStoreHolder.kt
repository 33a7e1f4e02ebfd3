package app.callbacks

import app.ui.timers.FragmentCountdownTimer
import find.my.cellphone.presentation.ui.map.MapFragment
import sdk.ReviewListener

/**
 * The review prompt's listener (code 6, owner the map's review timer): however the prompt ends,
 * the map records that the review was shown, so it comes once.
 */
class DataStoreHolder(private val owner: Any, code: Int) : ReviewListener {
    override fun onDismiss() = reviewShown()

    override fun onSuccess(rating: Int) = reviewShown()

    override fun onError(message: String) = reviewShown()

    private fun reviewShown() {
        ((owner as FragmentCountdownTimer).fragment as MapFragment).mViewModel.setAppReviewWasShown(true)
    }
}
