/*
 * Shows users near the device, sorted nearest first, and lets the user add one as a friend.
 * onCreateView inflates the layout, binds views and click handlers, then observes the view model's
 * nearby-users data. Each update runs onGetUsersNearby, which switches between the list and the
 * empty-state layout, or pops back on failure. Tapping an item's action calls handleAddFriend,
 * which observes the view model's add request and reports the result in a top alert.
 */
package find.my.cellphone.presentation.ui.users_nearby

import app.data.Resource
import model.NearbyUser
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import java.util.Collections

class UsersNearbyFragment : BaseFragment() {

    private lateinit var mViewModel: UsersNearbyViewModel
    private lateinit var mView: View

    private lateinit var mBackImageView: ImageView
    private lateinit var mUserNearbyLayout: ConstraintLayout
    private lateinit var mUsersNearbyRecyclerView: RecyclerView
    private lateinit var mNearbyUserAdapter: NearbyUserAdapter
    private lateinit var mEmptyListLayout: ConstraintLayout
    private lateinit var mAddFriendButton: Button


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_users_nearby, container, false)
        // Must run after inflation, because initViews looks up every child view from mView.
        initViews()
        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[UsersNearbyViewModel::class.java]
        // Observing with viewLifecycleOwner ties delivery to the fragment's view, so updates stop
        // once that view is destroyed.
        mViewModel.usersNearby.observe(viewLifecycleOwner) { resource -> onGetUsersNearby(resource as Resource<*>) }
        return mView
    }


    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.img_back)
        mBackImageView.setOnClickListener { view -> onBackClick(view) }
        mUserNearbyLayout = mView.findViewById(R.id.layout_users_nearby)
        mUsersNearbyRecyclerView = mView.findViewById(R.id.rv_users_nearby)
        mUsersNearbyRecyclerView.setLayoutManager(LinearLayoutManager(context))
        mEmptyListLayout = mView.findViewById(R.id.layout_empty_list)
        mAddFriendButton = mView.findViewById(R.id.btn_add_friend)
        mAddFriendButton.setOnClickListener { view -> onAddFriendClick(view) }
    }

    override fun getFragmentTag(): String {
        return TAG;
    }

    fun onGetUsersNearby(resource: Resource<*>) {
        // The loading alert is shown on every update but hidden only in the three handled
        // statuses, so any other status leaves it on screen.
        TopAlert.showLoading(getActivity(), true)
        when (resource.status) {
            // Users loaded
            2 -> {
                TopAlert.showLoading(getActivity(), false)
                val nearbyUsers = resource.data as List<NearbyUser>
                // Sorts the received list in place by ascending distanceMeters, so distances of
                // 900, 40 and 120 end up in the order 40, 120, 900.
                Collections.sort(nearbyUsers) { first, second -> first.distanceMeters.compareTo(second.distanceMeters) }
                // A new adapter is built on each successful update and replaces the previous one.
                mNearbyUserAdapter = NearbyUserAdapter(nearbyUsers)
                mNearbyUserAdapter.setActionListener { nearbyUser -> handleAddFriend(nearbyUser) }
                mUsersNearbyRecyclerView.setAdapter(mNearbyUserAdapter)
                mUserNearbyLayout.setVisibility(View.VISIBLE)
                mEmptyListLayout.setVisibility(View.GONE)
            }

            // Nobody nearby
            3 -> {
                TopAlert.showLoading(getActivity(), false)
                mUserNearbyLayout.setVisibility(View.GONE)
                mEmptyListLayout.setVisibility(View.VISIBLE)
            }

            // Loading failed
            4 -> {
                TopAlert.showLoading(getActivity(), false)
                TopAlert.showError(getActivity(), "")
                // After a failure the fragment leaves the screen by popping the back stack.
                getNavigation().popBackStack()
            }
        }
    }

    fun onBackClick(view: View) {
        getNavigation().popBackStack()
    }

    fun onAddFriendClick(view: View) {
        navigate(R.id.addFriendFragment)
    }

    fun handleAddFriend(nearbyUser: NearbyUser) {
        // Each click starts a separate observation of the returned add request, scoped to the view
        // lifecycle.
        mViewModel.addFriend(nearbyUser).observe(
            viewLifecycleOwner
        ) { result -> onAddFriendResult(nearbyUser, result as Resource<*>) }
    }

    fun onAddFriendResult(nearbyUser: NearbyUser, status: Resource<*>) {
        // Only statuses 2 and 4 produce an alert, and any other status is ignored.
        when (status.status) {
            2 -> TopAlert.showSuccess(
                getActivity(),
                getString(R.string.txt_you_added_friend, nearbyUser.name)
            )

            4 -> TopAlert.showError(
                getActivity(),
                getString(R.string.txt_failed_to_add_friend, status.message)
            )
        }
    }

    companion object {
        /**
         * Holds the canonical class name, which getFragmentTag returns.
         */
        @JvmField
        val TAG: String = UsersNearbyFragment::class.java.getCanonicalName()
    }
}
