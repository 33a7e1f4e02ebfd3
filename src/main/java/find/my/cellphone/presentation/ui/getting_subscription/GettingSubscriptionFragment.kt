/*
 * Shows the subscription purchase screen: the back image pops the navigation stack, the terms and
 * privacy texts open links from string resources in a web fragment, and the month and year buttons
 * each start a purchase. Each purchase click runs a fixed chain. It queries an offer from
 * BillingClient and wraps it in a success Resource. A details handler then passes it to purchase,
 * and a result handler takes that outcome and logs analytics, shows a top alert and navigates on
 * success.
 */
package find.my.cellphone.presentation.ui.getting_subscription

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import billing.BillingClient
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import app.data.Resource

class GettingSubscriptionFragment : BaseFragment() {
    companion object {
        /**
         * Fully qualified name returned by getFragmentTag to identify this fragment.
         */
        const val TAG = "find.my.cellphone.presentation.ui.getting_subscription.GettingSubscriptionFragment"
    }

    private lateinit var mView: View
    private lateinit var mViewModel: GettingSubscriptionViewModel

    private lateinit var mMonthSubscriptionButton: Button
    private lateinit var mYearSubscriptionButton: Button
    private lateinit var mUserTermsTextView: TextView
    private lateinit var mPrivacyPolicyTextView: TextView
    private lateinit var mBackImageView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_getting_subscription, container, false)
        // initViews must run after mView is assigned, since every findViewById in it reads mView.
        initViews()
        mViewModel = ViewModelProvider(this)[GettingSubscriptionViewModel::class.java]
        return mView
    }

    private fun initViews() {
        // Logged on every view creation, including when the fragment returns from the back stack
        // and rebuilds its view.
        Analytics.logEvent("purchase_screen_opened")
        mBackImageView = mView.findViewById(R.id.iv_fa_back)
        mBackImageView.setOnClickListener(View.OnClickListener() {
            navigateBack(it)
        })
        mMonthSubscriptionButton = mView.findViewById(R.id.month_Button_2)
        mMonthSubscriptionButton.setOnClickListener(View.OnClickListener() {
            onMonthClick(it)
        })
        mYearSubscriptionButton = mView.findViewById(R.id.year_Button_2)
        mYearSubscriptionButton.setOnClickListener(View.OnClickListener() {
            onYearClick(it)
        })
        mUserTermsTextView = mView.findViewById(R.id.term_of_use)
        mUserTermsTextView.setOnClickListener(View.OnClickListener() {
            onTermsClick(it)
        })
        mPrivacyPolicyTextView = mView.findViewById(R.id.privacy_policy)
        mPrivacyPolicyTextView.setOnClickListener(View.OnClickListener() {
            onPrivacyClick(it)
        })
    }

    private fun navigateBack(view: View) {
        navigation.popBackStack()
    }

    private fun onMonthClick(view: View) {
        // The queried offer is wrapped as success without inspection, so the details handler
        // always takes its success branch here; its checkNotNull throws IllegalStateException if
        // the offer is null.
        handleMonthPurchaseDetails(Resource.success(BillingClient.queryOffer("month")))
    }

    // status 2 is success, 4 is error
    private fun handleMonthPurchaseResult(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                Analytics.logEvent("purchase_month")
                TopAlert.showSuccess(activity, getString(R.string.launch_subscription_was_bought))
                // Only a successful purchase leaves this screen; on error the user stays here and
                // can press a button again, and any status other than 2 or 4 is ignored.
                navigate(R.id.action_subscription_bought)
            }
            4 -> {
                TopAlert.showError(activity, getString(R.string.launch_subscription_error))
            }
        }
    }

    /**
     * Second step of the month chain: on success it runs purchase synchronously on the offer and
     * forwards the outcome to handleMonthPurchaseResult; on error it only shows the error alert.
     */
    private fun handleMonthPurchaseDetails(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                handleMonthPurchaseResult(purchase(checkNotNull(resource.data)))
            }
            4 -> {
                TopAlert.showError(activity, getString(R.string.launch_subscription_error))
            }
        }
    }

    private fun onYearClick(view: View) {
        // Mirrors the month chain with the year offer key; the year handlers differ from the month
        // ones only in the analytics event they log.
        handleYearPurchaseDetails(Resource.success(BillingClient.queryOffer("year")))
    }

    private fun handleYearPurchaseResult(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                Analytics.logEvent("purchase_year")
                TopAlert.showSuccess(activity, getString(R.string.launch_subscription_was_bought))
                navigate(R.id.action_subscription_bought)
            }
            4 -> {
                TopAlert.showError(activity, getString(R.string.launch_subscription_error))
            }
        }
    }

    private fun handleYearPurchaseDetails(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                handleYearPurchaseResult(purchase(checkNotNull(resource.data)))
            }
            4 -> {
                TopAlert.showError(activity, getString(R.string.launch_subscription_error))
            }
        }
    }

    private fun onTermsClick(view: View) {
        openUrl(getString(R.string.terms_link))
    }

    private fun onPrivacyClick(view: View) {
        openUrl(getString(R.string.privacy_link))
    }

    // The store's answer: unpaid is an error.
    private fun purchase(offer: Any): Resource<*> =
        if (BillingClient.purchase(offer as String)) Resource.success(offer) else Resource.error<Any>(null)

    /**
     * The link travels to webFragment in a Bundle under the key BUNDLE_URL.
     */
    private fun openUrl(url: String) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_URL", url)
        navigate(R.id.webFragment, bundle)
    }

    override fun getFragmentTag(): String {
        return GettingSubscriptionFragment.TAG
    }
}
