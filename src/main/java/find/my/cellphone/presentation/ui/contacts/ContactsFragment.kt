/*
 * Shows the user's app contacts split into incoming requests, outgoing requests and friends, each
 * in its own RecyclerView, with a category selector that switches between them. onCreateView
 * inflates the layout, wires the views in initViews, gets ContactsViewModel and calls fillViews.
 * fillViews resets the three lists and observes the view model's contact load; onGetContacts then
 * sorts the result by FriendState into those lists and builds a fresh adapter for each. Item
 * clicks and swipes lead to add, cancel, delete or profile actions, and a successful add reloads
 * everything through fillViews.
 */
package find.my.cellphone.presentation.ui.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.Resource
import app.dialogs.FriendActionDialogFragment
import app.dialogs.PermissionDialogFragment
import app.dialogs.RemoveFriendDialogFragment
import friends.Friend
import friends.FriendState
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.bottom_navigation.IBottomNavFragment
import find.my.cellphone.presentation.views.friends_category_selector.FriendsCategorySelectorView
import find.my.cellphone.presentation.views.friends_category_selector.FriendsCategorySelectorView.Category
import find.my.cellphone.presentation.views.swipe_delete.SwipeCallback
import find.my.cellphone.presentation.views.top_alert.TopAlert
import navigation.MapFragmentHolder
import storage.DataStoreHolder

class ContactsFragment : BaseFragment(), IBottomNavFragment {

	private lateinit var mView: View
	lateinit var mViewModel: ContactsViewModel
	private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

	private lateinit var mNoContactsLayout: ConstraintLayout
	private lateinit var mAddFriendButton: Button
	private lateinit var mFriendsCategorySelectorView: FriendsCategorySelectorView

	private lateinit var mAppIncomingFriendsRecyclerView: RecyclerView
	private lateinit var mAppOutgoingFriendsRecyclerView: RecyclerView
	private lateinit var mAppFriendsRecyclerView: RecyclerView
	/**
	 * The adapters are public lateinit and are replaced on every successful load, so reading one
	 * before the first success throws UninitializedPropertyAccessException.
	 */
	lateinit var mAppIncomingFriendAdapter: AppFriendAdapter
	lateinit var mAppOutgoingFriendAdapter: AppFriendAdapter
	lateinit var mAppFriendAdapter: AppFriendAdapter
	/**
	 * This is nullable rather than lateinit so the first load can see that there is no earlier
	 * helper to detach.
	 */
	private var mSwipeHelper: ItemTouchHelper? = null
	private lateinit var mNotificationsImageView: ImageView
	private lateinit var mUsersNearbyImageView: ImageView
	private lateinit var mAddFriendImageView: ImageView
	private lateinit var mSearchView: SearchView

	override fun getSceneId(): Int {
		return R.layout.fragment_contacts_dashboard
	}

	override fun getFragmentTag(): String {
		return TAG
	}

	/**
	 * The !! makes a missing id fail at once with a NullPointerException instead of leaving that
	 * control without a listener.
	 */
	override fun initListeners(view: View) {
		view.findViewById<View>(R.id.settingsImageView)!!
			.setOnClickListener { openFriendRequests(it) }
		view.findViewById<View>(R.id.categoryFriendsLayout)!!
			.setOnClickListener { openAddFriendScreen(it) }
		view.findViewById<View>(R.id.categoryContactsLayout)!!
			.setOnClickListener { openUsersNearby(it) }
	}

	/**
	 * The dialog is shown only while the fragment has an activity; the activity null check comes
	 * first because requireActivity throws when the fragment is detached.
	 */
	private fun checkContactsPermissions() {
		val permissionDialogFragment =
			PermissionDialogFragment()
		permissionDialogFragment.permissionHelper =
			MapFragmentHolder(
				this,
				5
			)
		if (activity != null && requireActivity().supportFragmentManager != null) {
			permissionDialogFragment.show(requireActivity().supportFragmentManager, "w6.o")
		}
	}

