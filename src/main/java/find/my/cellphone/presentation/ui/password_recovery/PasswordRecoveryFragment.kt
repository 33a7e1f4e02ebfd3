/*
 * Runs a three-step password recovery screen (request a code, check the code, set a new password)
 * for an account given by phone number or email in the fragment arguments. onCreateView reads the
 * arguments, binds the views and shows the START step. From then on, setRecoveryStep rebinds the
 * Next button to the request method for the current step. Each request method observes a LiveData
 * result from the view model, moves to the next step on success and shows an error alert
 * otherwise. Every method picks its branch by which of mBundlePhoneNumber and mBundleEmail is set.
 * The code saved in mCode during the check step is what the finish step sends.
 */
package find.my.cellphone.presentation.ui.password_recovery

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

import app.ui.timers.FragmentCountdownTimer
import recovery.PasswordTextWatcher
import app.ui.timers.RecoveryStep

import com.github.hakkazuu.slotsinputview.SlotsInputView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert

import config.AppConfig

class PasswordRecoveryFragment : BaseFragment() {

    /**
     * Display form of the phone number from the arguments; when it is non-empty, every request
     * method takes its phone branch.
     */
    private var mBundlePhoneNumber: String = ""
    /**
     * Digits of mBundlePhoneNumber as a number; the phone branches also require it to be above
     * zero.
     */
    private var mPhoneNumberLong: Long = 0
    /**
     * Email from the arguments; used only when no phone number was given.
     */
    private var mBundleEmail: String = ""
    /**
     * Code the server accepted in the check step, sent again with the new password in the finish
     * step; empty until then.
     */
    private var mCode: String = ""
    /**
     * Public and never assigned in this class, so its value comes from outside it;
     * finishPasswordRecovery compares it with mNewPasswordRepeat.
     */
    @JvmField
    var mNewPassword: String = ""
    @JvmField
    var mNewPasswordRepeat: String = ""
    /**
     * Step currently shown; setRecoveryStep is the only place that writes it.
     */
    private var mCurrentRecoveryStep = RecoveryStep.START
    private var mView: View? = null
    private var mViewModel: PasswordRecoveryViewModel? = null
    private var mBackImageView: ImageView? = null
    private var mStartLayout: ConstraintLayout? = null
    private var mDescriptionTextView: TextView? = null
    private var mLoginTextView: TextView? = null
    private var mCheckLayout: ConstraintLayout? = null
    private var mCodeView: SlotsInputView? = null
    private var mTimerLayout: ConstraintLayout? = null
    @JvmField
    var mTimerTextView: TextView? = null
    private var mSendCodeAgainLayout: ConstraintLayout? = null
    private var mSendCodeAgainButton: Button? = null
    /**
     * Created anew on each entry into CHECK by initTimer; onTimerFinish starts and cancels it.
     */
    private var mTimer: CountDownTimer? = null
    private var mFinishLayout: ConstraintLayout? = null
    @JvmField
    var mNewPasswordInputLayout: TextInputLayout? = null
    private var mNewPasswordEditText: TextInputEditText? = null
    @JvmField
    var mNewPasswordRepeatInputLayout: TextInputLayout? = null
    @JvmField
    var mNewPasswordRepeatEditText: TextInputEditText? = null
    @JvmField
    var mNextButton: Button? = null

