/*
 * Shows friends, places and devices as clustered markers on a Google map, with a horizontal list
 * under it, and walks the user through location, battery and maker-specific permission prompts.
 * onCreateView inflates the layout, gets MapViewModel and wires the views, then adds a
 * SupportMapFragment; onMapReady stores the GoogleMap and runs setupMap, and most map work depends
 * on that step having happened. Category data arrives as Resource values from view-model LiveData
 * into onGetFriends, onGetPlaces or onGetDevices, which swap the visible list, rebuild its adapter
 * and refill the one shared ClusterManager. The user's own position comes through the static
 * LiveData of LocalLocationService, and push LiveData from FirebaseService triggers reloads or a
 * single friend's redraw. Permission results chain in order: coarse and fine location, then
 * background location, then battery optimisation, then the maker-specific screen.
 */
package find.my.cellphone.presentation.ui.map

import alerts.Alert
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import task.prerequisite.FragmentHolder
import task.prerequisite.RatingCallback
import clusters.MarkerRenderer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import app.data.Resource
import devices.Device2
import app.dialogs.LocationPermissionView
import app.dialogs.MapDialogFragment
import app.dialogs.PermissionExplanationFragment
import app.dialogs.PermissionType
import app.dialogs.RatingDialogFragment
import app.dialogs.WelcomeDialogFragment
import find.my.cellphone.R
import find.my.cellphone.presentation.android.firebase.FirebaseService
import find.my.cellphone.presentation.android.location_services.LocalLocationService
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui._base.PermissionRequestResult
import find.my.cellphone.presentation.views.bottom_navigation.IBottomNavFragment
import find.my.cellphone.presentation.views.map_category_selector.MapCategorySelectorView
import find.my.cellphone.presentation.views.top_alert.TopAlert
import navigation.MapFragmentHolder
import places.PlaceItem
import friends.FriendInfo
import push.PushType
import androidx.activity.result.ActivityResult
import app.ui.timers.FragmentCountdownTimer
import friends.Friend
import utils.ServiceUtils
import java.util.Locale