	/**
	 * Everything is looked up in mView, so mView must already be inflated. Pull-to-refresh feeds
	 * back into fillViews, and the category selector feeds back into applyCategoryFilter.
	 */
	private fun initViews() {
		mSwipeRefreshLayout = mView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
			setOnRefreshListener { fillViews() }
		}
		mNoContactsLayout = mView.findViewById<ConstraintLayout>(R.id.noContactsLayout)
		mAddFriendButton = mView.findViewById<Button>(R.id.addFriendButton).apply {
			setOnClickListener { navigateToInvite(it) }
		}
		mAddFriendImageView = mView.findViewById<ImageView>(R.id.addFriendImageView).apply {
			setOnClickListener { openFriendsList(it) }
		}
		mNotificationsImageView = mView.findViewById<ImageView>(R.id.notificationsImageView).apply {
			setOnClickListener { openNotifications(it) }
		}
		mUsersNearbyImageView = mView.findViewById<ImageView>(R.id.usersNearbyImageView).apply {
			setOnClickListener { openFriendsSettings(it) }
		}
		mSearchView = mView.findViewById<SearchView>(R.id.searchView).apply {
			setOnQueryTextListener(DataStoreHolder(this@ContactsFragment, 5))
		}
		mAppIncomingFriendsRecyclerView =
			mView.findViewById<RecyclerView>(R.id.appIncomingFriendsRecyclerView).apply {
				setLayoutManager(LinearLayoutManager(this@ContactsFragment.context))
			}
		mAppOutgoingFriendsRecyclerView =
			mView.findViewById<RecyclerView>(R.id.appOutgoingFriendsRecyclerView).apply {
				setLayoutManager(LinearLayoutManager(this@ContactsFragment.context))
			}
		mAppFriendsRecyclerView =
			mView.findViewById<RecyclerView>(R.id.appFriendsRecyclerView).apply {
				setLayoutManager(LinearLayoutManager(this@ContactsFragment.context))
			}
		mFriendsCategorySelectorView =
			mView.findViewById<FriendsCategorySelectorView>(R.id.friendsCategorySelectorView)
				.apply {
					setListener { category -> applyCategoryFilter(category) }
				}
	}

	/**
	 * A friend with no name is treated as a deleted account, and an error alert is shown instead
	 * of the profile. Otherwise the id is passed on under "BUNDLE_USER_ID".
	 */
	private fun openContactProfile(friend: Friend) {
		if (friend.name != null) {
			val bundle = Bundle()
			bundle.putString("BUNDLE_USER_ID", friend.id)
			navigate(R.id.contactProfileFragment, bundle)
		} else {
			TopAlert.showError(activity, getString(R.string.user_deleted))
		}
	}

	private fun confirmDeleteFriend(friend: Friend) {
		showDeleteFriendDialog(friend, mAppFriendAdapter)
	}

	/**
	 * Clicking an incoming request calls addFriend. The result is observed with the view's
	 * lifecycle, so it stops arriving once the view is destroyed.
	 */
	private fun addFriendFromList(friend: Friend) {
		mViewModel.addFriend(friend).observe(
			viewLifecycleOwner,
			{ response -> onAddOrRemoveFriend(response) }
		)
	}

	private fun confirmCancelOutgoingRequest(friend: Friend) {
		showCancelOutgoingFriendRequestDialog(friend, mAppOutgoingFriendAdapter)
	}

	/**
	 * Only success and error are handled, so any other status changes nothing. On success the
	 * whole screen reloads rather than one adapter being patched.
	 */
	internal fun onAddOrRemoveFriend(response: Resource<*>) {
		when (response.status) {
			STATUS_SUCCESS -> fillViews()
			STATUS_ERROR -> TopAlert.showError(activity, response.message)
		}
	}

	/**
	 * These lists are handed to the adapters by reference. fillViews assigns new lists rather than
	 * clearing these ones, so the adapters from the previous load keep their old data until
	 * onGetContacts replaces them.
	 */
	internal var mIncomingRequestList: MutableList<Friend> = ArrayList()
	internal var mOutgoingRequestList: MutableList<Friend> = ArrayList()
	internal var mFriendList: MutableList<Friend> = ArrayList()

	/**
	 * Example: a result of incoming A, friend B and friend C gives one incoming entry, no outgoing
	 * entries and two friends; entries in any other state are dropped. On success the data is cast
	 * to List<Friend>.
	 */
	private fun onGetContacts(response: Resource<*>) {
		when (response.status) {
			STATUS_SUCCESS -> {
				for (friend in response.data as List<Friend>) {
					when (friend.friendState) {
						FriendState.INCOMING_REQUEST -> mIncomingRequestList.add(friend)
						FriendState.OUTGOING_REQUEST -> mOutgoingRequestList.add(friend)
						FriendState.FRIEND -> mFriendList.add(friend)
						else -> {}
					}
				}
				// Only the friends adapter gets empty-list text, a profile click and
				// swipe-to-delete. The two request adapters receive false as the second argument,
				// where the friends adapter receives true.
				mAppIncomingFriendAdapter = AppFriendAdapter(
					R.string.incoming_friend_requests,
					false,
					mIncomingRequestList
				)
					.apply {
						setOnItemClickListener { friend -> addFriendFromList(friend) }
					}
				mAppIncomingFriendsRecyclerView.setAdapter(mAppIncomingFriendAdapter)
				mAppOutgoingFriendAdapter = AppFriendAdapter(
					R.string.outgoing_friend_requests,
					false,
					mOutgoingRequestList
				)
					.apply {
						setOnItemClickListener { friend -> confirmCancelOutgoingRequest(friend) }
					}
				mAppOutgoingFriendsRecyclerView.setAdapter(mAppOutgoingFriendAdapter)
				mAppFriendAdapter = AppFriendAdapter(R.string.friends, true, mFriendList)
					.apply {
						setEmptyListInfo(
							R.string.no_friends,
							R.string.send_friend_requests_by_adding_to_contact_list,
							{ openFriendsSearch() }
						)
						setOnItemClickListener { friend -> openContactProfile(friend) }
					}
				mAppFriendsRecyclerView.setAdapter(mAppFriendAdapter)
				// Swiping a friend away asks for confirmation before deleting
				val swipeCallback =
					SwipeCallback<Friend>(context, { friend -> confirmDeleteFriend(friend) })
				val swipeHelper = ItemTouchHelper(swipeCallback)
				// The helper of an earlier load lets the list go, so one helper serves each load.
				mSwipeHelper?.attachToRecyclerView(null)
				mSwipeHelper = swipeHelper
				swipeHelper.attachToRecyclerView(mAppFriendsRecyclerView)
			}
			// An empty result hides the whole refresh container and shows the no-contacts layout.
			// It returns early because the spinner has already been stopped here.
			STATUS_EMPTY -> {
				mSwipeRefreshLayout.isRefreshing = false
				mSwipeRefreshLayout.visibility = View.GONE
				mNoContactsLayout.visibility = View.VISIBLE
				return
			}
			// An error falls through to stop the spinner without showing an alert. Any other
			// status returns and leaves the spinner running until a later emission.
			STATUS_ERROR -> {}
			else -> return
		}
		// This is reached only after success or error.
		mSwipeRefreshLayout.isRefreshing = false
	}

	/**
	 * Both dialogs get the friend's name and a FriendActionContext holding this fragment, the
	 * given adapter and the friend. The two tags keep the dialogs apart in the fragment manager.
	 */
	private fun showCancelOutgoingFriendRequestDialog(
		friend: Friend,
		adapter: AppFriendAdapter
	) {
		RemoveFriendDialogFragment().run {
			userName = friend.name
			friendItem = FriendActionContext(this@ContactsFragment, adapter, friend)
			if (this@ContactsFragment.activity != null &&
				this@ContactsFragment.requireActivity().supportFragmentManager != null
			) {
				show(this@ContactsFragment.requireActivity().supportFragmentManager, "w6.d")
			}
		}
	}

	private fun showDeleteFriendDialog(friend: Friend, adapter: AppFriendAdapter) {
		FriendActionDialogFragment().run {
			userName = friend.name
			friendItem = FriendActionContext(this@ContactsFragment, adapter, friend)
			if (this@ContactsFragment.activity != null &&
				this@ContactsFragment.requireActivity().supportFragmentManager != null
			) {
				show(this@ContactsFragment.requireActivity().supportFragmentManager, "w6.q")
			}
		}
	}

	/**
	 * Order matters here: fillViews needs both the views from initViews and mViewModel, so it runs
	 * last.
	 */
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		mView = inflater.inflate(R.layout.fragment_contacts, container, false)
		initViews()
		mViewModel =
			ViewModelProvider(this).get(ContactsViewModel::class.java)
		fillViews()
		return mView
	}

	/**
	 * The spinner is started first so that onGetContacts can stop it. Each call adds another
	 * observer on the LiveData returned by getContacts.
	 */
	fun fillViews() {
		mSwipeRefreshLayout.isRefreshing = true
		mIncomingRequestList = ArrayList()
		mOutgoingRequestList = ArrayList()
		mFriendList = ArrayList()
		mViewModel.getContacts(false).observe(
			viewLifecycleOwner,
			{ response -> onGetContacts(response) }
		)
	}

	private fun openFriendRequests(view: View) {
		navigate(R.id.openFriendRequests)
	}

	private fun openAddFriendScreen(view: View) {
		navigate(R.id.openAddFriendScreen)
	}

	private fun openUsersNearby(view: View) {
		navigate(R.id.openUsersNearby)
	}

	private fun navigateToInvite(view: View) {
		navigate(R.id.openInviteScreen)
	}

	/**
	 * openFriendsList and openFriendsSearch both reach the same invite destination as
	 * navigateToInvite.
	 */
	private fun openFriendsList(view: View) {
		navigate(R.id.openInviteScreen)
	}

	private fun openNotifications(view: View) {
		navigate(R.id.openNotifications)
	}

	private fun openFriendsSettings(view: View) {
		navigate(R.id.openFriendsSettings)
	}

	/**
	 * FRIENDS shows only the friends list, and INCOMING shows only the incoming list. OUTGOING
	 * shows only the outgoing list and returns early. CONTACTS hides all three lists and may ask
	 * for permission. Any other category returns without changing visibility.
	 */
	private fun applyCategoryFilter(category: Category) {
		if (category == Category.FRIENDS) {
			mAppFriendsRecyclerView.visibility = View.VISIBLE
			mAppIncomingFriendsRecyclerView.visibility = View.GONE
		} else if (category == Category.INCOMING) {
			mAppFriendsRecyclerView.visibility = View.GONE
			mAppIncomingFriendsRecyclerView.visibility = View.VISIBLE
		} else {
			if (category == Category.OUTGOING) {
				mAppFriendsRecyclerView.visibility = View.GONE
				mAppIncomingFriendsRecyclerView.visibility = View.GONE
				mAppOutgoingFriendsRecyclerView.visibility = View.VISIBLE
				return
			}
			if (category != Category.CONTACTS) {
				return
			}
			mAppFriendsRecyclerView.visibility = View.GONE
			mAppIncomingFriendsRecyclerView.visibility = View.GONE
			// The phone's contacts are read only with the user's leave, asked for here.
			if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED
			) {
				checkContactsPermissions()
			}
		}
		// Only FRIENDS, INCOMING and CONTACTS reach this line; OUTGOING and unknown categories
		// have already returned.
		mAppOutgoingFriendsRecyclerView.visibility = View.GONE
	}

	private fun openFriendsSearch() {
		navigate(R.id.openInviteScreen)
	}

	companion object {
		/**
		 * TAG is the fully qualified class name, and it is what getFragmentTag returns.
		 */
		const val TAG = "find.my.cellphone.presentation.ui.contacts.ContactsFragment"

		// Status codes carried by Resource
		private const val STATUS_SUCCESS = 2
		private const val STATUS_EMPTY = 3
		private const val STATUS_ERROR = 4
	}
}
