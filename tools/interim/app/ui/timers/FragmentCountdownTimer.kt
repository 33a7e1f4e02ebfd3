package app.ui.timers

import android.os.CountDownTimer
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui.password_recovery.PasswordRecoveryFragment
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment

/**
 * Interim copy of the first-commit FragmentCountdownTimer's 60 s resend countdowns alone (state 0
 * PasswordRecoveryFragment, 1 SignUpVerificationFragment), while that file waits on the exclude
 * list for its review-prompt branch (MapFragment and the review SDK); it goes with that entry.
 */
class FragmentCountdownTimer(@JvmField val fragment: BaseFragment, @JvmField val state: Int) :
    CountDownTimer(60000L, 1000L) {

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
