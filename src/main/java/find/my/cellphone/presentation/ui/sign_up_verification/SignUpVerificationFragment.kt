/*
 * Runs the sign-up verification screen. On view creation it reads a phone number or email from the
 * arguments, asks the view model to send a code, and observes the result. On success,
 * onPhoneNumberCodeResult or onEmailCodeResult stores the login and the returned code and starts
 * the countdown through onTimerFinish(false). onCodeConfirmed compares what the user types with
 * that stored code and navigates to step 2 carrying the same login. The SMS receiver is built once
 * in onCreateView, registered in onResume and unregistered in onPause, so it listens only while
 * the screen is resumed.
 */
package find.my.cellphone.presentation.ui.sign_up_verification

import find.my.cellphone.presentation.android.receivers.SmsRetrievedReceiver

import app.ui.timers.FragmentCountdownTimer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.github.hakkazuu.slotsinputview.SlotsInputView
import com.google.android.gms.auth.api.phone.SmsRetriever

import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert

import app.data.Resource

class SignUpVerificationFragment : BaseFragment() {

    companion object {
        val TAG: String = SignUpVerificationFragment::class.java.name
    }

    /**
     * Root view inflated in onCreateView, and initViews reads every widget from it, so it must be
     * set first.
     */
    private lateinit var mView: View

    private lateinit var mViewModel: SignUpVerificationViewModel

    private lateinit var mBackImageView: ImageView
    private lateinit var mLoginTextView: TextView
    lateinit var mTimerTextView: TextView
    private lateinit var mCodeView: SlotsInputView
    private lateinit var mTimerLayout: ConstraintLayout
    private lateinit var mSendCodeAgainLayout: ConstraintLayout
    private lateinit var mSendCodeAgainButton: Button

    /**
     * Created in initViews for each new view, started after every successful send and cancelled in
     * onDestroyView or when onTimerFinish(true) runs.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * These three stay empty until a send succeeds, so a typed entry can only match once a result
     * has replaced mCode.
     */
    @JvmField
    var mBundlePhoneNumber: String? = ""
    @JvmField
    var mBundleEmail: String? = ""
    @JvmField
    var mCode: String? = ""

