/*
 * Runs the screen for finding another user by phone number or by email, with one input panel shown
 * at a time. Tapping a panel's title calls changeState, which records the choice in mCurrentState,
 * shows that panel, hides the other and clears both text fields. onSubmitClicked reads
 * mCurrentState to decide which input to validate, shows a loading alert and passes two
 * SearchUserFragmentRunnable objects to ContactUtils.checkInternet. The start* methods observe the
 * view model's search results, and the dispatch* methods pass each Resource to onSearchUser, which
 * opens a profile dialog or an error alert. mViewModel is only set in onCreateView, so no search
 * method may run before it.
 */
package find.my.cellphone.presentation.ui.search_user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import holders.AccountSettingsHolder
import com.hbb20.CountryCodePicker
import app.data.Resource
import app.dialogs.UserProfileDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import friends.Friend
import searchuser.InviteInputType
import searchuser.SearchUserClickListener
import searchuser.SearchUserFragmentObserver
import searchuser.SearchUserFragmentRunnable
import utils.ContactUtils

class SearchUserFragment : BaseFragment() {

    /**
     * Not private, and assigned in onCreateView after initViews has run, so initViews and
     * changeState must not read it.
     */
    lateinit var mViewModel: SearchUserViewModel
    private lateinit var mView: View

    private lateinit var mBackImageView: ImageView

    private lateinit var mPhoneNumberTitleTextView: TextView
    private lateinit var mPhoneNumberTitleSelectionView: View
    private lateinit var mPhoneNumberLayout: ConstraintLayout
    private lateinit var mPhoneNumberCountryCodePicker: CountryCodePicker
    private lateinit var mPhoneNumberEditText: EditText

    private lateinit var mEmailTitleTextView: TextView
    private lateinit var mEmailTitleSelectionView: View
    private lateinit var mEmailLayout: ConstraintLayout
    private lateinit var mEmailEditText: EditText

    private lateinit var mSearchButton: Button
    /**
     * Records which panel is shown, and onSubmitClicked reads it. initViews sets it again through
     * changeState, so it and the visible panel always agree after the view is built.
     */
    private var mCurrentState: InviteInputType = InviteInputType.PHONE_NUMBER_INPUT

