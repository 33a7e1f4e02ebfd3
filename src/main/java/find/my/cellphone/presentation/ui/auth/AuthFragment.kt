/*
 * Runs a sign-in screen where the user enters a phone number or an email, the app checks whether
 * that account exists, and then a password is asked for and sent. The mCurrentState field, written
 * only by changeState, decides which fields are visible or editable. doNextClick reads that state
 * to choose a view-model request and observes its result, which is passed to the matching
 * do...Result handler. Each handler updates the top alert and Next button, and then changes state,
 * navigates or offers registration in a dialog. initViews must bind every view before changeState
 * first runs, since changeState touches the lateinit fields.
 */
package find.my.cellphone.presentation.ui.auth

import analytics.Analytics

import app.dispatch.AuthState

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker

import config.AppConfig

import app.dialogs.ActionDialogFragment
import app.dispatch.StateChangeCallback

import find.my.cellphone.R
import find.my.cellphone.presentation.App
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert

import app.data.Resource

import utils.ContactUtils

/**
 * Holds the views and the current step of sign-in. Requests go through an AuthViewModel scoped to
 * this fragment, and navigation uses the action ids passed to navigate.
 */
class AuthFragment : BaseFragment() {

    override fun getFragmentTag(): String = TAG

    private lateinit var mView: View
    private lateinit var mViewModel: AuthViewModel

    private lateinit var mPhoneNumberTitleTextView: TextView
    private lateinit var mPhoneNumberTitleSelectionView: View
    private lateinit var mPhoneNumberLayout: ConstraintLayout
    private lateinit var mPhoneNumberCountryCodePicker: CountryCodePicker
    private lateinit var mPhoneNumberEditText: EditText
    private lateinit var mPhoneNumberClearImageView: ImageView
    private lateinit var mEmailTitleTextView: TextView
    private lateinit var mEmailTitleSelectionView: View
    private lateinit var mEmailLayout: ConstraintLayout
    private lateinit var mEmailEditText: EditText
    private lateinit var mEmailClearImageView: ImageView
    private lateinit var mPasswordTextInputLayout: TextInputLayout
    private lateinit var mPasswordEditText: EditText
    private lateinit var mForgotPasswordButton: Button
    private lateinit var mNextButton: Button

    /**
     * Starts at phone entry. initViews also applies this state, so the first screen always shows
     * the phone field.
     */
    private var mCurrentState = AuthState.PHONE_NUMBER_INPUT

    /**
     * The first when sets the phone and email fields and the second sets the password area. In the
     * two input states the identifier text is cleared and can be edited. In the two password
     * states the identifier is locked but its text is kept, its clear icon is shown, and the
     * password is emptied. Any other AuthState value is still stored in mCurrentState but leaves
     * all views as they were.
     */
    fun changeState(newState: AuthState) {
        mCurrentState = newState
        when (newState) {
            AuthState.PHONE_NUMBER_INPUT -> {
                mNextButton.isEnabled = true

                mPhoneNumberEditText.isEnabled = true
                mPhoneNumberEditText.setText(null)
                mPhoneNumberTitleSelectionView.visibility = View.VISIBLE
                mPhoneNumberLayout.visibility = View.VISIBLE
                mPhoneNumberClearImageView.visibility = View.GONE

                mEmailEditText.isEnabled = true
                mEmailEditText.setText(null)
                mEmailTitleSelectionView.visibility = View.GONE
                mEmailLayout.visibility = View.GONE
                mEmailClearImageView.visibility = View.GONE
            }
            AuthState.EMAIL_INPUT -> {
                mNextButton.isEnabled = true

                // The phone text is also wiped when switching to email, so doForgotPasswordClick
                // finds it empty and sends the email instead.
                mPhoneNumberEditText.isEnabled = true
                mPhoneNumberEditText.setText(null)
                mPhoneNumberTitleSelectionView.visibility = View.GONE
                mPhoneNumberLayout.visibility = View.GONE
                mPhoneNumberClearImageView.visibility = View.GONE

                mEmailEditText.isEnabled = true
                mEmailEditText.setText(null)
                mEmailTitleSelectionView.visibility = View.VISIBLE
                mEmailLayout.visibility = View.VISIBLE
                mEmailClearImageView.visibility = View.GONE
            }
            AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT -> {
                mNextButton.isEnabled = true

                // The field is disabled but its text is kept, because doNextClick reads it again
                // to build the phone number for authByPhone.
                mPhoneNumberEditText.isEnabled = false
                mPhoneNumberTitleSelectionView.visibility = View.VISIBLE
                mPhoneNumberLayout.visibility = View.VISIBLE
                mPhoneNumberClearImageView.visibility = View.VISIBLE

                mEmailEditText.isEnabled = false
                mEmailTitleSelectionView.visibility = View.GONE
                mEmailLayout.visibility = View.GONE
                mEmailClearImageView.visibility = View.GONE
            }
            AuthState.EMAIL_WITH_PASSWORD_INPUT -> {
                mNextButton.isEnabled = true

                mPhoneNumberEditText.isEnabled = false
                mPhoneNumberTitleSelectionView.visibility = View.GONE
                mPhoneNumberLayout.visibility = View.GONE
                mPhoneNumberClearImageView.visibility = View.GONE

                mEmailEditText.isEnabled = false
                mEmailTitleSelectionView.visibility = View.VISIBLE
                mEmailLayout.visibility = View.VISIBLE
                mEmailClearImageView.visibility = View.VISIBLE
            }
            else -> {}
        }
        when (newState) {
            AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT,
            AuthState.EMAIL_WITH_PASSWORD_INPUT -> {
                mPasswordEditText.setText(null)
                mPasswordTextInputLayout.visibility = View.VISIBLE
                mForgotPasswordButton.visibility = View.VISIBLE
            }
            AuthState.PHONE_NUMBER_INPUT,
            AuthState.EMAIL_INPUT -> {
                mPasswordTextInputLayout.visibility = View.GONE
                mForgotPasswordButton.visibility = View.GONE
            }
            else -> {}
        }
    }

