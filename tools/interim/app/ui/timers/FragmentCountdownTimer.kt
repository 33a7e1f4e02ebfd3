package app.ui.timers

import android.os.CountDownTimer
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui.map.MapFragment
import find.my.cellphone.presentation.ui.password_recovery.PasswordRecoveryFragment
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment

/**
 * Interim copy of the first-commit FragmentCountdownTimer: its 60 s resend countdowns (state 0
 * PasswordRecoveryFragment, 1 SignUpVerificationFragment) and, without its review prompt, the 3 s
 * timer MapFragment starts (state 2), while that file waits on the exclude list for the review
 * dialog it names; it goes with that entry.
 */
class FragmentCountdownTimer : CountDownTimer {
    @JvmField val fragment: BaseFragment
    @JvmField val state: Int

    constructor(fragment: BaseFragment, state: Int) : super(60000L, 1000L) {
        this.fragment = fragment
        this.state = state
    }

    constructor(fragment: MapFragment) : super(3000L, 1000L) {
        this.fragment = fragment
        this.state = 2
    }

    override fun onTick(millisUntilFinished: Long) {
        when (state) {
            0 -> (fragment as PasswordRecoveryFragment).mTimerTextView!!.text = (millisUntilFinished / 1000).toString()
            1 -> (fragment as SignUpVerificationFragment).mTimerTextView.text = (millisUntilFinished / 1000).toString()
        }
    }

    override fun onFinish() {
        when (state) {
            0 -> (fragment as PasswordRecoveryFragment).onTimerFinish(true)
            1 -> (fragment as SignUpVerificationFragment).onTimerFinish(true)
        }
    }
}