    /**
     * TAG is the fully qualified class name, returned by getFragmentTag.
     */
    companion object {
        @JvmField
        val TAG: String = PasswordRecoveryFragment::class.java.name
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(
            R.layout.fragment_password_recovery, container, false
        )

        // Phone takes priority. If both extras are set, the email is ignored, because mBundleEmail
        // stays empty.
        if (arguments!!.getString("BUNDLE_PHONE_NUMBER") != null && !arguments!!.getString(
                "BUNDLE_PHONE_NUMBER"
            )!!.isEmpty()
        ) {
            mBundlePhoneNumber = arguments!!.getString("BUNDLE_PHONE_NUMBER")!!
            // Strips every non-digit character, so "+1 (555) 010-0000" becomes "15550100000".
            val phoneNumberString = mBundlePhoneNumber.replace(
                "[\\D]".toRegex(), ""
            )
            // String.toLong throws NumberFormatException if no digits remain or the digits exceed
            // the Long range.
            mPhoneNumberLong = phoneNumberString.toLong()
        } else if (arguments!!.getString("BUNDLE_EMAIL") != null && !arguments!!.getString("BUNDLE_EMAIL")!!
                .isEmpty()
        ) {
            mBundleEmail = arguments!!.getString("BUNDLE_EMAIL")!!
        } else {
            // No usable login was passed, so the fragment leaves the screen; setup below still
            // runs on the inflated view.
            navigation.popBackStack()
        }

        // initViews ends by calling setRecoveryStep(START), which reads mBundlePhoneNumber and
        // mBundleEmail, so the arguments must be parsed before this call.
        initViews()

        // Resolves the view model under the default ViewModelProvider key
        mViewModel = ViewModelProvider(this)[PasswordRecoveryViewModel::class.java]

        return mView
    }

    private fun initTimer() {
        // Replaces any earlier timer with a new one tied to this fragment; the previous instance
        // is not cancelled here.
        mTimer = FragmentCountdownTimer(this, 0)
    }

