/*
 * Shows a map and a chip list of saved places so that the user passed in the arguments can be
 * added to or removed from each place. onCreateView reads the user, gets the view model and builds
 * the views. initMap then loads a map fragment asynchronously, and the places are observed only
 * once onMapReady runs. Each successful place result fills the chips, pre-checks the user's
 * current places and draws markers and circles. Toggling a chip calls the view model and reports
 * the outcome in a top alert. googleMap, clusterManager and markerRenderer stay null until the map
 * is ready.
 */
package find.my.cellphone.presentation.ui.add_places_to_user

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import app.data.Resource
import clusters.MarkerRenderer
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.model_chip_group.ModelChipGroup
import find.my.cellphone.presentation.views.top_alert.TopAlert
import places.PlaceItem
import friends.Friend

/**
 * Фрагмент для добавления/удаления пользователя в заранее созданную локацию
 */
class AddPlacesToUserFragment: BaseFragment(), OnMapReadyCallback {

    private var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<ClusterItem>? = null
    private var markerRenderer: MarkerRenderer? = null

    private lateinit var rootView: View
    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var placeChipGroup: ModelChipGroup<PlaceItem>
    private lateinit var viewModel: AddPlacesToUserViewModel
    private lateinit var backImageView: ImageView

    private var user: Friend? = null
    private var latLngBounds: LatLngBounds? = null