    // Resource status codes: 1 = loading, 2 = success, 4 = error
    fun doPhoneCheckResult(phone: String, result: Resource<out Boolean?>) {
        // The spinner is cleared first for every status, and only a loading status (1) turns it
        // back on, so it cannot stay on after a result arrives.
        TopAlert.showLoading(activity, false)
        // Next comes back once the check has ended, so a failed check or a dismissed registration
        // offer can be tried again.
        mNextButton.isEnabled = result.status != 1
        if (result.status == 2) {

            // Success data true means the account exists and the flow moves to password entry.
            // False means it does not, and a registration dialog is offered instead.
            if (result.data as Boolean) {
                mNextButton.isEnabled = true
                changeState(AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT)
            } else {
                val dialog = ActionDialogFragment()
                dialog.primaryText = phone
                // The callback gets this fragment, the phone and code 0. The email path passes
                // code 1 and sets fallbackText instead of primaryText.
                dialog.callback = StateChangeCallback(this, phone, 0)
                // The dialog is only shown while the fragment is attached to an activity, because
                // it needs that activity's fragment manager.
                if (activity != null && activity!!.supportFragmentManager != null)
                    dialog.show(activity!!.supportFragmentManager, "w6.B")
            }

        } else if (result.status == 1) {
            TopAlert.showLoading(activity, true)
        } else if (result.status == 4) {
            TopAlert.showError(activity, result.message)
        }
    }

    fun doEmailCheckResult(email: String, result: Resource<out Boolean?>) {
        TopAlert.showLoading(activity, false)
        // Follows the same rules as the phone check: Next stays disabled only while status is 1.
        mNextButton.isEnabled = result.status != 1
        if (result.status == 2) {

            if (result.data as Boolean) {
                mNextButton.isEnabled = true
                changeState(AuthState.EMAIL_WITH_PASSWORD_INPUT)
            } else {
                val dialog = ActionDialogFragment()
                dialog.fallbackText = email
                dialog.callback = StateChangeCallback(this, email, 1)
                if (activity != null && activity!!.supportFragmentManager != null)
                    dialog.show(activity!!.supportFragmentManager, "w6.B")
            }

        } else if (result.status == 1) {
            TopAlert.showLoading(activity, true)
        } else if (result.status == 4) {
            TopAlert.showError(activity, result.message)
        }
    }

    fun doPhoneAuthResult(result: Resource<Void?>) {
        TopAlert.showLoading(activity, false)
        if (result.status == 2) {

            // A successful sign-in refreshes the push token, logs an "auth_completed" event and
            // moves to the feed.
            mViewModel.updateFirebaseToken()
            Analytics.logEvent("auth_completed")
            navigate(R.id.navigateFeed)

        } else if (result.status == 1) {
            TopAlert.showLoading(activity, true)
        } else if (result.status == 4) {
            TopAlert.showError(activity, result.message)
            // Going back to the password state empties the password and enables Next again, but
            // keeps the phone number, so the user can simply retype the password.
            changeState(AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT)
        }
    }