/**
 * Hosts the map screen and also acts as the map-ready callback and a bottom-navigation page; the
 * dialog and list callbacks it creates receive this fragment so they can call back into its public
 * methods.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback, IBottomNavFragment {

    private var mMapContainer: FrameLayout? = null
    @JvmField
    var mGoogleMap: GoogleMap? = null
    private var mFriendsRecyclerView: RecyclerView? = null
    private var mDevicesRecyclerView: RecyclerView? = null
    @JvmField
    var mMarkerRenderer: MarkerRenderer? = null
    private var mPlacesRecyclerView: RecyclerView? = null
    @JvmField
    var mLocationMarker: Marker? = null
    /**
     * Assigned in onCreateView before initViews, which reads it for every findViewById.
     */
    private lateinit var mView: View
    private var mZoomInCardView: CardView? = null
    private var mZoomOutCardView: CardView? = null
    private var mMapTypeCardView: CardView? = null
    private var mShowCurrentLocationCardView: CardView? = null
    private var mUpdateDisplayedContentCardView: CardView? = null
    @JvmField
    var mUserBottomSheet: UserBottomSheet? = null
    @JvmField
    var mPlaceBottomSheet: PlaceBottomSheet? = null
    @JvmField
    var mDeviceBottomSheet: DeviceBottomSheet? = null
    @JvmField
    var mFriendAdapter: FriendAdapter? = null
    private var mPlaceAdapter: PlaceAdapter? = null
    private var mDeviceAdapter: DeviceAdapter? = null
    /**
     * One manager shared by all three categories; each onGet method clears it before adding, so
     * only the current category's items are clustered. It is created in setupMap, so it stays null
     * until the map is ready.
     */
    private var mClusterManager: ClusterManager<ClusterItem>? = null
    @JvmField
    var mDisplayedContentSelector: MapCategorySelectorView? = null
    /**
     * Set in onCreateView; the map setup, the alert observer and every reload read it.
     */
    lateinit var mViewModel: MapViewModel

    override fun getSceneId(): Int {
        return R.layout.map_scene_layout
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun initListeners(view: View) {
        view.findViewById<View>(R.id.map).setOnClickListener { onFirstNavigationClick(it) }
        view.findViewById<View>(R.id.friends).setOnClickListener { onSecondNavigationClick(it) }
        view.findViewById<View>(R.id.settings).setOnClickListener { onThirdNavigationClick(it) }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated first because initViews looks up every child view in mView.
        mView = inflater.inflate(R.layout.map_fragment_layout, container, false)
        mViewModel = ViewModelProvider(
            this,
            defaultViewModelProviderFactory
        )[MapViewModel::class.java]
        initViews()
        // Observed with the view's lifecycle owner, so the rating dialog can only be triggered
        // while the view exists.
        mViewModel!!.userAlert.observe(viewLifecycleOwner) { onGetUserAlert(it) }
        return mView
    }

    /**
     * Looks up and wires every control, then starts the map load last; setupMap later needs
     * mDisplayedContentSelector, so the map is only requested once the views are in place.
     */
    private fun initViews() {
        mDisplayedContentSelector =
            mView!!.findViewById(R.id.displayed_content_selector)
        mUpdateDisplayedContentCardView =
            mView!!.findViewById(R.id.update_displayed_content_button)
        mUpdateDisplayedContentCardView!!.setOnClickListener { onDisplayedContentButtonClick(it) }
        mMapContainer =
            mView!!.findViewById(R.id.container)
        mFriendsRecyclerView =
            mView!!.findViewById(R.id.friends_recycler)
        // All three lists scroll horizontally, and only one of them is visible at a time, as
        // chosen by the onGet method that last ran.
        mFriendsRecyclerView!!.setLayoutManager(
            LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mPlacesRecyclerView =
            mView!!.findViewById(R.id.places_recycler)
        mPlacesRecyclerView!!.setLayoutManager(
            LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mDevicesRecyclerView =
            mView!!.findViewById(R.id.devices_recycler)
        mDevicesRecyclerView!!.setLayoutManager(
            LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mMapTypeCardView =
            mView!!.findViewById(R.id.map_type_card_view)
        mMapTypeCardView!!.setOnClickListener { onMapTypeClick(it) }
        mZoomInCardView =
            mView!!.findViewById(R.id.zoom_in)
        mZoomInCardView!!.setOnClickListener { onZoomInClick(it) }
        mZoomOutCardView =
            mView!!.findViewById(R.id.zoom_out)
        mZoomOutCardView!!.setOnClickListener { onZoomOutClick(it) }
        mShowCurrentLocationCardView =
            mView!!.findViewById(R.id.show_current_location)
        mShowCurrentLocationCardView!!.setOnClickListener { onMyLocationClick(it) }
        mUserBottomSheet =
            mView!!.findViewById(R.id.users_bottom_sheet)
        // The bottom sheets get callbacks that hold this fragment, so their actions come back
        // here; the place sheet gets no callback in this method.
        mUserBottomSheet!!.setDialogCallback(UserActionsCallback(this))
        mPlaceBottomSheet =
            mView!!.findViewById(R.id.places_bottom_sheet)
        mDeviceBottomSheet =
            mView!!.findViewById(R.id.devices_bottom_sheet)
        mDeviceBottomSheet!!.setDialogCallback(DeviceActionsCallback(this))
        initMap()
    }

    /**
     * The map lives in a child SupportMapFragment inside R.id.container; the loading indicator
     * shown here stays until onMapReady hides it.
     */
    private fun initMap() {
        val mapFragment = SupportMapFragment()
        getChildFragmentManager().beginTransaction()
            .replace(R.id.container, mapFragment)
            .commit()
        TopAlert.showLoading(getActivity(), true)
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored before setupMap, because setupMap builds the cluster manager and
        // renderer on top of it.
        TopAlert.showLoading(getActivity(), false)
        mGoogleMap = googleMap
        setupMap()
    }

    //Callback Result
    fun onGetDevices(`object`: Resource<*>) {
        // Plain refresh with no device to focus on afterwards.
        onGetDevices(`object`, null)
    }

    /**
     * Fills the device list and markers; when newDeviceId is set and the devices tab is still
     * selected, it also centers on that device and opens its sheet. Example: status 3 gives an
     * empty adapter, clears the clusters and adds no markers.
     */
    fun onGetDevices(`object`: Resource<*>, newDeviceId: String?) {
        mFriendsRecyclerView!!.visibility = View.GONE
        mPlacesRecyclerView!!.visibility = View.GONE
        mDevicesRecyclerView!!.visibility = View.VISIBLE
        TopAlert.showLoading(getActivity(), false)
        // status 2: success, 3: error (shown as an empty list), 1: loading
        when (`object`.status) {
            2, 3 -> {
                // On success the data is cast to a list of Device2; an error gives an empty list,
                // so the old list is replaced rather than kept.
                val result: List<Device2> = if (`object`.status == 2)
                    `object`.data as List<Device2>
                else
                    ArrayList()
                mDeviceAdapter = DeviceAdapter(result)
                mDeviceAdapter!!.setActionsListener(DeviceListener(this))
                mDevicesRecyclerView!!.adapter = mDeviceAdapter
                // Cleared before the map check, so friend or place markers disappear even when the
                // map is not yet ready to take the devices.
                if (mClusterManager != null) {
                    mClusterManager!!.clearItems()
                }


                // Before onMapReady there is no map to draw on; the list above is filled anyway.
                if (mGoogleMap == null || mGoogleMap!!.projection.visibleRegion.latLngBounds == null)
                    return

                // Devices without a position stay in the list but get no marker.
                for (device2 in result) {
                    if (device2.position != null)
                        mClusterManager!!.addItem(device2)
                }

                if (mClusterManager != null) {
                    mClusterManager!!.cluster()
                }

                // Focusing is skipped once the user has switched to another category, so a late
                // reload does not pull the camera away.
                if (newDeviceId != null && (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.DEVICES)) {
                    var newDevice: Device2? = null

                    for (d in result) {
                        if (d.id.equals(newDeviceId)) {
                            newDevice = d
                            break
                        }
                    }

                    if (newDevice != null) {
                        // A device that never sent a location has no position to move to.
                        if (newDevice.position != null) mGoogleMap!!.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                newDevice.position,
                                DEFAULT_ZOOM.toFloat()
                            )
                        )
                        // The sheet gets the user's own marker position, which is null before the
                        // first fix, and whether this device is the phone running the app.
                        mDeviceBottomSheet!!.showDevice(
                            mLocationMarker?.position,
                            newDevice,
                            mViewModel!!.isCurrentDevice(newDevice.id)
                        )
                    }
                }
            }
            1 -> TopAlert.showLoading(getActivity(), true)
        }
    }

    /**
     * Starts FragmentCountdownTimer only while the view model says the review prompt has not been
     * shown; what happens when the timer ends is left to the timer.
     */
    fun checkAndShowReview() {
        if (!mViewModel!!.isAppReviewWasShown) {
            val timer = FragmentCountdownTimer(this)
            timer.start()
        }
    }

    /**
     * Replaces a friend's cluster item by removing the old object and adding the new one, then
     * centers the camera on the new position at DEFAULT_ZOOM when the map exists.
     */
    fun redrawUserMarker(oldUser: Friend?, newUser: Friend?) {
        if (mClusterManager != null) {
            if (oldUser != null) mClusterManager!!.removeItem(oldUser)
            if (newUser != null) mClusterManager!!.addItem(newUser)
        }
        if (mGoogleMap != null && newUser!!.position != null) mGoogleMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                newUser.position, DEFAULT_ZOOM.toFloat()
            )
        )
    }

    /**
     * Same flow as the device handler, with no focus step; markers are only rebuilt once the
     * cluster manager exists.
     */
    fun onGetPlaces(`object`: Resource<*>) {
        mFriendsRecyclerView!!.visibility = View.GONE
        mDevicesRecyclerView!!.visibility = View.GONE
        mPlacesRecyclerView!!.visibility = View.VISIBLE
        TopAlert.showLoading(getActivity(), false)
        when (`object`.status) {
            2, 3 -> {
                val result: List<PlaceItem> = if (`object`.status == 2)
                    `object`.data as List<PlaceItem>
                else
                    ArrayList()
                mPlaceAdapter = PlaceAdapter(result)
                mPlaceAdapter!!.setActionsListener(PlaceListener(this))
                mPlacesRecyclerView!!.setAdapter(mPlaceAdapter)
                if (mClusterManager != null) {
                    mClusterManager!!.clearItems()
                    for (placeItem in result) {
                        if (placeItem.position != null)
                            mClusterManager!!.addItem(placeItem)
                    }
                    mClusterManager!!.cluster()
                }
            }
            1 -> TopAlert.showLoading(getActivity(), true)
        }
    }

    /**
     * Same flow as the other handlers; in addition, a BUNDLE_USER_ID argument makes the first
     * finished load center on that friend and open their sheet.
     */
    fun onGetFriends(`object`: Resource<*>) {
        mPlacesRecyclerView!!.visibility = View.GONE
        mDevicesRecyclerView!!.visibility = View.GONE
        mFriendsRecyclerView!!.visibility = View.VISIBLE
        TopAlert.showLoading(getActivity(), false)
        when (`object`.status) {
            2, 3 -> {
                val result: List<Friend> = if (`object`.status == 2)
                    `object`.data as List<Friend>
                else
                    ArrayList()
                mFriendAdapter = FriendAdapter(result)
                mFriendAdapter!!.setActionsListener(FriendListener(this))
                mFriendsRecyclerView!!.setAdapter(mFriendAdapter)
                if (mClusterManager != null) {
                    mClusterManager!!.clearItems()
                    for (friend in result) {
                        if (friend.position != null)
                            mClusterManager!!.addItem(friend)
                    }
                    mClusterManager!!.cluster()
                }
                // The argument is removed after the first success or error even when no friend
                // matches, so later reloads never refocus.
                if (getArguments() != null && getArguments()!!.getString("BUNDLE_USER_ID") != null) {
                    for (user in result) {
                        if (user.id.equals(getArguments()!!.getString("BUNDLE_USER_ID"))) {
                            if (mGoogleMap != null && user.position != null) {
                                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(user.position, DEFAULT_ZOOM.toFloat()))
                            }
                            // The sheet opens even when the friend has no position or the map is
                            // missing; only the camera move is skipped.
                            mUserBottomSheet!!.showUser(mLocationMarker?.position, user)
                            break
                        }
                    }
                    getArguments()!!.remove("BUNDLE_USER_ID")
                }
            }
            1 -> TopAlert.showLoading(getActivity(), true)
        }
    }

    /**
     * Only a successful result opens the rating dialog; its callback gets this fragment and the
     * whole Resource, and loading or error results do nothing.
     */
    fun onGetUserAlert(`object`: Resource<*>) {
        if (`object`.status == 2) {
            val dialogFragment = RatingDialogFragment()
            dialogFragment.alert = `object`.data as Alert?
            dialogFragment.callback = RatingCallback(this, `object`)
            if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                dialogFragment.show(getActivity()!!.supportFragmentManager, "w6.b")
            }
        }
    }

    /**
     * Starts tracking only when coarse, fine and, on Android 10 and later, background location are
     * all granted; otherwise it falls back to the permission explanation.
     */
    private fun requestCurrentLocation() {
        mLocationMarker = null
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED)
        ) {
            val context: Context = requireContext()
            // restart the location service with a fresh result stream
            LocalLocationService.locationLiveData = MutableLiveData()
            LocalLocationService.locationLiveData.value = Resource.loading()
            // Any service started before is stopped through its stored intent, so only one copy
            // runs; the new intent is stored for the next restart.
            val previousIntent = LocalLocationService.serviceIntent
            if (previousIntent != null) {
                context.stopService(previousIntent)
            }
            LocalLocationService.serviceIntent = Intent(context, LocalLocationService::class.java)
            // Whether or not ServiceUtils lets the service start, the observer below is still
            // attached and then only sees the loading value.
            if (ServiceUtils.canStartService(context)) {
                context.startService(LocalLocationService.serviceIntent)
            }
            LocalLocationService.locationLiveData
                .observe(viewLifecycleOwner) { onCurrentLocationResult(it) }
        } else {
            checkLocationPermissions()
        }
    }

    /**
     * The first fix builds a marker with a square icon user_location_size pixels wide and centers
     * the camera at DEFAULT_ZOOM; later fixes only move the marker and leave the camera where the
     * user put it. It relies on mGoogleMap, which is set because tracking is only started from
     * setupMap or from permission results that follow it.
     */
    fun onCurrentLocationResult(`object`: Resource<*>) {
        if (`object`.status == 2) {
            val location = `object`.data as Location?
            val coordinates = LatLng(location!!.latitude, location.longitude)
            if (mLocationMarker == null) {
                // The drawable must be a BitmapDrawable for this cast; its bitmap is rescaled
                // because BitmapDescriptorFactory uses the pixel size as given.
                val bitmap = (ResourcesCompat.getDrawable(
                    requireContext().resources,
                    R.drawable.ic_my_location_marker,
                    null
                ) as BitmapDrawable).bitmap
                val imageBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    requireContext().resources.getDimensionPixelSize(R.dimen.user_location_size),
                    requireContext().resources.getDimensionPixelSize(R.dimen.user_location_size),
                    false
                )
                val options = MarkerOptions()
                options.position(coordinates)
                options.icon(BitmapDescriptorFactory.fromBitmap(imageBitmap))
                mLocationMarker = mGoogleMap!!.addMarker(options)
                mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, DEFAULT_ZOOM.toFloat()))
            } else {
                mLocationMarker!!.position = coordinates
            }
        }
    }

    private fun subscribeForLocationUpdatedPushes() {
        FirebaseService.pushLiveData.observe(
            viewLifecycleOwner
        ) { onLocationPushReceived(it) }
    }

    /**
     * Handles only LOCATION_UPDATED pushes not yet marked handled; the flag matters because
     * LiveData hands its last value to each new observer, for example after the view is recreated.
     */
    fun onLocationPushReceived(locationUpdated: FriendInfo?) {
        if (locationUpdated!!.type == PushType.LOCATION_UPDATED && !locationUpdated.handled) {
            val userId: String? = locationUpdated.userId
            // The id "-1" is handled without a user lookup: the alert uses the push's own name,
            // and the friends or devices list is reloaded when that category is shown. Any other
            // id goes through getUser, and the push is only marked handled once that lookup
            // succeeds.
            if (userId.equals("-1")) {
                locationUpdated.handled = true
                TopAlert.showAlert(
                    getActivity(), getString(
                        R.string.user_location_updated_text, locationUpdated.name
                    )
                )
                if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.FRIENDS) {
                    mViewModel!!.friends.observe(
                        viewLifecycleOwner
                    ) { onGetFriends(it) }
                }
                // A device's fix reloads the devices while they are shown, and shows the sheet's device again.
                if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.DEVICES) {
                    // Passes the id of the device open in the device sheet, or null, so
                    // onGetDevices reopens that sheet with fresh data.
                    mViewModel!!.devices.observe(viewLifecycleOwner) { onGetDevices(it, mDeviceBottomSheet!!.mDevice?.id) }
                }
            } else {
                mViewModel!!.getUser(userId).observe(
                    viewLifecycleOwner
                ) { handleLocationUpdatedPush(locationUpdated, it) }
            }
        }
    }

    /**
     * Runs for each emission of the user lookup and acts only on success: it marks the push
     * handled, updates the friend in the list, stops the sheet's update timer and, on the friends
     * tab, reopens the sheet and redraws the marker.
     */
    fun handleLocationUpdatedPush(locationUpdated: FriendInfo?, `object`: Resource<*>) {
        if (`object`.status == 2) {
            locationUpdated!!.handled = true
            TopAlert.showAlert(
                getActivity(),
                getString(
                    R.string.user_location_updated_text,
                    (`object`.data as Friend).name
                )
            )
            // Whatever updateUserById returns is used as the old item for the timer and the marker
            // swap; it is null when no friend adapter exists yet.
            val location = mFriendAdapter?.updateUserById(
                (`object`.data as Friend?)!!.id, (`object`.data as Friend?)!!
            )
            mUserBottomSheet!!.stopLocationUpdateTimer(location)
            if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.FRIENDS) {
                mUserBottomSheet!!.hide()
                mUserBottomSheet!!.showUser(
                    mLocationMarker?.position,
                    (`object`.data as Friend?)!!
                )
                redrawUserMarker(location, (`object`.data as Friend?)!!)
            }
        }
    }

    /**
     * The order matters: the cluster manager and renderer must exist before any data handler runs,
     * because the handlers only fill clusters when the manager is non-null. After that, friends
     * are loaded as the first category and tracking and push handling start.
     */
    private fun setupMap() {
        checkGpsSettings()
        // The GPS check runs first, so its dialog can appear while the rest of the setup goes on.
        mClusterManager = ClusterManager(getActivity(), mGoogleMap)
        mMarkerRenderer = MarkerRenderer(getActivity(), mGoogleMap, mClusterManager)
        mClusterManager!!.setRenderer(mMarkerRenderer!!)
        // Marker taps go to the cluster manager, which passes them on to cluster or item handling.
        mGoogleMap!!.setOnMarkerClickListener(mClusterManager)
        // The mask keeps only the night bits of uiMode, so the dark style is applied only when the
        // system is in night mode.
        if (requireContext().resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        ) {
            mGoogleMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_night))
        }
        // Re-clustering on every camera stop lets clusters split or merge after pans and zooms.
        mGoogleMap!!.setOnCameraIdleListener { onClusterRefresh() }
        mGoogleMap!!.uiSettings.isMapToolbarEnabled = false
        mDisplayedContentSelector!!.setListener(CategorySelectionListener(this))
        // The flag is stored right after showing, so the welcome dialog appears once, not on each
        // map setup.
        if (!mViewModel!!.isWelcomeDialogWasShown) {
            showWelcomeDialog()
            mViewModel!!.setWelcomeDialogWasShown(true)
        }
        mViewModel!!.friends.observe(viewLifecycleOwner) { onGetFriends(it) }
        requestCurrentLocation()
        subscribeForLocationUpdatedPushes()
    }

    /**
     * The explanation is shown when coarse or fine location is missing, or background location on
     * Android 10 and later; its chain then asks for what is missing.
     */
    private fun checkLocationPermissions() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            val fr = PermissionExplanationFragment()
            fr.mapFragmentHolder = MapResultListener(this, 1)
            fr.permission = PermissionType.LOCATION
            if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                fr.show(getActivity()!!.supportFragmentManager, "w6.G")
            }
        }
    }

    /**
     * If the app is not exempt from battery optimisation, an explanation is shown and the chain
     * continues from onBatteryPermissionResult; if it is exempt, the chain goes straight to the
     * maker check.
     */
    private fun checkBatteryPermissions() {
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)) {
            val fr = PermissionExplanationFragment()
            fr.mapFragmentHolder = MapResultListener(this, 3)
            fr.permission = PermissionType.BATTERY_OPTIMIZATION
            if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                fr.show(getActivity()!!.supportFragmentManager, "w6.G")
            }
        } else {
            checkSamsungPermissions()
        }
    }

    /**
     * Matches the manufacturer string lowercased with the default locale as a substring; on a
     * match the explanation is shown each time this runs, and on any other device the chain ends
     * here.
     */
    private fun checkSamsungPermissions() {
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("samsung")) {
            val fr = PermissionExplanationFragment()
            fr.mapFragmentHolder = MapResultListener(this, 2)
            fr.permission = PermissionType.SAMSUNG_SMART_MANAGER
            if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                fr.show(getActivity()!!.supportFragmentManager, "w6.G")
            }
        }
    }

    private fun showLocationPermissionsDialog() {
        val fr = LocationPermissionView()
        fr.setCallback(FragmentHolder(12, this, fr))
        if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
            fr.show(getActivity()!!.supportFragmentManager, "w6.z")
        }
    }

    /**
     * The welcome dialog shows the name held by the view model and gets a holder back to this
     * fragment.
     */
    private fun showWelcomeDialog() {
        val welcomeDialog = WelcomeDialogFragment()
        welcomeDialog.name = mViewModel!!.name
        welcomeDialog.fragmentHolder = MapFragmentHolder(this, 6)
        if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
            welcomeDialog.show(getActivity()!!.supportFragmentManager, "w6.O")
        }
    }

    fun onMapTypeClick(view: View) {
        if (mGoogleMap != null) {
            val mapType: Int = mGoogleMap!!.mapType
            // cycles normal -> satellite -> hybrid -> normal
            when (mapType) {
                GoogleMap.MAP_TYPE_NORMAL -> mGoogleMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                GoogleMap.MAP_TYPE_SATELLITE -> mGoogleMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                else -> mGoogleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
        }
    }

    /**
     * Re-clusters at once; the camera-idle listener clusters again when the zoom animation ends.
     */
    fun onZoomInClick(view: View) {
        if (mGoogleMap != null) {
            mGoogleMap!!.animateCamera(CameraUpdateFactory.zoomIn())
        }
        if (mClusterManager != null) {
            mClusterManager!!.cluster()
        }
    }

    fun onZoomOutClick(view: View) {
        if (mGoogleMap != null) {
            mGoogleMap!!.animateCamera(CameraUpdateFactory.zoomOut())
        }
        if (mClusterManager != null) {
            mClusterManager!!.cluster()
        }
    }

    /**
     * Reloads whichever category is selected by observing its view-model LiveData; the result goes
     * to the matching onGet handler.
     */
    fun onDisplayedContentButtonClick(view: View) {
        if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.DEVICES) {
            mViewModel!!.devices.observe(viewLifecycleOwner) { onGetDevices(it) }
        } else if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.FRIENDS) {
            mViewModel!!.friends.observe(viewLifecycleOwner) { onGetFriends(it) }
        } else if (mDisplayedContentSelector!!.selectedCategory == MapCategorySelectorView.Category.PLACES) {
            mViewModel!!.places.observe(viewLifecycleOwner) { onGetPlaces(it) }
        }
    }

    /**
     * Does nothing until the first location fix has created the marker.
     */
    fun onMyLocationClick(view: View) {
        if (mLocationMarker != null && mGoogleMap != null) {
            mGoogleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    mLocationMarker!!.position, DEFAULT_ZOOM.toFloat()
                )
            )
        }
    }

    private fun onClusterRefresh() {
        // Only ever registered in setupMap after the manager is created, so the non-null assertion
        // holds.
        mClusterManager!!.cluster()
    }

    /**
     * The view with id map, wired in initListeners, leads to the friends destination.
     */
    fun onFirstNavigationClick(view: View) {
        navigate(R.id.action_map_to_friends)
    }

    /**
     * The view with id friends leads to the add_location destination.
     */
    fun onSecondNavigationClick(view: View) {
        navigate(R.id.action_map_to_add_location)
    }

    fun onThirdNavigationClick(view: View) {
        navigate(R.id.action_map_to_settings)
    }

    /**
     * startActivity throws ActivityNotFoundException when no app can open the URI, and nothing
     * here catches it.
     */
    fun openUrlInBrowser(url: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)
    }

    /**
     * Handles the coarse and fine location request; on a denial the chain stops here. When granted
     * on Android 10 and later without background access, it first explains background location;
     * otherwise it starts tracking and moves on to the battery check.
     */
    fun onLocationPermissionsGranted(permissions: List<PermissionRequestResult>) {
        if (isPermissionsGranted(permissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val fr = PermissionExplanationFragment()
                fr.mapFragmentHolder = MapResultListener(this, 0)
                fr.permission = PermissionType.BACKGROUND_LOCATION
                if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                    fr.show(getActivity()!!.supportFragmentManager, "w6.G")
                }
            } else {
                requestCurrentLocation()
                checkBatteryPermissions()
            }
        }
    }

    /**
     * Handles the background location request; tracking starts only if it was granted, but the
     * battery check follows either way.
     */
    fun onLocationPermissionsResult(permissions: List<PermissionRequestResult>) {
        if (isPermissionsGranted(permissions)) {
            requestCurrentLocation()
        }
        checkBatteryPermissions()
    }

    /**
     * The activity result is not inspected; the maker check follows whether or not the exemption
     * was granted.
     */
    fun onBatteryPermissionResult(result: ActivityResult) {
        checkSamsungPermissions()
    }

    /**
     * Only the GPS provider is checked, so the dialog appears even when network location is on.
     */
    fun checkGpsSettings() {
        val manager: LocationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val fr = MapDialogFragment()
            fr.mapRef = MapResultListener(this, 0)
            if (getActivity() != null && getActivity()!!.supportFragmentManager != null) {
                fr.show(getActivity()!!.supportFragmentManager, "w6.x")
            }
        }
    }

    /**
     * Asks for coarse and fine location together through BaseFragment.checkPermissions and sends
     * the list of results to onLocationPermissionsGranted.
     */
    fun requestLocationPermissions(permissionType: PermissionType) {
        checkPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).observe(viewLifecycleOwner) { onLocationPermissionsGranted(it as List<PermissionRequestResult>) }
    }

    fun requestBackgroundLocation(permissionType: PermissionType) {
        checkPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION).observe(
            viewLifecycleOwner
        ) { onLocationPermissionsResult(it as List<PermissionRequestResult>) }
    }

    /**
     * The package URI names this app, so the system dialog asks about exempting this app alone;
     * the result continues the chain in onBatteryPermissionResult.
     */
    fun requestBatteryOptimizationExemption(permissionType: PermissionType) {
        val intent = Intent()
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:" + requireContext().packageName)
        startForResult(intent).observe(viewLifecycleOwner) { onBatteryPermissionResult(it as ActivityResult) }
    }

    /**
     * Tries three explicit battery-settings activities in turn, each as a new task, and stops at
     * the first that starts; if none exists, only the stack trace is printed and the user stays on
     * the map.
     */
    fun openSamsungBatterySettings(permissionType: PermissionType) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.setClassName(
            "com.samsung.android.lool",
            "com.samsung.android.sm.ui.battery.BatteryActivity"
        )
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent2 = Intent(Intent.ACTION_MAIN)
            intent2.setClassName(
                "com.samsung.android.sm",
                "com.samsung.android.sm.ui.battery.BatteryActivity"
            )
            intent2.addCategory(Intent.CATEGORY_LAUNCHER)
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                startActivity(intent2)
            } catch (ex1: ActivityNotFoundException) {
                val intent3 = Intent(Intent.ACTION_MAIN)
                intent3.setClassName(
                    "com.samsung.android.lool",
                    "com.samsung.android.sm.battery.ui.BatteryActivity"
                )
                intent3.addCategory(Intent.CATEGORY_LAUNCHER)
                intent3.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent3)
                } catch (ex2: ActivityNotFoundException) {
                    ex2.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Zoom level used for every camera move that centers on a friend, a device or the user's
         * own position.
         */
        private const val DEFAULT_ZOOM = 17

        /**
         * The fully qualified class name, returned by getFragmentTag.
         */
        @JvmField
        val TAG: String = MapFragment::class.java.getName()
    }
}
