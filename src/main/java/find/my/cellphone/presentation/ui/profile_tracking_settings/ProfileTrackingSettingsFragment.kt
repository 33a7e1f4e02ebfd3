/*
 * Lists the user's friends for tracking settings and saves the adapter's list back in one batch.
 * onCreateView binds the views, obtains ProfileTrackingSettingsViewModel and observes
 * getFriends(). A loaded result creates a TrackingFriendAdapter kept in mFriendAdapter. An empty
 * result shows a panel whose add-friend button leads to the QR code screen. Saving sends the
 * adapter's getUserList() to updateAllTrackingStatus and observes the outcome: success alerts and
 * pops back, and an error alerts and stays on the screen.
 */
package find.my.cellphone.presentation.ui.profile_tracking_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import friends.Friend
import app.data.Resource

class ProfileTrackingSettingsFragment : BaseFragment() {

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.profile_tracking_settings.ProfileTrackingSettingsFragment"
    }

    private var mView: View? = null

    private lateinit var mViewModel: ProfileTrackingSettingsViewModel

    private lateinit var mBackImageView: ImageView
    private lateinit var mNoFriendsLayout: ConstraintLayout
    private lateinit var mFriendsRecyclerView: RecyclerView
    private lateinit var mSaveButton: Button
    private lateinit var mAddFriendButton: Button
    private lateinit var mDescriptionTextView: TextView

    /**
     * Null until a loaded result arrives, and onSaveClick treats null as nothing to save and
     * simply goes back.
     */
    private var mFriendAdapter: TrackingFriendAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_profile_tracking_settings, container, false)
        initViews()
        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[ProfileTrackingSettingsViewModel::class.java]
        // Observation is bound to the view lifecycle, so callbacks stop once the view is
        // destroyed.
        mViewModel.getFriends().observe(viewLifecycleOwner) { onGetFriends(it) }
        return mView
    }

    private fun initViews() {
        mDescriptionTextView = mView!!.findViewById(R.id.description_text)
        mFriendsRecyclerView = mView!!.findViewById(R.id.tracking_friend_list)
        mFriendsRecyclerView.setLayoutManager(LinearLayoutManager(context))
        mSaveButton = mView!!.findViewById(R.id.save_button)
        mSaveButton.setOnClickListener { view -> this.onSaveClick(view) }
        mBackImageView = mView!!.findViewById(R.id.tracking_back_button)
        mBackImageView.setOnClickListener { view -> this.onBackClick(view) }
        mNoFriendsLayout = mView!!.findViewById(R.id.no_friends_layout)
        // No click listener is set here; onGetFriends attaches it only when an empty result
        // arrives.
        mAddFriendButton = mView!!.findViewById(R.id.add_friend_button)
    }

    /**
     * Requires a non-null resource; statuses other than the two below are ignored.
     */
    fun onGetFriends(res: Resource<*>?) {
        // status 2 = loaded, 3 = empty
        when (res!!.status) {
            2 -> {
                // Unchecked cast to a mutable list of Friend. Each loaded result replaces the
                // adapter that onSaveClick later reads.
                mFriendAdapter = TrackingFriendAdapter((res.data as MutableList<Friend?>))
                mFriendsRecyclerView.setAdapter(mFriendAdapter)
                mDescriptionTextView.setVisibility(View.VISIBLE)
                mFriendsRecyclerView.setVisibility(View.VISIBLE)
                mNoFriendsLayout.setVisibility(View.GONE)
            }

            3 -> {
                mDescriptionTextView.setVisibility(View.GONE)
                mFriendsRecyclerView.setVisibility(View.GONE)
                mNoFriendsLayout.setVisibility(View.VISIBLE)

                // The listener is attached only in the empty state, and repeated empty results
                // just reassign the same listener.
                mAddFriendButton.setOnClickListener { view -> this.onAddFriendClick(view) }
            }
        }
    }

    fun onBackClick(view: View?) {
        navigation.popBackStack()
    }

    fun onSaveClick(view: View?) {
        // Copied to a local so Kotlin can smart-cast the mutable property to non-null.
        val friendAdapter = mFriendAdapter
        if (friendAdapter != null) {
            // Each save click calls updateAllTrackingStatus again and observes the LiveData it
            // returns.
            mViewModel.updateAllTrackingStatus(friendAdapter.getUserList()).observe(
                viewLifecycleOwner
            ) { res ->
                handleUpdateTrackingResult(
                    res
                )
            }
        } else {
            navigation.popBackStack()
        }
    }

    fun onAddFriendClick(view: View?) {
        navigate(R.id.action_profile_tracking_settings_to_qr_code)
    }

    /**
     * Statuses other than the two below are ignored.
     */
    fun handleUpdateTrackingResult(res: Resource<*>?) {
        // status 2 = saved, 4 = error
        when (res!!.status) {
            2 -> {
                TopAlert.showSuccess(activity, getString(R.string.msg_tracking_updated_successfully))
                navigation.popBackStack()
            }

            4 -> {
                // The failure message includes the resource's message, and the user stays here so
                // they can save again.
                TopAlert.showError(activity, getString(R.string.msg_tracking_update_failed, res.message))
            }
        }
    }


    override fun getFragmentTag(): String {
        return TAG
    }

}