    fun doEmailAuthResult(result: Resource<Void?>) {
        TopAlert.showLoading(activity, false)
        if (result.status == 2) {

            // Email sign-in finishes the same way as phone sign-in.
            mViewModel.updateFirebaseToken()
            Analytics.logEvent("auth_completed")
            navigate(R.id.navigateFeed)

        } else if (result.status == 1) {
            TopAlert.showLoading(activity, true)
        } else if (result.status == 4) {
            TopAlert.showError(activity, result.message)
            // The email is kept and only the password is cleared for another try.
            changeState(AuthState.EMAIL_WITH_PASSWORD_INPUT)
        }
    }

    fun doNextClick(view: View) {
        // Next is disabled at once so a second tap cannot start a second request. It is re-enabled
        // below on invalid input, or by changeState when a result moves the screen to another
        // state, or when an existence check ends.
        mNextButton.isEnabled = false
        when (mCurrentState) {
            AuthState.PHONE_NUMBER_INPUT -> {
                // The number is the picker's code with a plus followed by the typed digits. For
                // example, "+1" and "5550100" give "+15550100", and that string is validated and
                // sent.
                val phone = mPhoneNumberCountryCodePicker.selectedCountryCodeWithPlus + mPhoneNumberEditText.text.toString()
                if (ContactUtils.isValidPhoneNumber(phone)) {
                    mViewModel.checkIsPhoneExist(phone).observe(viewLifecycleOwner) { result -> doPhoneCheckResult(phone, result) }
                } else {
                    mNextButton.isEnabled = true
                    Toast.makeText(App.instance, getString(R.string.err_val_phone), Toast.LENGTH_LONG).show()
                }
            }
            // The password states do not validate anything locally. The identifier was already
            // checked and is now read from the locked field, and an empty password goes to the
            // server as it is.
            AuthState.PHONE_NUMBER_WITH_PASSWORD_INPUT -> {
                val phone_auth = mPhoneNumberCountryCodePicker.selectedCountryCodeWithPlus + mPhoneNumberEditText.text.toString()
                val password_auth = mPasswordEditText.text.toString()
                mViewModel.authByPhone(phone_auth, password_auth).observe(viewLifecycleOwner) { result -> doPhoneAuthResult(result) }
            }
            AuthState.EMAIL_INPUT -> {
                val email = mEmailEditText.text.toString()
                if (ContactUtils.isValidEmail(email)) {
                    mViewModel.checkIsEmailExist(email).observe(viewLifecycleOwner) { result -> doEmailCheckResult(email, result) }
                } else {
                    mNextButton.isEnabled = true
                    Toast.makeText(App.instance, getString(R.string.err_val_email), Toast.LENGTH_LONG).show()
                }
            }
            // Here the email comes from the locked email field, which was set during EMAIL_INPUT.
            AuthState.EMAIL_WITH_PASSWORD_INPUT -> {
                val email_auth = mEmailEditText.text.toString()
                val password_auth = mPasswordEditText.text.toString()
                mViewModel.authByEmail(email_auth, password_auth).observe(viewLifecycleOwner) { result -> doEmailAuthResult(result) }
            }
            else -> {}
        }
    }

    fun doRecaptchaResult(phone_register: String, result: SafetyNetApi.RecaptchaTokenResponse) {
        // A non-empty token moves to registration, carrying the phone number and token under the
        // bundle keys. An empty token shows an error alert with an empty message.
        if (!result.tokenResult.isEmpty()) {
            val bundle = Bundle()
            bundle.putString("BUNDLE_PHONE_NUMBER", phone_register)
            bundle.putString("RECAPTCHA_TOKEN", result.tokenResult)
            navigate(R.id.navigateRegister, bundle)
        } else {
            TopAlert.showError(activity, "")
        }
    }

    fun doRegisterPhoneError(e: Exception) {
        // Called when the reCAPTCHA task fails. It shows the exception's localized message.
        TopAlert.showError(activity, e.localizedMessage)
    }