    override fun getFragmentTag(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the view and the system attaches it.
        mView = inflater.inflate(R.layout.fragment_search_user, container, false)
        // Must run after mView is assigned, because every findViewById call goes through mView.
        initViews()

        // Passing the fragment's own viewModelStore scopes the view model to this fragment, so it
        // outlives a view that is rebuilt.
        mViewModel =
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[SearchUserViewModel::class.java]

        return mView
    }

    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.back_image_view)
        // Each listener gets the fragment and an integer, which is the only thing that tells the
        // four listeners apart.
        mBackImageView.setOnClickListener(SearchUserClickListener(this, 0))

        mPhoneNumberTitleTextView = mView.findViewById(R.id.phone_number_title_text_view)
        mPhoneNumberTitleSelectionView = mView.findViewById(R.id.phone_number_title_security_view)
        mPhoneNumberLayout = mView.findViewById(R.id.phone_number_layout)
        mPhoneNumberCountryCodePicker = mView.findViewById(R.id.phone_number_code_picker)
        mPhoneNumberEditText = mView.findViewById(R.id.phone_number_edit_text)

        mEmailTitleTextView = mView.findViewById(R.id.email_title_text_view)
        mEmailTitleSelectionView = mView.findViewById(R.id.email_title_window_view)
        mEmailLayout = mView.findViewById(R.id.email_layout)
        mEmailEditText = mView.findViewById(R.id.email_edit_text)

        mSearchButton = mView.findViewById(R.id.search_button)
        mSearchButton.setOnClickListener(SearchUserClickListener(this, 1))

        mPhoneNumberTitleTextView.setOnClickListener(SearchUserClickListener(this, 2))
        mEmailTitleTextView.setOnClickListener(SearchUserClickListener(this, 3))

        // Called last because it touches the button and both edit texts, and any lateinit field
        // not yet assigned would throw.
        changeState(InviteInputType.PHONE_NUMBER_INPUT)
    }

    /**
     * Both fields are enabled and emptied in either case. Text typed in one panel is lost when the
     * user switches, for example "5550100" in the phone field is cleared when the email title is
     * tapped.
     */
    private fun changeState(type: InviteInputType) {
        mCurrentState = type
        when (type) {
            //Phone Number
            InviteInputType.PHONE_NUMBER_INPUT -> {
                mSearchButton.isEnabled = true

                mPhoneNumberEditText.isEnabled = true
                mPhoneNumberEditText.text = null
                mPhoneNumberTitleSelectionView.visibility = View.VISIBLE
                mPhoneNumberLayout.visibility = View.VISIBLE

                mEmailEditText.isEnabled = true
                mEmailEditText.text = null
                mEmailTitleSelectionView.visibility = View.GONE
                mEmailLayout.visibility = View.GONE
            }

            //Email
            InviteInputType.EMAIL_INPUT -> {
                mSearchButton.isEnabled = true

                mPhoneNumberEditText.isEnabled = true
                mPhoneNumberEditText.text = null
                mPhoneNumberTitleSelectionView.visibility = View.GONE
                mPhoneNumberLayout.visibility = View.GONE

                mEmailEditText.isEnabled = true
                mEmailEditText.text = null
                mEmailTitleSelectionView.visibility = View.VISIBLE
                mEmailLayout.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Status 2 or 3 opens the profile dialog and status 4 shows an error. Any other status,
     * including any emitted while a request is running, is ignored.
     */
    private fun onSearchUser(resource: Resource<*>, searchQuery : String?){
        val status : Int = resource.status
        when(status){
            2, 3 -> {
                val friend: Friend?
                val dialog = UserProfileDialogFragment()
                // The data is cast to a list of Friend, and only its first element is used.
                val users: List<Friend>? = resource.data as List<Friend>?
                if (users?.isNotEmpty() == true) {
                    friend = users[0]
                    // When the first match is the signed-in user, the dialog gets a null query.
                    // Searching your own email therefore opens the dialog with your own profile
                    // and no query.
                    if (mViewModel.isItCurrentUser(friend.id)) {
                        dialog.query = null
                    } else {
                        dialog.query = searchQuery
                    }
                    dialog.user = friend
                } else {
                    // No match, or null data: the dialog gets the query and a null user.
                    dialog.query = searchQuery
                    dialog.user = null
                }
                dialog.fragmentHolder = AccountSettingsHolder(this, 18)
                val hostActivity = activity
                // The dialog is shown only while the fragment is attached to an activity.
                // Otherwise the result is dropped.
                if (hostActivity != null) {
                    dialog.show(hostActivity.supportFragmentManager, "w6.M")
                }
            }
            // The error text is built from the search_user_query_failed format string and
            // resource.message.
            4 -> TopAlert.showError(activity, getString(R.string.search_user_query_failed, resource.message))
        }
    }

    companion object {
        const val TAG =
            "find.my.cellphone.presentation.ui.search_user.SearchUserFragment"

        @JvmStatic
        fun onBackClicked(fragment: SearchUserFragment, source: View) {
            fragment.navigation.popBackStack()
        }

        @JvmStatic
        fun showPhoneInputState(fragment: SearchUserFragment, source: View) {
            fragment.changeState(InviteInputType.PHONE_NUMBER_INPUT)
        }

        @JvmStatic
        fun onSubmitClicked(fragment: SearchUserFragment, source: View) {
            // The state is read when the button is pressed, so the panel that is visible at that
            // moment decides the search type.
            when (fragment.mCurrentState) {
                InviteInputType.EMAIL_INPUT -> {
                    val value = fragment.mEmailEditText.text.toString()
                    // An invalid address shows an error and starts no request and no loading
                    // alert.
                    if (ContactUtils.isValidEmail(value)) {
                        TopAlert.showLoading(fragment.activity, true)
                        ContactUtils.checkInternet(
                            fragment.activity,
                                SearchUserFragmentRunnable(fragment, value, 0),
                                SearchUserFragmentRunnable(fragment, value, 1))
                    } else {
                        TopAlert.showError(fragment.activity, fragment.getString(R.string.add_friend_email_incorrect))
                    }
                }
                InviteInputType.PHONE_NUMBER_INPUT -> {
                    // The number is the picker's code with its plus sign followed by the typed
                    // digits, for example "+1" and "5550100" give "+15550100". The whole string is
                    // validated.
                    val code = fragment.mPhoneNumberCountryCodePicker.selectedCountryCodeWithPlus
                    val phone = fragment.mPhoneNumberEditText.text.toString()
                    val number = code + phone
                    if (ContactUtils.isValidPhoneNumber(number)) {
                        TopAlert.showLoading(fragment.activity, true)
                        ContactUtils.checkInternet(
                            fragment.activity,
                                SearchUserFragmentRunnable(fragment, number, 2),
                                SearchUserFragmentRunnable(fragment, number, 3))
                    } else {
                        TopAlert.showError(fragment.activity, fragment.getString(R.string.add_friend_phone_incorrect))
                    }
                }
                else -> {}
            }
        }

        @JvmStatic
        fun showEmailInputState(fragment: SearchUserFragment, source: View) {
            fragment.changeState(InviteInputType.EMAIL_INPUT)
        }

        @JvmStatic
        fun dispatchPhoneSearchResult(fragment: SearchUserFragment, phoneNumber: String, resource: Resource<*>) {
            fragment.onSearchUser(resource, phoneNumber)
        }

        @JvmStatic
        fun startPhoneSearch(fragment: SearchUserFragment, phoneNumber: String) {
            // Every start method passes false to showLoading before observing, which balances the
            // true passed in onSubmitClicked.
            TopAlert.showLoading(fragment.activity, false)
            // The observation is tied to viewLifecycleOwner, so results stop arriving once the
            // fragment's view is destroyed. The integer given to the observer is the only
            // difference from the retry variant.
            fragment.mViewModel
                    .searchUserByPhoneNumber(phoneNumber)
                    .observe(fragment.viewLifecycleOwner,
                            SearchUserFragmentObserver(fragment, phoneNumber, 1))
        }

        @JvmStatic
        fun startEmailSearch(fragment: SearchUserFragment, email: String) {
            TopAlert.showLoading(fragment.activity, false)
            fragment.mViewModel
                    .searchUserByEmail(email)
                    .observe(fragment.viewLifecycleOwner,
                            SearchUserFragmentObserver(fragment, email, 0))
        }

        /**
         * Same request as startPhoneSearch, but its observer is built with index 2 instead of 1.
         */
        @JvmStatic
        fun startPhoneSearchRetry(fragment: SearchUserFragment, phoneNumber: String) {
            TopAlert.showLoading(fragment.activity, false)
            fragment.mViewModel
                    .searchUserByPhoneNumber(phoneNumber)
                    .observe(fragment.viewLifecycleOwner,
                            SearchUserFragmentObserver(fragment, phoneNumber, 2))
        }

        @JvmStatic
        fun startEmailSearchRetry(fragment: SearchUserFragment, email: String) {
            TopAlert.showLoading(fragment.activity, false)
            fragment.mViewModel
                    .searchUserByEmail(email)
                    .observe(fragment.viewLifecycleOwner,
                            SearchUserFragmentObserver(fragment, email, 3))
        }

        /**
         * All four dispatch methods reach onSearchUser with the searched string as the query, so
         * the dialog behaves the same whichever observer delivered the result.
         */
        @JvmStatic
        fun dispatchPhoneSearchResultAlt(fragment: SearchUserFragment, phoneNumber: String, resource: Resource<*>) {
            fragment.onSearchUser(resource, phoneNumber)
        }

        @JvmStatic
        fun dispatchEmailSearchResult(fragment: SearchUserFragment, email: String, resource: Resource<*>) {
            fragment.onSearchUser(resource, email)
        }

        @JvmStatic
        fun dispatchEmailSearchResultAlt(fragment: SearchUserFragment, email: String, resource: Resource<*>) {
            fragment.onSearchUser(resource, email)
        }
    }
}
