package find.my.cellphone.presentation.ui.add_places_to_user

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.a_2
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.maps.model.LatLngBounds
import app.data.Resource
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.model_chip_group.ModelChipGroup
import find.my.cellphone.presentation.views.top_alert.TopAlert
import map.ClusterRenderer
import p3.e_2
import places.PlaceItem
import u5.d_2
import friends.Friend
import w3.h_2

/**
 * Фрагмент для добавления/удаления пользователя в заранее созданную локацию
 */
class AddPlacesToUserFragment: BaseFragment(), h_2 {

    private var googleMap: w3.f_2? = null
    private var clusterManager: d_2? = null
    private var markerRenderer: ClusterRenderer? = null

    private lateinit var rootView: View
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var placeChipGroup: ModelChipGroup<PlaceItem>
    private lateinit var viewModel: AddPlacesToUserViewModel
    private lateinit var backImageView: ImageView

    private var user: Friend? = null
    private var latLngBounds: LatLngBounds? = null

    override fun getFragmentTag() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_add_places_to_contact, container, false)

        // BUNDLE_USER must be present: initViews and every result handler dereference user, so a
        // missing Friend throws here on first use.
        if (arguments != null && !arguments!!.isEmpty) {
            if (arguments!!.getSerializable("BUNDLE_USER") != null) {
                user = arguments!!.getSerializable("BUNDLE_USER") as Friend
            }
        }

        // The view model must exist before initViews, which starts the map setup.
        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[AddPlacesToUserViewModel::class]

        initViews()
        return rootView

    }

    override fun onMapReady(googleMap: w3.f_2) {
        this.googleMap = googleMap
        this.googleMap!!.h().j()
        // Only the night bits of uiMode are compared; the other mode bits vary independently.
        val nightModeFlags = context!!.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.i(y3.k_2.e0(context!!))
        }

        clusterManager = d_2(context!!, googleMap)
        markerRenderer = ClusterRenderer(activity, googleMap, clusterManager)
        // The places observer is attached only once the map is ready, so drawPlaces always finds
        // googleMap set when a result arrives.
        markerRenderer!!.s = false
        clusterManager!!.g(markerRenderer)

        clusterManager!!.f { cluster -> zoomToItem(cluster) }
        googleMap.l(clusterManager)
        googleMap.k(clusterManager)

        viewModel.places.d(viewLifecycleOwner) { result -> onGetPlaces(result) }
    }

    private fun drawPlaces(places: List<PlaceItem>) {
        if (googleMap == null) return
        clusterManager?.c()
        googleMap?.e()

        val builder = LatLngBounds.e0()
        for (place in places) {
            clusterManager!!.b(place)
            val circleOptions = y3.f_2()
            val center = place.latLng()
            // The centre is checked for null before it is stored in the circle options.
            L_2.k(center, "center must not be null.")
            circleOptions.a = center
            // The radius is widened to Double for the circle options.
            circleOptions.b = place.radius.toDouble()
            circleOptions.d = context!!.resources.getColor(R.color.colorCircleFill)
            circleOptions.e = context!!.resources.getColor(R.color.colorCircleStroke)
            circleOptions.c = 2f
            googleMap!!.a(circleOptions)

            // Every place centre goes into the bounds, so the camera update below covers all drawn
            // places.
            builder.b(place.latLng())
        }

        clusterManager?.e()

        this.latLngBounds = builder.a()
        googleMap!!.d(e_2.x(this.latLngBounds!!))
    }

    private fun onGetPlaces(result: Resource) {
        // status 2 - success, 3 - empty list, 4 - error
        when (result.status) {
            2 -> {
                val places = result.data as List<PlaceItem>
                placeChipGroup.setModelList(places)
                placeChipGroup.showHeaderChip(2) {
                    openAddPlaceScreen()
                }
                placeChipGroup.setCheckedModelList(user!!.places)
                placeChipGroup.setOnClickListener { place, isChecked -> onPlaceCheckChanged(place, isChecked) }
                this.drawPlaces(places)
            }
            // An empty result resets the chips but skips drawPlaces, so the map and camera stay as
            // they were.
            3 -> {
                placeChipGroup.setModelList(ArrayList())
                placeChipGroup.showHeaderChip(2) {
                    openAddPlaceScreenFromEmpty()
                }
            }
            4 -> {
                TopAlert.showError(activity, result.message)
                // After an error alert the screen closes.
                navigation.l()
            }
        }
    }

    private fun onAddUserToPlace(result: Resource) {
        when (result.status) {
            2 -> TopAlert.showSuccess(activity, getString(R.string.success_added_user_to_place, user!!.name))
            4 -> TopAlert.showError(activity, result.message)
        }
    }

    private fun onRemoveUserFromPlace(result: Resource) {
        when (result.status) {
            2 -> TopAlert.showSuccess(activity, getString(R.string.success_removed_user_from_place, user!!.name))
            4 -> TopAlert.showError(activity, result.message)
        }
    }

    private fun navigateToAddPlace() {
        val extras = Bundle()
        extras.putSerializable("BUNDLE_USER", this.user)
        navigate(R.id.nav_add_place, extras)
    }

    private fun navigateToAddPlaceFromEmpty() {
        val extras = Bundle()
        extras.putSerializable("BUNDLE_USER", this.user)
        navigate(R.id.nav_add_place, extras)
    }

    private fun initMap() {
        val mapFragmentHolder = w3.j()

        a_2(childFragmentManager).also {
            it.g(R.id.mapPlacesFragmentHolder, mapFragmentHolder, null)
            it.d(false)
        }

        // This fragment's onMapReady receives the map once it is available.
        mapFragmentHolder.i(this)
    }

    private fun initViews() {
        backImageView = rootView.findViewById(R.id.back_image_view)
        backImageView.setOnClickListener { goBack() }

        titleTextView = rootView.findViewById(R.id.title_text_view)
        titleTextView.text = getString(R.string.text_to_contact_share_places, user!!.name)

        descriptionTextView = rootView.findViewById(R.id.description_text_view)
        descriptionTextView.text = getString(R.string.text_to_contact_share_place_description, user!!.name)

        placeChipGroup = rootView.findViewById(R.id.place_chips_list)
        initMap()
    }

    private fun openAddPlaceScreen() {
        this.navigateToAddPlace()
    }

    private fun openAddPlaceScreenFromEmpty() {
        this.navigateToAddPlaceFromEmpty()
    }

    private fun goBack() {
        navigation.l()
    }

    private fun onPlaceCheckChanged(place: PlaceItem, isChecked: Boolean) {
        // The camera centres on the toggled place at DEFAULT_ZOOM before the add or remove request
        // starts.
        googleMap?.d(e_2.y(place.latLng(), DEFAULT_ZOOM.toFloat()))

        if (isChecked) {
            // Each toggle starts its own request, and its result is reported in an alert naming
            // the user.
            viewModel.addUserToPlace(user!!.id, place.id).d(viewLifecycleOwner) { result -> onAddUserToPlace(result) }
        } else {
            viewModel.removeUserFromPlace(user!!.id, place.id).d(viewLifecycleOwner) { result -> onRemoveUserFromPlace(result) }
        }
    }

    private fun zoomToItem(item: u5.b_2): Boolean {
        // A cluster tap zooms to 10 (15 - 5), wider than the level 15 used for a single place, and
        // returns true for every cluster.
        googleMap!!.d(e_2.y(item.b(), DEFAULT_ZOOM.toFloat() - 5))
        return true
    }

    companion object {
        private const val DEFAULT_ZOOM = 15

        @JvmField
        val TAG: String = AddPlacesToUserFragment::class.java.name
    }
}
