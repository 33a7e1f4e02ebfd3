/*
 * Shows the signed-in user's profile screen: photo, name, a subscription status card, and a set of
 * cards that lead to other screens or dialogs. onCreateView inflates the layout, binds the views,
 * gets ProfileViewModel and observes its current user. Each SUCCESS emission fills in the header
 * and wires the card click listeners, so the cards do nothing until the first successful load. The
 * upgrade, version history and rate buttons are wired separately in initListeners and do not
 * depend on the user. Dialogs are shown on the host activity's fragment manager, and the logout
 * dialog is given an AccountSettingsHolder wrapping this fragment.
 */
package find.my.cellphone.presentation.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import holders.AccountSettingsHolder
import com.bumptech.glide.Glide
import config.AppConfig
import app.data.Resource
import de.hdodenhof.circleimageview.CircleImageView
import app.dialogs.LogoutDialogFragment
import app.dialogs.ProfileDialogFragment
import app.dialogs.SimpleDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.bottom_navigation.IBottomNavFragment
import friends.Friend
import utils.ContactUtils

class ProfileFragment : BaseFragment(), IBottomNavFragment {

    private lateinit var mView: View
    private lateinit var mUserImageView: CircleImageView
    private lateinit var mUserNameTextView: TextView
    private lateinit var mGreetingCardView: CardView
    private lateinit var mSubscriptionStatusCardView: CardView
    private lateinit var mSubscriptionStatusTextView: TextView
    private lateinit var mAccountSettingsCardView: CardView
    private lateinit var mTrackingSettingsCardView: CardView
    private lateinit var mPlacesCardView: CardView
    private lateinit var mLocationHistoryCardView: CardView
    private lateinit var mSupportCardView: CardView
    private lateinit var mFaqCardView: CardView
    private lateinit var mLogoutCardView: CardView

    lateinit var mViewModel: ProfileViewModel

    override fun getFragmentTag(): String {
        return TAG
    }

    /**
     * Returns a scene layout id that is separate from the frg_profile layout inflated in
     * onCreateView.
     */
    override fun getSceneId(): Int {
        return R.layout.scene_profile
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the parent, because the fragment framework attaches the
        // view that is returned.
        mView = inflater.inflate(R.layout.frg_profile, viewGroup, false)

        // Views are bound before the observer is registered, so every emission finds the lateinit
        // fields already set.
        initViews()

        // Scoped to this fragment's own ViewModelStore, so the ViewModel is not shared with the
        // activity or with other fragments.
        mViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[ProfileViewModel::class.java]

        // Tied to viewLifecycleOwner, so the observer is dropped with the view and registered
        // again on the next onCreateView, and it never writes into destroyed views.
        mViewModel.currentUser.observe(viewLifecycleOwner) { resource: Resource<Friend?> -> onGetCurrentUser(resource) }

        return mView
    }

    /**
     * These three buttons need no user data, so they work before the user has loaded.
     */
    override fun initListeners(view: View) {
        view.findViewById<View>(R.id.button_upgrade_bottom).setOnClickListener { v: View ->
            onUpgradeClicked(
                v
            )
        }

        view.findViewById<View>(R.id.button_version_history).setOnClickListener { v: View ->
            onVersionHistoryClicked(
                v
            )
        }

        view.findViewById<View>(R.id.button_rate).setOnClickListener { v: View ->
            onRateClicked(
                v
            )
        }
    }

    private fun initViews() {
        mUserImageView = mView.findViewById(R.id.image_view_user_photo)
        mUserNameTextView = mView.findViewById(R.id.text_view_username)
        mGreetingCardView = mView.findViewById(R.id.card_view_greeting)
        mSubscriptionStatusCardView = mView.findViewById(R.id.card_view_subscription_status)
        mSubscriptionStatusTextView = mView.findViewById(R.id.text_view_subscription_status)
        mAccountSettingsCardView = mView.findViewById(R.id.card_view_account_settings)
        mTrackingSettingsCardView = mView.findViewById(R.id.card_view_tracking_settings)
        mPlacesCardView = mView.findViewById(R.id.card_view_places)
        mLocationHistoryCardView = mView.findViewById(R.id.card_view_location_history)
        mSupportCardView = mView.findViewById(R.id.card_view_support)
        mFaqCardView = mView.findViewById(R.id.card_view_faq)
        mLogoutCardView = mView.findViewById(R.id.card_view_logout)
    }

    private fun onUpgradeClicked(view: View) {
        navigate(R.id.action_go_to_upgrade_screen)
    }

    private fun onVersionHistoryClicked(view: View) {
        navigate(R.id.action_go_to_version_history_screen)
    }

    private fun onRateClicked(view: View) {
        navigate(R.id.action_go_to_rate_screen)
    }