    // The countdown holds this fragment, so it ends with the view; a new view starts its own.
    override fun onDestroyView() {
        mTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * The true case hides the countdown and shows the send-again button. The false case shows the
     * countdown, (re)starts the timer and hides send-again. The CHECK step calls it with false; it
     * is public, so it can also be called from outside this class.
     */
    fun onTimerFinish(isFinish: Boolean) {
        if (isFinish) {
            mTimerLayout!!.visibility = View.GONE
            // Cancelling here makes sure the countdown stops when the send-again button is shown.
            mTimer?.cancel()

            mSendCodeAgainLayout!!.visibility = View.VISIBLE
        } else {
            mTimerLayout!!.visibility = View.VISIBLE
            mTimer?.start()

            mSendCodeAgainLayout!!.visibility = View.GONE
        }
    }

    /**
     * Looks up every view once and keeps it in a field. The later !! dereferences rely on these
     * IDs being present in fragment_password_recovery.
     */
    private fun initViews() {
        mBackImageView = mView!!.findViewById(R.id.ib_fr_back_edgeless_prl)
        mBackImageView!!.setOnClickListener { navigation.popBackStack() }

        mStartLayout = mView!!.findViewById(R.id.cl_fr_start_prl)
        mDescriptionTextView = mView!!.findViewById(R.id.tv_fr_description_prl)
        mLoginTextView = mView!!.findViewById(R.id.tv_fr_login_prl)

        mCheckLayout = mView!!.findViewById(R.id.cl_fr_check_prl)
        mCodeView = mView!!.findViewById(R.id.siv_fr_code_prl)
        mTimerLayout = mView!!.findViewById(R.id.cl_timer_prl)
        mTimerTextView = mView!!.findViewById(R.id.tv_timer_prl)
        mSendCodeAgainLayout = mView!!.findViewById(R.id.cl_send_code_again_prl)
        mSendCodeAgainButton = mView!!.findViewById(R.id.btn_send_code_again_prl)
        // Send-again reruns the start request, which on success calls setRecoveryStep(CHECK) again
        // and so restarts the countdown.
        mSendCodeAgainButton!!.setOnClickListener { startPasswordRecovery() }

        mFinishLayout = mView!!.findViewById(R.id.cl_fr_finish_prl)
        mNewPasswordInputLayout = mView!!.findViewById(R.id.til_new_password_prl)
        mNewPasswordEditText = mView!!.findViewById(R.id.tiet_new_password_prl)
        mNewPasswordRepeatInputLayout = mView!!.findViewById(R.id.til_new_password_repeat_fr_prl)
        mNewPasswordRepeatEditText = mView!!.findViewById(R.id.tiet_new_password_repeat_fr_prl)

        mNextButton = mView!!.findViewById(R.id.btn_fr_next_prl)

        setRecoveryStep(RecoveryStep.START)
    }

    /**
     * Shows exactly one of the three step layouts and rebinds Next to the request for that step.
     * setOnClickListener replaces the previous listener, so only the current step's action can
     * fire.
     */
    private fun setRecoveryStep(step: RecoveryStep) {
        mCurrentRecoveryStep = step
        // Enabled first, as a default; CHECK and FINISH disable it again until their input is
        // ready.
        mNextButton!!.isEnabled = true

        when (mCurrentRecoveryStep) {
            RecoveryStep.START -> {
                // Picks the description text and shown login using the same phone-before-email
                // order as onCreateView.
                if (mBundlePhoneNumber.isNotEmpty()) {
                    mDescriptionTextView!!.setText(R.string.server_phone_number_description)
                    mLoginTextView!!.text = mBundlePhoneNumber
                } else if (mBundleEmail.isNotEmpty()) {
                    mDescriptionTextView!!.setText(R.string.server_email_description)
                    mLoginTextView!!.text = mBundleEmail
                }

                mNextButton!!.setOnClickListener { startPasswordRecovery() }

                mStartLayout!!.visibility = View.VISIBLE
                mCheckLayout!!.visibility = View.GONE
                mFinishLayout!!.visibility = View.GONE
            }
            RecoveryStep.CHECK -> {
                mNextButton!!.isEnabled = false

                mCheckLayout!!.visibility = View.VISIBLE
                mStartLayout!!.visibility = View.GONE
                mFinishLayout!!.visibility = View.GONE

                // Next stays disabled until the slots report that the whole code has been entered;
                // deleting a digit disables it again.
                mCodeView!!.setOnSlotsTextChangedListener { text, position, finished ->
                    mNextButton!!.isEnabled = finished
                }

                mNextButton!!.setOnClickListener { checkPasswordRecoveryCode() }

                // A fresh timer is built on every entry into CHECK, for example after send-again
                // succeeds, and onTimerFinish(false) starts it at once.
                initTimer()
                onTimerFinish(false)
            }
            RecoveryStep.FINISH -> {
                mNextButton!!.isEnabled = false

                // The watchers get this fragment and an index (0 for the first field, 1 for the
                // repeat field). They have access to the public password fields and the input
                // layouts, and finishPasswordRecovery reads those password fields.
                mNewPasswordEditText!!.addTextChangedListener(PasswordTextWatcher(this, 0))

                // The repeat field starts disabled, so nothing in this class enables it; that must
                // happen outside this class.
                mNewPasswordRepeatEditText!!.isEnabled = false
                mNewPasswordRepeatEditText!!.addTextChangedListener(PasswordTextWatcher(this, 1))

                mNextButton!!.setOnClickListener { finishPasswordRecovery() }

                mFinishLayout!!.visibility = View.VISIBLE
                mStartLayout!!.visibility = View.GONE
                mCheckLayout!!.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun startPasswordRecovery() {
        // Disabled to stop a second request while this one is pending; setRecoveryStep or a failure
        // enables it again.
        mNextButton!!.isEnabled = false

        // Phone recovery needs a non-empty number that also parsed to a positive value. A phone
        // string whose digits give 0 matches neither branch, so no request is made.
        if (mBundlePhoneNumber.isNotEmpty() && mPhoneNumberLong > 0) {
            // Asks SafetyNet for a reCAPTCHA token with the configured site key; the phone request
            // is only sent once a non-empty token comes back.
            SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(AppConfig.instance.recaptchaSiteKey)
                .addOnSuccessListener { response ->
                    if (response.tokenResult.isNotEmpty()) {
                        // Each call returns a new LiveData observed for the view lifecycle, so
                        // callbacks stop when the view is destroyed.
                        mViewModel!!.startPasswordRecoveryByPhone(
                                mPhoneNumberLong,
                                response.tokenResult
                            )
                            .observe(viewLifecycleOwner) { startPasswordRecoveryResource ->
                                TopAlert.showLoading(activity, false)
                                // Status 2: success, 4: error, 1: loading
                                when (startPasswordRecoveryResource.status) {
                                    2 -> {
                                        setRecoveryStep(RecoveryStep.CHECK)
                                    }
                                    4 -> {
                                        TopAlert.showError(
                                            activity,
                                            getString(R.string.error_server_start_password_recovery)
                                        )
                                        mNextButton!!.isEnabled = true
                                    }
                                    else -> {
                                    }
                                }
                                // Loading is hidden first for every status and shown again only
                                // for status 1, so any final status leaves the spinner cleared.
                                when (startPasswordRecoveryResource.status) {
                                    1 -> TopAlert.showLoading(
                                        activity,
                                        true
                                    )
                                    else -> {
                                    }
                                }
                            }
                    } else {
                        // An empty token counts as a failed start, and Next is re-enabled so the
                        // user can retry.
                        TopAlert.showError(
                            activity,
                            getString(R.string.error_server_start_password_recovery)
                        )
                        mNextButton!!.isEnabled = true
                    }
                }
                .addOnFailureListener { e: Exception ->
                    TopAlert.showError(
                        activity, e.localizedMessage
                    )
                    // The failure path covers a reCAPTCHA error or cancellation and shows the
                    // library's message instead of the app's string.
                    mNextButton!!.isEnabled = true
                }
        } else if (mBundleEmail.isNotEmpty()) {
            // The email path sends no reCAPTCHA token and goes straight to the view model.
            mViewModel!!.startPasswordRecoveryByEmail(
                    mBundleEmail
                )
                .observe(viewLifecycleOwner) { startPasswordRecoveryResource ->
                    TopAlert.showLoading(activity, false)
                    when (startPasswordRecoveryResource.status) {
                        2 -> {
                            setRecoveryStep(RecoveryStep.CHECK)
                        }
                        4 -> {
                            TopAlert.showError(
                                activity,
                                getString(R.string.error_server_start_password_recovery)
                            )
                            mNextButton!!.isEnabled = true
                        }
                        else -> {
                        }
                    }

                    when (startPasswordRecoveryResource.status) {
                        1 -> TopAlert.showLoading(activity, true)
                        else -> {
                        }
                    }
                }
        }
    }

    /**
     * Sends the code from mCodeView for the same login that started recovery. On success it keeps
     * that code in mCode and moves to FINISH.
     */
    private fun checkPasswordRecoveryCode() {
        mNextButton!!.isEnabled = false

        if (mBundlePhoneNumber.isNotEmpty() && mPhoneNumberLong > 0) {
            // Starts the SMS User Consent listener with a null sender filter, so any sender's
            // message can be offered. Any exception is only logged, and the code check below runs
            // either way.
            try {
                val client = SmsRetriever.getClient(requireContext())
                client.startSmsUserConsent(null)
            } catch (e: Exception) {
                Log.d(
                    "SmsVerification",
                    e.localizedMessage
                )
            }

            mViewModel!!.checkPasswordRecoveryCodeByPhone(
                    mPhoneNumberLong, mCodeView!!.text
                )
                .observe(viewLifecycleOwner) { checkPasswordRecoveryResourceByPhone ->
                    TopAlert.showLoading(activity, false)
                    when (checkPasswordRecoveryResourceByPhone.status) {
                        2 -> {
                            // The code is read again from the view rather than captured before the
                            // request; it is the value sent in the finish step.
                            mCode = mCodeView!!.text
                            setRecoveryStep(RecoveryStep.FINISH)
                        }
                        // A rejected code is reported, but Next is not re-enabled here. Editing
                        // the slots re-enables it through the listener set in CHECK.
                        4 -> {
                            TopAlert.showError(
                                activity,
                                getString(R.string.error_server_wrong_code)
                            )
                        }
                        else -> {
                        }
                    }

                    when (checkPasswordRecoveryResourceByPhone.status) {
                        1 -> TopAlert.showLoading(
                            activity,
                            true
                        )
                        else -> {
                        }
                    }
                }
        } else if (mBundleEmail.isNotEmpty()) {
            // The email branch mirrors the phone branch but does not start the SMS consent
            // listener.
            mViewModel!!.checkPasswordRecoveryCodeByEmail(
                    mBundleEmail, mCodeView!!.text
                )
                .observe(viewLifecycleOwner) { checkPasswordRecoveryResourceByEmail ->
                    TopAlert.showLoading(activity, false)
                    when (checkPasswordRecoveryResourceByEmail.status) {
                        2 -> {
                            mCode = mCodeView!!.text
                            setRecoveryStep(RecoveryStep.FINISH)
                        }
                        4 -> {
                            TopAlert.showError(
                                activity,
                                getString(R.string.error_server_wrong_code)
                            )
                        }
                        else -> {
                        }
                    }

                    when (checkPasswordRecoveryResourceByEmail.status) {
                        1 -> TopAlert.showLoading(
                            activity,
                            true
                        )
                        else -> {
                        }
                    }
                }
        }
    }

    /**
     * Copies the two public password fields into locals. The request is sent only when both are
     * non-empty and equal, so "abc"/"abc" passes while "abc"/"abd" or an empty field sends
     * nothing.
     */
    private fun finishPasswordRecovery() {
        mNextButton!!.isEnabled = false
        val newPassword = mNewPassword
        val newPasswordRepeat = mNewPasswordRepeat

        // The phone branch has the same positive-number guard as the earlier steps, plus the
        // password match.
        if (mBundlePhoneNumber.isNotEmpty() && mPhoneNumberLong > 0 && (!newPassword.isNullOrEmpty() && (!newPasswordRepeat.isNullOrEmpty() && mNewPassword.equals(
                mNewPasswordRepeat
            )))
        ) {
            // Sends the login, the code accepted in the check step, and the new password. On
            // success it navigates straight to the dashboard.
            mViewModel!!.finishPasswordRecoveryByPhone(
                    mPhoneNumberLong, mCode, mNewPassword
                )
                .observe(viewLifecycleOwner) { changePasswordResourceByPhone ->
                    TopAlert.showLoading(activity, false)
                    when (changePasswordResourceByPhone.status) {
                        2 -> {
                            navigate(R.id.action_passwordRecoveryFragment_to_dashboardFragment)
                        }
                        4 -> {
                            TopAlert.showError(
                                activity,
                                getString(R.string.error_server_password_recovery)
                            )
                        }
                        else -> {
                        }
                    }

                    when (changePasswordResourceByPhone.status) {
                        1 -> TopAlert.showLoading(
                            activity,
                            true
                        )
                        else -> {
                        }
                    }
                }
        } else if (mBundleEmail.isNotEmpty() && (!newPassword.isNullOrEmpty() && (!newPasswordRepeat.isNullOrEmpty() && mNewPassword.equals(
                mNewPasswordRepeat
            )))
        ) {
            mViewModel!!.finishPasswordRecoveryByEmail(
                    mBundleEmail, mCode, mNewPassword
                )
                .observe(viewLifecycleOwner) { changePasswordResourceByEmail ->
                    TopAlert.showLoading(activity, false)
                    when (changePasswordResourceByEmail.status) {
                        2 -> {
                            navigate(R.id.action_passwordRecoveryFragment_to_dashboardFragment)
                        }
                        4 -> {
                            TopAlert.showError(
                                activity,
                                getString(R.string.error_server_password_recovery)
                            )
                        }
                        else -> {
                        }
                    }

                    when (changePasswordResourceByEmail.status) {
                        1 -> TopAlert.showLoading(
                            activity,
                            true
                        )
                        else -> {
                        }
                    }
                }
        }
    }

    /**
     * Supplies the tag that BaseFragment asks for; it is the fully qualified class name.
     */
    override fun getFragmentTag(): String {
        return TAG
    }
}