    private var mSmsIntentFilter: IntentFilter? = null
    /**
     * Built lazily and then reused, so onResume and onPause register and unregister the same
     * instance.
     */
    private var mSmsVerificationReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_sign_up_verification, container, false)

        // initViews must run before sendCode, because sending writes into mLoginTextView and the
        // result handlers toggle the timer layouts.
        initViews()

        mViewModel = ViewModelProvider(this).get(SignUpVerificationViewModel::class.java)

        mSmsIntentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // The return value is ignored, and the call only makes sure the receiver exists before
        // onResume registers it.
        getSmsVerificationReceiver()

        sendCode()

        return mView
    }

    private fun initTimer() {
        mTimer = FragmentCountdownTimer(this, 1)
    }

    private fun initViews() {
        mLoginTextView = mView.findViewById(R.id.text_view_login)
        mCodeView = mView.findViewById(R.id.input_view_code)
        mCodeView.setOnSlotsTextChangedListener { text, views, completed -> onCodeConfirmed(text, views, completed) }

        mTimerLayout = mView.findViewById(R.id.layout_timer)
        mTimerTextView = mView.findViewById(R.id.text_view_timer)
        initTimer()

        mSendCodeAgainLayout = mView.findViewById(R.id.layout_send_code_again)
        mSendCodeAgainButton = mView.findViewById(R.id.button_send_code_again)
        mSendCodeAgainButton.setOnClickListener { onResendClick(it) }

        mBackImageView = mView.findViewById(R.id.image_view_back)
        mBackImageView.setOnClickListener { onBackClick(it) }
    }

    fun onCodeConfirmed(text: String, views: ArrayList<*>, completed: Boolean) {
        // A partial entry never navigates. A full entry navigates only when it equals the stored
        // code, and String?.equals returns false when mCode is null.
        if (completed && mCode.equals(text)) {
            val bundle = Bundle()

            // The phone number wins over the email, as it does in sendCode. If both are empty, the
            // bundle passed on is empty.
            if (mBundlePhoneNumber!!.isNotEmpty()) {
                bundle.putString("BUNDLE_PHONE_NUMBER", mBundlePhoneNumber)
            } else if (mBundleEmail!!.isNotEmpty()) {
                bundle.putString("BUNDLE_EMAIL", mBundleEmail)
            }

            navigate(R.id.action_sign_up_verification_to_step_2, bundle)
        }
    }

    // Status 2 is a successful send, status 4 an error
    private fun onPhoneNumberCodeResult(result: Resource<*>) {
        when (result.status) {
            2 -> {
                // The login is read from the arguments only here on success, so onCodeConfirmed
                // forwards it only after a code was actually sent to it.
                mBundlePhoneNumber = arguments!!.getString("BUNDLE_PHONE_NUMBER")
                mCode = result.data as String?

                onTimerFinish(false)
            }
            4 -> {
                // On failure the user is sent back to the previous screen, and the alert shows
                // result.message inside the general error string.
                navigation.navigateUp()
                TopAlert.showError(activity, getString(R.string.error_general, result.message))
            }
        }
    }

    private fun onEmailCodeResult(result: Resource<*>) {
        when (result.status) {
            2 -> {
                mBundleEmail = arguments!!.getString("BUNDLE_EMAIL")
                mCode = result.data as String?

                onTimerFinish(false)
            }
            4 -> {
                navigation.navigateUp()
                TopAlert.showError(activity, getString(R.string.error_general, result.message))
            }
        }
    }

    private fun onResendClick(view: View) {
        // A resend repeats the whole sendCode path, including a new SMS consent request for phone
        // sign-up.
        sendCode()
    }

    private fun onBackClick(view: View) {
        navigation.navigateUp()
    }

    private fun sendCodeByPhoneNumber() {
        mLoginTextView.text = arguments!!.getString("BUNDLE_PHONE_NUMBER")

        // The result is observed with viewLifecycleOwner, so delivery stops once this view is
        // destroyed.
        mViewModel.sendCodeByPhoneNumber(arguments!!.getString("BUNDLE_PHONE_NUMBER"), arguments!!.getString("RECAPTCHA_TOKEN"))
            .observe(viewLifecycleOwner) { onPhoneNumberCodeResult(it) }
    }

    private fun sendCodeByEmail() {
        mLoginTextView.text = arguments!!.getString("BUNDLE_EMAIL")

        mViewModel.sendCodeByEmail(arguments!!.getString("BUNDLE_EMAIL"))
            .observe(viewLifecycleOwner) { onEmailCodeResult(it) }
    }

    private fun getSmsVerificationReceiver(): BroadcastReceiver? {
        // The receiver is created only on the first call, and later calls return the same object.
        if (mSmsVerificationReceiver == null) {
            mSmsVerificationReceiver = SmsRetrievedReceiver(this, 4)
        }

        return mSmsVerificationReceiver
    }

    private fun sendCode() {
        val bundle = arguments

        // With null or empty arguments nothing is sent, and mCode keeps its initial value.
        if (bundle != null && !bundle.isEmpty) {
            if (!bundle.getString("BUNDLE_PHONE_NUMBER").isNullOrEmpty()) {
                // Get SMS for Phone Number registration using Google SDK
                try {
                    // A null sender lets the consent prompt accept an SMS from any number. A
                    // failure here is only logged, and the code request still goes out.
                    SmsRetriever.getClient(context!!).startSmsUserConsent(null)
                } catch (e: Exception) {
                    Log.d("SmsVerification", e.localizedMessage)
                }

                sendCodeByPhoneNumber()
            } else if (!bundle.getString("BUNDLE_EMAIL").isNullOrEmpty()) {
                sendCodeByEmail()
            }
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun onPause() {
        super.onPause()
        // This undoes the registration made in onResume.
        context?.unregisterReceiver(mSmsVerificationReceiver)
    }

    override fun onResume() {
        super.onResume()

        context?.let {
            // From Android 13 a runtime-registered receiver must declare whether it is exported.
            // RECEIVER_EXPORTED lets the Play services broadcast reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.registerReceiver(mSmsVerificationReceiver, mSmsIntentFilter, Context.RECEIVER_EXPORTED)
            } else {
                it.registerReceiver(mSmsVerificationReceiver, mSmsIntentFilter)
            }
        }
    }

    // The countdown holds this fragment, so it ends with the view; a new view starts its own.
    override fun onDestroyView() {
        mTimer?.cancel()
        super.onDestroyView()
    }

    fun onTimerFinish(isFinished: Boolean) {
        // true swaps the countdown for the resend button, and false, which a successful send
        // passes, shows the countdown again and starts it.
        if (isFinished) {
            mTimerLayout.visibility = View.GONE
            mTimer?.cancel()
            mSendCodeAgainLayout.visibility = View.VISIBLE
        } else {
            mTimerLayout.visibility = View.VISIBLE
            mTimer?.start()
            mSendCodeAgainLayout.visibility = View.GONE
        }
    }

}