    private fun onSubscriptionClicked(view: View) {
        val dialog = SimpleDialogFragment()
        // When the fragment has no activity, the click does nothing and no dialog appears.
        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.v")
        }
    }

    private fun onAccountSettingsClicked(view: View) {
        navigate(R.id.action_go_to_profile_account_settings_screen)
    }

    private fun onTrackingSettingsClicked(view: View) {
        navigate(R.id.action_go_to_tracking_settings_screen)
    }

    private fun onPlacesClicked(view: View) {
        navigate(R.id.action_go_to_places_screen)
    }

    /**
     * Uses the Resource captured when the listener was wired. The Friend is put in the bundle as
     * Serializable under "BUNDLE_USER" for the history screen.
     */
    private fun onLocationHistoryClicked(resource: Resource<Friend?>, view: View) {
        val bundle = Bundle()
        bundle.putSerializable("BUNDLE_USER", resource.data)

        navigate(R.id.action_go_to_history_screen, bundle)
    }

    /**
     * Opens the weblink screen with the policy_web_url string passed under "BUNDLE_URL".
     */
    private fun onFaqClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_URL", getString(R.string.policy_web_url))

        navigate(R.id.action_go_to_weblink_screen, bundle)
    }

    private fun onLogoutClicked(view: View) {
        val dialog = LogoutDialogFragment()
        dialog.profileHolder = AccountSettingsHolder(this, 11)

        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.D")
        }
    }

    /**
     * Only SUCCESS is handled, so loading and error emissions leave the screen as it was. A
     * SUCCESS with null data throws at the non-null assertion.
     */
    fun onGetCurrentUser(resource: Resource<Friend?>) {
        if (resource.status == Resource.Status.SUCCESS) {
            val friend = resource.data!!
            Glide.with(this)
                .load(friend.photoUrl)
                .placeholder(R.drawable.img_avatar_default)
                .into(mUserImageView)

            mUserNameTextView.text = friend.name

            mSubscriptionStatusCardView.visibility = View.VISIBLE
            // Subscribed users get a colorSafe background with colorTextPremium text and the
            // premium label; others get colorDivider with colorText and the not-premium label.
            mSubscriptionStatusCardView.setCardBackgroundColor(
                requireContext()
                    .resources
                    .getColor(if (friend.isSubscribed()) R.color.colorSafe else R.color.colorDivider)
            )
            mSubscriptionStatusCardView.setOnClickListener { v: View -> onSubscriptionClicked(v) }
            mSubscriptionStatusTextView.setText(if (friend.isSubscribed()) R.string.subscription_status_premium else R.string.subscription_status_not_premium)
            mSubscriptionStatusTextView.setTextColor(
                requireContext()
                    .resources
                    .getColor(if (friend.isSubscribed()) R.color.colorTextPremium else R.color.colorText)
            )

            // Listeners are set again on every success and replace the earlier ones, so the
            // location history and support handlers always hold the latest Resource.
            mAccountSettingsCardView.setOnClickListener { v: View -> onAccountSettingsClicked(v) }
            mTrackingSettingsCardView.setOnClickListener { v: View -> onTrackingSettingsClicked(v) }
            mPlacesCardView.setOnClickListener { v: View -> onPlacesClicked(v) }
            mLocationHistoryCardView.setOnClickListener { v: View ->
                onLocationHistoryClicked(
                    resource,
                    v
                )
            }
            mSupportCardView.setOnClickListener { v: View -> onSupportClickedInfo(resource, v) }
            mFaqCardView.setOnClickListener { v: View -> onFaqClicked(v) }
            mLogoutCardView.setOnClickListener { v: View -> onLogoutClicked(v) }
        }
    }

    private fun showCancelSubscriptionDialog() {
        val dialog = ProfileDialogFragment()
        // The dialog's settings button opens the store's subscription page on this fragment.
        dialog.profileInfo = AccountSettingsHolder(this, 0)

        if (activity != null && activity!!.supportFragmentManager != null) {
            dialog.show(activity!!.supportFragmentManager, "w6.f")
        }
    }

    /**
     * Builds the store URL by joining fixed parts with this app's package name, and passes it to
     * whatever activity handles ACTION_VIEW.
     */
    fun openSubscriptionManagementPage() {
        val url = "https://play.google.com/store/account/subscriptions" + "?" + "&package=" + "find.my.cellphone"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Fills support_letter_text with five arguments in this order: user id, version name, OS
     * release, device model and the configured support email. It then hands the title, subject and
     * body to ContactUtils' support dialog.
     */
    private fun onSupportClickedInfo(resource: Resource<Friend?>, view: View) {
        val subject = getString(R.string.support_letter_subject)
        val title = getString(R.string.support_letter_tittle)

        val userId = resource.data!!.id
        // The version name is a fixed literal here, not read from the installed package.
        val versionName = "2.5.7"
        val sdkVersion = Build.VERSION.RELEASE
        val model = Build.MODEL
        val email = AppConfig.config.supportEmail

        val body = getString(R.string.support_letter_text, userId, versionName, sdkVersion, model, email)
        ContactUtils.showSupportDialog(requireContext(), title, subject, body)
    }

    companion object {
        @JvmField
        val TAG: String = ProfileFragment::class.java.getName()
    }
}
