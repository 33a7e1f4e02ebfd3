/*
 * Shows the user's saved places as a list, or an empty-state panel when there are none, driven by
 * the places LiveData of ProfilePlacesViewModel. onCreateView inflates the layout, binds the views
 * through initViews, then obtains the view model and observes getPlaces(). initViews must run
 * first, because onGetMyPlaces reads the lateinit views. A loaded result builds a PlaceAdapter
 * with an action listener and a swipe handler, and a swiped row is routed to
 * showDeletePlaceDialog. An error shows an alert and leaves the screen, while the back and add
 * buttons pop the stack or open the place-adjusting destination.
 */
package find.my.cellphone.presentation.ui.profile_places

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PlaceDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.swipe_delete.SwipeCallback
import find.my.cellphone.presentation.views.top_alert.TopAlert
import app.data.Resource
import lists.ListHolder
import places.PlaceItem

class ProfilePlacesFragment : BaseFragment() {

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.profile_places.ProfilePlacesFragment"
    }

    /**
     * Stays null until onCreateView inflates the layout, and initViews dereferences it with !!, so
     * it must only be called after inflation.
     */
    private var mView: View? = null

    /**
     * Assigned in onCreateView before anything observes it.
     */
    lateinit var mViewModel: ProfilePlacesViewModel

    private lateinit var mBackImageView: ImageView
    private lateinit var mNoPlacesLayout: ConstraintLayout
    private lateinit var mPlacesRecyclerView: RecyclerView
    private lateinit var mAddPlaceButton: Button

    /**
     * Assigned only when a loaded result arrives, and replaced on each one. showDeletePlaceDialog
     * reads it as its default argument, so calling that with the default before a loaded result
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPlaceAdapter: PlaceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_profile_places, container, false)
        initViews()
        // Uses the fragment's own store, so the view model is scoped to this fragment and kept
        // across configuration changes.
        mViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[ProfilePlacesViewModel::class.java]
        // Updates are tied to the view's lifecycle, so they stop when the view is destroyed even
        // if the fragment lives on.
        mViewModel.getPlaces().observe(viewLifecycleOwner) { onGetMyPlaces(it as Resource<*>?) }
        return mView
    }

    private fun initViews() {
        mBackImageView = mView!!.findViewById(R.id.imgBack)
        mBackImageView.setOnClickListener { view -> this.onBackClick(view) }
        mPlacesRecyclerView = mView!!.findViewById(R.id.places_recycler)
        // Vertical linear list of places.
        mPlacesRecyclerView.setLayoutManager(LinearLayoutManager(context))
        mNoPlacesLayout = mView!!.findViewById(R.id.no_places_layout)
        mAddPlaceButton = mView!!.findViewById(R.id.add_place_button)
        mAddPlaceButton.setOnClickListener { view -> this.onAddPlaceClick(view) }
    }

    fun onBackClick(view: View?) {
        navigation.popBackStack()
    }

    /**
     * Expects a non-null resource (the !! throws otherwise). Any status other than the three below
     * is ignored and leaves the views as they are.
     */
    fun onGetMyPlaces(res: Resource<*>?) {
        // status 2 = loaded, 3 = empty, 4 = error
        when (res!!.status) {
            2 -> {
                // Unchecked cast: the resource data must be a mutable list of PlaceItem.
                mPlaceAdapter = PlaceAdapter((res.data as MutableList<PlaceItem?>))
                mPlaceAdapter.setActionListener(PlaceActionListener(this))
                mPlacesRecyclerView.setAdapter(mPlaceAdapter)
                // A swipe hands over the row's place and opens the delete dialog for it.
                val swipeHandler = SwipeCallback<PlaceItem>(getContext()) { swipedItem ->
                    showDeletePlaceDialog(swipedItem, mPlaceAdapter)
                }
                // Attaches the swipe handler to the list so that swiping a row triggers the
                // callback above.
                ItemTouchHelper(swipeHandler).attachToRecyclerView(mPlacesRecyclerView)
                mPlacesRecyclerView.setVisibility(View.VISIBLE)
                mNoPlacesLayout.setVisibility(View.GONE)
            }

            3 -> {
                mPlacesRecyclerView.setVisibility(View.GONE)
                mNoPlacesLayout.setVisibility(View.VISIBLE)
            }

            4 -> {
                // Alerts, then returns to the previous screen instead of showing an empty list.
                TopAlert.showError(activity, "")
                navigation.popBackStack()
            }
        }
    }

    /**
     * Nothing is removed until the user confirms: the dialog then asks the view model to delete
     * the place, and the row is dropped once the server has.
     */
    fun showDeletePlaceDialog(item: PlaceItem, adapter: PlaceAdapter? = mPlaceAdapter) {
        val placeDialog = PlaceDialogFragment()
        placeDialog.userName = item.name
        // Bundles the adapter, this fragment and the item so the dialog can reach all three when
        // the user confirms.
        placeDialog.placeRef = ListHolder(adapter, this, item)
        // The dialog is shown only while the fragment is attached to an activity; otherwise the
        // call does nothing.
        if (getActivity() != null && getActivity()!!.getSupportFragmentManager() != null) {
            placeDialog.show(getActivity()!!.getSupportFragmentManager(), "w6.u")
        }
    }

    fun onAddPlaceClick(view: View?) {
        navigate(R.id.adjust_places_dest)
    }


    override fun getFragmentTag(): String {
        return TAG
    }

}
