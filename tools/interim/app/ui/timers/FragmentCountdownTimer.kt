package app.ui.timers

import android.os.CountDownTimer
import find.my.cellphone.presentation.ui.map.MapFragment

/**
 * Interim signature of the first-commit FragmentCountdownTimer (here the review prompt's timer that
 * MapFragment starts), excluded until the screens and the review dialog it names compile. It goes
 * with its exclude-list entry.
 */
class FragmentCountdownTimer(fragment: MapFragment) : CountDownTimer(3000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {}
}