    /**
     * Inflates the layout, gets the view model and then binds the views. This order is needed
     * because initViews looks up views inside mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_auth, container, false)

        mViewModel = ViewModelProvider(this).get(AuthViewModel::class.java)

        initViews()

        return mView
    }

    /**
     * All findViewById calls run before any listener or changeState call, so no handler can reach
     * an unbound lateinit field.
     */
    private fun initViews() {

        mPhoneNumberTitleTextView = mView.findViewById(R.id.tv_phone_number_title)
        mPhoneNumberTitleSelectionView = mView.findViewById(R.id.v_phone_number_title_selection)
        mPhoneNumberLayout = mView.findViewById(R.id.cl_country_code_wrapper)
        mPhoneNumberCountryCodePicker = mView.findViewById(R.id.country_code_picker)
        mPhoneNumberEditText = mView.findViewById(R.id.et_phone_number)
        mPhoneNumberClearImageView = mView.findViewById(R.id.iv_phone_number_clear)
        mEmailTitleTextView = mView.findViewById(R.id.tv_email_title)
        mEmailTitleSelectionView = mView.findViewById(R.id.v_email_title_selection)
        mEmailLayout = mView.findViewById(R.id.cl_email_wrapper)
        mEmailEditText = mView.findViewById(R.id.et_email)
        mEmailClearImageView = mView.findViewById(R.id.iv_email_clear)
        mPasswordTextInputLayout = mView.findViewById(R.id.til_password)
        mPasswordEditText = mView.findViewById(R.id.et_password)
        mNextButton = mView.findViewById(R.id.b_next)
        mForgotPasswordButton = mView.findViewById(R.id.b_forgot_password)

        mForgotPasswordButton.setOnClickListener { view -> doForgotPasswordClick(view) }
        mPhoneNumberTitleTextView.setOnClickListener { view -> doPhoneNumberTitleClick(view) }
        mEmailTitleTextView.setOnClickListener { view -> doEmailTitleClick(view) }
        mPhoneNumberClearImageView.setOnClickListener { view -> doPhoneNumberClearClick(view) }
        mEmailClearImageView.setOnClickListener { view -> doEmailClearClick(view) }
        mNextButton.setOnClickListener { view -> doNextClick(view) }

        // Sets the starting state, with phone entry visible, password hidden and Next enabled.
        changeState(AuthState.PHONE_NUMBER_INPUT)
    }

    /**
     * The phone number is passed if its field has text, or else the email is passed. Each input
     * state clears the other field, so at most one of them usually has text. If both are empty,
     * the restore screen gets an empty bundle.
     */
    fun doForgotPasswordClick(view: View) {
        val bundle = Bundle()
        if (!mPhoneNumberEditText.text.toString().isEmpty()) {
            val phone_register = mPhoneNumberCountryCodePicker.selectedCountryCodeWithPlus + mPhoneNumberEditText.text.toString()
            bundle.putString("BUNDLE_PHONE_NUMBER", phone_register)
        } else if (!mEmailEditText.text.toString().isEmpty()) {
            val email = mEmailEditText.text.toString()
            bundle.putString("BUNDLE_EMAIL", email)
        }
        navigate(R.id.navigateRestore, bundle)
    }

    /**
     * Tapping a title switches mode and throws away any typed identifier, because changeState
     * clears both fields in the input states.
     */
    fun doPhoneNumberTitleClick(view: View) {
        changeState(AuthState.PHONE_NUMBER_INPUT)
    }

    fun doEmailTitleClick(view: View) {
        changeState(AuthState.EMAIL_INPUT)
    }

    /**
     * The clear icon is only shown in the password state, so tapping it unlocks the identifier and
     * sends the user back to entering it.
     */
    fun doPhoneNumberClearClick(view: View) {
        changeState(AuthState.PHONE_NUMBER_INPUT)
    }

    fun doEmailClearClick(view: View) {
        changeState(AuthState.EMAIL_INPUT)
    }

    /**
     * Resets the screen to phone entry, then asks SafetyNet for a reCAPTCHA token using the
     * configured site key. Success leads to doRecaptchaResult with the number, and failure leads
     * to doRegisterPhoneError.
     */
    fun registerByPhoneNumber(phone_register: String) {
        changeState(AuthState.PHONE_NUMBER_INPUT)

        val siteKey = AppConfig.instance.recaptchaSiteKey
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(siteKey)
                .addOnSuccessListener { result -> doRecaptchaResult(phone_register, result) }
                .addOnFailureListener { e -> doRegisterPhoneError(e) }
    }

    /**
     * Email registration has no reCAPTCHA step and goes straight to the register screen with the
     * email in the bundle.
     */
    fun registerByEmail(email: String) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_EMAIL", email)
        navigate(R.id.navigateRegister, bundle)
    }

    companion object {
        @JvmField
        val TAG: String = AuthFragment::class.java.name
    }
}