    /**
     * Returns TAG, the fully qualified class name.
     */
    override fun getFragmentTag() = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_add_places_to_contact, container, false)

        // Callers must pass a Friend under BUNDLE_USER, because initViews and every handler below
        // dereference user with !!.
        if (arguments != null && !arguments!!.isEmpty) {
            if (arguments!!.getSerializable("BUNDLE_USER") != null) {
                user = arguments!!.getSerializable("BUNDLE_USER") as Friend
            }
        }

        // Built from this fragment's own viewModelStore, so the view model is scoped to this
        // fragment rather than shared with the activity.
        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[AddPlacesToUserViewModel::class.java]

        initViews()
        return rootView

    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap!!.uiSettings.isMapToolbarEnabled = false
        // Masking uiMode keeps only the night bits, so the night style is applied only when the
        // configuration is in night mode.
        val nightModeFlags = context!!.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context!!, R.raw.map_style_night))
        }

        // Created here because the cluster manager needs the ready map. The map forwards marker
        // clicks and camera-idle events to it so it can handle clicks and re-cluster after
        // zooming.
        clusterManager = ClusterManager(context!!, googleMap)
        markerRenderer = MarkerRenderer(activity, googleMap, clusterManager)
        markerRenderer!!.setAnimation(false)
        clusterManager!!.setRenderer(markerRenderer!!)

        // zoomToItem always returns true, which marks the item click as handled.
        clusterManager!!.setOnClusterItemClickListener { cluster -> zoomToItem(cluster) }
        googleMap.setOnMarkerClickListener(clusterManager)
        googleMap.setOnCameraIdleListener(clusterManager)

        // Observing starts only after the map exists, so drawPlaces reached through onGetPlaces
        // finds googleMap and clusterManager already set.
        viewModel.places.observe(viewLifecycleOwner) { result -> onGetPlaces(result as Resource<*>) }
    }

    /**
     * Rebuilds the map from scratch: it clears old items and shapes, adds one cluster item and one
     * radius circle per place, then fits the camera around all place positions with 100 pixels of
     * padding.
     */
    private fun drawPlaces(places: List<PlaceItem>) {
        if (googleMap == null) return
        clusterManager?.clearItems()
        googleMap?.clear()

        val builder = LatLngBounds.builder()
        for (place in places) {
            clusterManager!!.addItem(place)
            // The centre is checked for null when it is stored in the circle options.
            val circleOptions = CircleOptions().center(place.position)
                .radius(place.radius.toDouble())
                .fillColor(context!!.resources.getColor(R.color.colorCircleFill))
                .strokeColor(context!!.resources.getColor(R.color.colorCircleStroke))
                .strokeWidth(2f)
            googleMap!!.addCircle(circleOptions)

            builder.include(place.position)
        }

        // Clustering runs once after all items are added, rather than once per item.
        clusterManager?.cluster()

        // LatLngBounds.Builder.build() throws when no point was included, so this relies on being
        // called with a non-empty list. The status 3 branch handles the empty case without
        // drawing.
        this.latLngBounds = builder.build()
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(this.latLngBounds!!, 100))
    }

    private fun onGetPlaces(result: Resource<*>) {
        // status 2 - success, 3 - empty list, 4 - error
        when (result.status) {
            2 -> {
                val places = result.data as List<PlaceItem>
                // Both branches show the header chip, but here it leads to openAddPlaceScreen and
                // in the empty case to openAddPlaceScreenFromEmpty.
                placeChipGroup.setModelList(places)
                placeChipGroup.showHeaderChip(2) {
                    openAddPlaceScreen()
                }
                // The user's existing places are checked before this listener is attached.
                placeChipGroup.setCheckedModelList(user!!.places)
                placeChipGroup.setOnClickListener { place, isChecked -> onPlaceCheckChanged(place, isChecked) }
                this.drawPlaces(places)
            }
            3 -> {
                placeChipGroup.setModelList(ArrayList())
                placeChipGroup.showHeaderChip(2) {
                    openAddPlaceScreenFromEmpty()
                }
            }
            4 -> {
                TopAlert.showError(activity, result.message)
                // On error the alert is shown and the screen is popped, so the user is not left on
                // an empty map.
                navigation.popBackStack()
            }
        }
    }

    private fun onAddUserToPlace(result: Resource<*>) {
        when (result.status) {
            2 -> TopAlert.showSuccess(activity, getString(R.string.success_added_user_to_place, user!!.name))
            4 -> TopAlert.showError(activity, result.message)
        }
    }

    private fun onRemoveUserFromPlace(result: Resource<*>) {
        when (result.status) {
            2 -> TopAlert.showSuccess(activity, getString(R.string.success_removed_user_from_place, user!!.name))
            4 -> TopAlert.showError(activity, result.message)
        }
    }

    /**
     * Passes the same user on to the add-place destination so that screen knows whom the new place
     * is for.
     */
    private fun navigateToAddPlace() {
        val extras = Bundle()
        extras.putSerializable("BUNDLE_USER", this.user)
        navigate(R.id.nav_add_place, extras)
    }

    /**
     * Builds the same bundle and destination as navigateToAddPlace.
     */
    private fun navigateToAddPlaceFromEmpty() {
        val extras = Bundle()
        extras.putSerializable("BUNDLE_USER", this.user)
        navigate(R.id.nav_add_place, extras)
    }

    private fun initMap() {
        // A fresh map fragment replaces whatever is in the holder each time the view is created.
        // getMapAsync later calls back onMapReady.
        val mapFragment = SupportMapFragment()

        childFragmentManager.beginTransaction()
            .replace(R.id.mapPlacesFragmentHolder, mapFragment, null)
            .commit()

        mapFragment.getMapAsync(this)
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
        navigation.popBackStack()
    }

    /**
     * The camera first centres on the toggled place at DEFAULT_ZOOM, 15. Each toggle observes a
     * new LiveData from the view model. Note the argument order: add takes user id then place id,
     * while remove takes place id then user id.
     */
    private fun onPlaceCheckChanged(place: PlaceItem, isChecked: Boolean) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(place.position, DEFAULT_ZOOM.toFloat()))

        if (isChecked) {
            viewModel.addUserToPlace(user!!.id, place.id).observe(viewLifecycleOwner) { result -> onAddUserToPlace(result as Resource<*>) }
        } else {
            viewModel.removeUserFromPlace(place.id, user!!.id).observe(viewLifecycleOwner) { result -> onRemoveUserFromPlace(result as Resource<*>) }
        }
    }

    private fun zoomToItem(item: ClusterItem): Boolean {
        // Uses 15 − 5 = 10, a wider view than the zoom used when a chip is toggled.
        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, DEFAULT_ZOOM.toFloat() - 5))
        return true
    }

    companion object {
        /**
         * Zoom level 15 is used for chip toggles, and level 10 is derived from it for cluster item
         * clicks.
         */
        private const val DEFAULT_ZOOM = 15

        @JvmField
        val TAG: String = AddPlacesToUserFragment::class.java.name
    }
}
