/*
 * Offers three ways to log in (Google, Apple or a standard form) and sends each one to its own
 * flow. onCreateView inflates the layout, gets the view model and builds the Google client before
 * it wires the click listeners. For Google, the result of the sign-in intent gives an ID token and
 * a display name, which go to the view model's authWithGoogle. Its observed status then decides
 * between navigating on and showing an error. For Apple, a Firebase OAuth flow is either resumed
 * or started, and on success the user's name, email and apple.com provider uid go to authWithApple
 * before the Firebase session is signed out. Observers are bound to viewLifecycleOwner, so they
 * stop when the fragment's view is destroyed.
 */
package find.my.cellphone.presentation.ui.login_method

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthProvider
import config.AppConfig
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import app.data.Resource as ViewsInitState

class LoginMethodFragment : BaseFragment() {

    private lateinit var mViewModel: LoginMethodViewModel

    /**
     * Root of the inflated layout, which initViews searches for its children, so it must be set
     * before initViews runs.
     */
    private lateinit var mView: View
    private lateinit var mGoogleLoginMethodCardView: CardView
    private lateinit var mAppleLoginMethodCardView: CardView
    private lateinit var mStandardLoginMethodButton: Button
    private lateinit var mAgreementTextView: TextView

    private lateinit var mGoogleSignInClient: GoogleSignInClient

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_login_method, container, false)
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with the activity.
        mViewModel = ViewModelProvider(this)[LoginMethodViewModel::class.java]
        // This needs requireContext(), which is valid here because the fragment is attached by the
        // time onCreateView runs.
        initGoogleSignInClient()
        initViews()
        return mView
    }

    private fun initViews() {
        mAppleLoginMethodCardView = mView.findViewById(R.id.apple_continue_login_method_card_view)
        mAppleLoginMethodCardView.setOnClickListener(::onAppleCardClick)
        mGoogleLoginMethodCardView = mView.findViewById(R.id.google_continue_login_method_card_view)
        mGoogleLoginMethodCardView.setOnClickListener(::onGoogleCardClick)
        mStandardLoginMethodButton = mView.findViewById(R.id.standard_sign_in_button)
        mStandardLoginMethodButton.setOnClickListener(::onStandardLoginClick)
        mAgreementTextView = mView.findViewById(R.id.agreement_text_view)
        // Without LinkMovementMethod, links in the agreement text would render but would not
        // respond to taps.
        mAgreementTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initGoogleSignInClient() {
        mGoogleSignInClient = GoogleSignIn.getClient(
            requireContext(),
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(AppConfig.instance.googleSignInClientId)
                .build()
        )
        // Clears any previously signed-in Google account, so a later signInIntent does not
        // silently reuse it.
        mGoogleSignInClient.signOut()
    }

    private fun onGoogleCardClick(view: View) {
        startForResult(mGoogleSignInClient.signInIntent).observe(viewLifecycleOwner) {
            // The emitted value is cast to ActivityResult, and any other type would throw a
            // ClassCastException.
            handleGoogleSignInResult(it as ActivityResult)
        }
    }

    private fun handleGoogleSignInResult(result: ActivityResult) {
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips the
            // view-model call and shows an error instead.
            val account: GoogleSignInAccount = task.getResult(ApiException::class.java)
            val idToken: String? = account.idToken
            val displayName: String? = account.displayName
            // The display name and token are nullable and are passed on unchanged.
            mViewModel.authWithGoogle(displayName, idToken).observe(viewLifecycleOwner) {
                handleInitViewsState(it)
            }
        } catch (e: ApiException) {
            TopAlert.showError(activity, getString(R.string.something_went_wrong, e.localizedMessage))
        }
    }

    private fun onAppleCardClick(view: View) {
        onAppleLogin()
    }

    private fun onAppleLogin() {
        TopAlert.showLoading(activity, true)
        val provider: OAuthProvider = OAuthProvider.newBuilder("apple.com").apply {
            // Asks the Apple provider to share the user's email and name with the Firebase user.
            setScopes(mutableListOf("email", "name"))
        }.build()
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        // A sign-in flow started earlier may still have a result waiting
        val pending: Task<AuthResult>? = auth.pendingAuthResult
        if (pending != null) {
            pending.addOnSuccessListener {
                handleAppleProviderData(it)
            }.addOnFailureListener {
                handleAppleLoginFailure(it)
            }
        } else {
            // Opens the provider's sign-in flow over the host activity, and each listener handles
            // one outcome.
            auth.startActivityForSignInWithProvider(requireActivity(), provider).addOnSuccessListener {
                handleAppleAuthData(it)
            }.addOnFailureListener {
                handleAppleAuthFailure(it)
            }
        }
    }

    private fun onStandardLoginClick(view: View) {
        navigate(R.id.fromLoginMethodFragmentToLoginFragment)
    }

    // Status 2 moves on to the next screen, status 4 shows the error message
    private fun handleInitViewsState(initViewsState: ViewsInitState<String?>) {
        // Any status other than 2 or 4 is ignored.
        when (initViewsState.status) {
            2 -> { navigate(R.id.fromLoginMethodFragmentToContentFragment) }
            4 -> {
                TopAlert.showError(activity, getString(R.string.something_went_wrong, initViewsState.message))
            }
        }
    }

    /**
     * Applies the same status mapping to results from the resumed pending flow.
     */
    private fun handleAppleLoginState(initViewsState: ViewsInitState<String?>) {
        when (initViewsState.status) {
            2 -> { navigate(R.id.fromLoginMethodFragmentToContentFragment) }
            4 -> {
                TopAlert.showError(activity, getString(R.string.something_went_wrong, initViewsState.message))
            }
        }
    }

    /**
     * Searches the user's provider entries for the apple.com one and sends its provider-specific
     * uid with the user's name and email. At most one request is made because of the break.
     */
    private fun handleAppleProviderData(authResult: AuthResult) {
        val user: FirebaseUser = authResult.user!!
        for (userInfo in user.providerData) {
            if (userInfo.providerId == "apple.com") {
                mViewModel.authWithApple(user.displayName, user.email, userInfo.uid).observe(viewLifecycleOwner) {
                    handleAppleLoginState(it)
                }
                break
            }
        }
        // This runs whether or not an apple.com entry was found.
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Applies the same status mapping to results from a freshly started Apple flow.
     */
    private fun handleAppleAuthState(initViewsState: ViewsInitState<String?>) {
        when (initViewsState.status) {
            2 -> { navigate(R.id.fromLoginMethodFragmentToContentFragment) }
            4 -> {
                TopAlert.showError(activity, getString(R.string.something_went_wrong, initViewsState.message))
            }
        }
    }

    private fun handleAppleAuthData(authResult: AuthResult) {
        val user: FirebaseUser = authResult.user!!
        for (userInfo in user.providerData) {
            if (userInfo.providerId == "apple.com") {
                mViewModel.authWithApple(user.displayName, user.email, userInfo.uid).observe(viewLifecycleOwner) {
                    handleAppleAuthState(it)
                }
                // Here the Firebase session is signed out only when an apple.com entry was found.
                FirebaseAuth.getInstance().signOut()
                break
            }
        }
    }

    private fun handleAppleLoginFailure(exception: Exception) {
        // Shows the failure of a resumed pending flow, with the exception's localized message
        // inserted into the generic error string.
        TopAlert.showError(activity, getString(R.string.something_went_wrong, exception.localizedMessage))
    }

    private fun handleAppleAuthFailure(exception: Exception) {
        // Shows the failure of a freshly started flow, formatted the same way.
        TopAlert.showError(activity, getString(R.string.something_went_wrong, exception.localizedMessage))
    }

    override fun getFragmentTag(): String = TAG

    companion object {
        /**
         * The fully qualified class name serves as the tag returned by getFragmentTag.
         */
        const val TAG = "find.my.cellphone.presentation.ui.login_method.LoginMethodFragment"
    }
}
