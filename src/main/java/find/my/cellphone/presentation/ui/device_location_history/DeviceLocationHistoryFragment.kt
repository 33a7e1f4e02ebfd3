/*
 * Shows one device's saved locations on a Google map, one calendar day at a time, with a
 * horizontal day picker and previous/next stepping through that day's points. onCreateView reads
 * the device and builds the views, and initViews adds a map fragment whose asynchronous onMapReady
 * sets up clustering and only then starts observing the view model's history. Each result from the
 * view model switches between the loading, history and no-history layouts. A loaded list goes
 * through buildAdapter, which picks the latest day. showLocationsByDate then fills the shared
 * mSelectedDateLocationList, and showLocation moves mPosition through it, showing each point's
 * time and reverse-geocoded address.
 */
package find.my.cellphone.presentation.ui.device_location_history

import android.content.res.Configuration
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import devices.Device2
import model.DeviceLocationPoint
import clusters.MarkerRenderer
import app.data.Resource

class DeviceLocationHistoryFragment: BaseFragment(), OnMapReadyCallback {

    companion object {
        val TAG = DeviceLocationHistoryFragment::class.java.name
        /**
         * Zoom used when stepping to a single point, closer than the level 10 used by
         * onClusterItemClick.
         */
        private const val DEFAULT_ZOOM = 17
    }

    private lateinit var mView: View
    private lateinit var mBackImageView: ImageView
    private lateinit var mHistoryLayout: ConstraintLayout
    private lateinit var mPreviousLocationLayout: ConstraintLayout
    private lateinit var mNextLocationLayout: ConstraintLayout
    private lateinit var mDaysRecyclerView: RecyclerView
    private lateinit var mAddressTextView: TextView
    private lateinit var mTimeTextView: TextView
    private lateinit var mNoHistoryLayout: ConstraintLayout
    private lateinit var mNoHistoryTitleTextView: TextView

    private lateinit var mGoogleMap: GoogleMap
    private lateinit var mGeocoder: Geocoder
    private lateinit var mClusterManager: ClusterManager<ClusterItem>
    private lateinit var mMarkerRenderer: MarkerRenderer
    private lateinit var mViewModel: DeviceLocationHistoryViewModel
    private lateinit var mDayAdapter: DayAdapter
    /**
     * Box around the selected day's points, rebuilt by each showLocationsByDate call and used only
     * to fit the camera.
     */
    private lateinit var mLatLngBounds: LatLngBounds

    private var mDevice: Device2? = null
    /**
     * Located points of the selected day in history order; mPosition, the prev/next buttons and
     * cluster clicks all index into this list.
     */
    var mSelectedDateLocationList = mutableListOf<DeviceLocationPoint>()
    /**
     * Index into mSelectedDateLocationList of the shown point, reset to 0 whenever a day is drawn.
     */
    private var mPosition = 0

    override fun getFragmentTag(): String = TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_device_location_history, container, false)
        // The device must arrive as a serializable Device2 under "BUNDLE_DEVICE", because
        // initViews and onMapReady dereference mDevice with !!.
        if (arguments != null && !arguments!!.isEmpty && arguments!!.getSerializable("BUNDLE_DEVICE") != null) {
            mDevice = arguments!!.getSerializable("BUNDLE_DEVICE") as Device2
        } else {
            navigation.popBackStack()
        }
        // Scoped to this fragment, so the view model is shared across view recreation within the
        // fragment's lifetime.
        mViewModel = ViewModelProvider(this).get(DeviceLocationHistoryViewModel::class.java)
        initViews()
        return mView
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap.uiSettings.isMapToolbarEnabled = false

        // Masks uiMode to its night bits, so only an explicit night mode loads the dark map style.
        if (requireContext().getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_night))
        }

        mGeocoder = Geocoder(requireContext())
        mClusterManager = ClusterManager(requireContext(), mGoogleMap)
        mMarkerRenderer = MarkerRenderer(activity, mGoogleMap, mClusterManager)
        mMarkerRenderer.setAnimation(false)
        mClusterManager.setRenderer(mMarkerRenderer)
        // Initial click handling zooms to the tapped item; showLocationsByDate later replaces this
        // listener.
        mClusterManager.setOnClusterItemClickListener { item -> onClusterItemClick(item) }
        // Marker clicks and camera-idle events go through the cluster manager, so it can handle
        // item clicks and recluster after each zoom or pan.
        mGoogleMap.setOnMarkerClickListener(mClusterManager)
        mGoogleMap.setOnCameraIdleListener(mClusterManager)

        // Observing only after the map, geocoder and cluster manager exist keeps
        // onGetDeviceLocationHistory from touching uninitialized lateinit fields;
        // viewLifecycleOwner stops delivery once the view is destroyed.
        mViewModel.getDeviceLocationHistory(mDevice!!.id).observe(viewLifecycleOwner) { onGetDeviceLocationHistory(it as Resource<*>) }
    }

    private fun buildAdapter(historyList: List<DeviceLocationPoint>) {
        val dates = getAvailableDates(historyList)
        // Points without a location give no day, so a history of only such points shows as none.
        if (dates.isEmpty()) {
            mHistoryLayout.setVisibility(View.GONE)
            mNoHistoryLayout.setVisibility(View.VISIBLE)
            return
        }
        mDayAdapter = DayAdapter(dates)
        mDayAdapter.setActionsListener { showLocationsByDate(it, historyList) }
        mDaysRecyclerView.setAdapter(mDayAdapter)
        // Dates are sorted ascending, so the last index is the newest day, which is scrolled to,
        // highlighted and drawn first.
        mDaysRecyclerView.scrollToPosition(dates.size - 1)
        mDayAdapter.setSelected(dates[dates.size - 1])
        showLocationsByDate(dates[dates.size - 1], historyList)
    }

    /**
     * The selected date always comes from getAvailableDates, so at least one located point matches
     * it and builder.build below has a point to include.
     */
    fun showLocationsByDate(selectedDate: Date, historyList: List<DeviceLocationPoint>) {
        mDayAdapter.setSelected(selectedDate)
        mClusterManager.clearItems()
        mGoogleMap.clear()
        // If the map has no visible region yet, it returns after clearing, before
        // mSelectedDateLocationList is rebuilt.
        if (mGoogleMap.projection.visibleRegion.latLngBounds == null) return

        // Points are grouped by their day as formatted in the default time zone, the same key
        // getAvailableDates uses.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy")
        val date = dateFormat.format(selectedDate)
        var i = 0
        val builder = LatLngBounds.builder()
        val PATTERN_POLYLINE_DOTTED = Arrays.asList<PatternItem>(Dot(), Gap(20f))
        mSelectedDateLocationList.clear()
        while (i < historyList.size) {
            // Points without a position are skipped, so mSelectedDateLocationList and every
            // position index count only the kept points.
            if (historyList[i].position != null) {
                if (dateFormat.format(historyList[i].getDate()).equals(date)) {
                    mSelectedDateLocationList.add(historyList[i])
                    mClusterManager.addItem(historyList[i])
                    builder.include(historyList[i].position)
                    if (mSelectedDateLocationList.size > 1) {
                        // Connect the two most recent points of the day with a dotted line
                        val polylineOptions = PolylineOptions()
                        polylineOptions.color(ContextCompat.getColor(requireContext(), R.color.polyline))
                        polylineOptions.pattern(PATTERN_POLYLINE_DOTTED)
                        polylineOptions.width(8f)
                        polylineOptions.jointType(2)
                        // Each new point is joined to the previous kept point, so points A, B, C
                        // give the dotted segments A–B and B–C in list order.
                        Collections.addAll(polylineOptions.points, mSelectedDateLocationList[mSelectedDateLocationList.size - 2].position, mSelectedDateLocationList[mSelectedDateLocationList.size - 1].position)
                        mGoogleMap.addPolyline(polylineOptions)
                    }
                }
            }
            i++
        }

        mClusterManager.cluster()
        mLatLngBounds = builder.build()
        // The 100 is padding in pixels around the fitted bounds.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 100))
        mPosition = 0
        // Index 0 does not move the camera in showLocation, so the first point is shown while the
        // view stays on the whole day.
        showLocation(mPosition)
        // Replaces the zoom-on-click listener from onMapReady: a tapped marker now becomes the
        // current point by its index in the list, and returning true consumes the click.
        mClusterManager.setOnClusterItemClickListener { item ->
            showLocation(mSelectedDateLocationList.indexOf(item))
            true
        }
    }

    /**
     * Keeps the Date of the first located point of each calendar day, sorted ascending, e.g.
     * three points on 05.03 and one on 06.03 give two dates, 05.03 first.
     */
    private fun getAvailableDates(historyList: List<DeviceLocationPoint>): List<Date> {
        val dateList = ArrayList<String>()
        val dates = ArrayList<Date>()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy")
        for (l in historyList.indices) {
            // A day of points without a location would have nothing to show.
            if (historyList[l].position == null) continue
            val date = dateFormat.format(historyList[l].getDate())
            // Only the first point seen for each formatted day is kept as that day's Date, and
            // later points of the same day are skipped.
            if (!dateList.contains(date)) {
                dateList.add(date)
                dates.add(historyList[l].getDate())
            } else {
                continue
            }
        }
        Collections.sort(dates)
        return dates
    }

    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.backImageView)
        mBackImageView.setOnClickListener { onBackClick(it) }

        mHistoryLayout = mView.findViewById(R.id.historyLayout)
        mPreviousLocationLayout = mView.findViewById(R.id.previousLocationLayout)
        mPreviousLocationLayout.setOnClickListener { onPreviousLocationClick(it) }
        mNextLocationLayout = mView.findViewById(R.id.nextLocationLayout)
        mNextLocationLayout.setOnClickListener { onNextLocationClick(it) }

        mDaysRecyclerView = mView.findViewById(R.id.daysRecyclerView)
        mDaysRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))

        mTimeTextView = mView.findViewById(R.id.timeTextView)
        mAddressTextView = mView.findViewById(R.id.addressTextView)

        mNoHistoryLayout = mView.findViewById(R.id.noHistoryLayout)
        mNoHistoryTitleTextView = mView.findViewById(R.id.noHistoryTitleTextView)
        mNoHistoryTitleTextView.setText(getString(R.string.user_histories_no_history, mDevice!!.getName()))
        initMap()
    }

    private fun initMap() {
        // The map loads in a child fragment, and getMapAsync calls onMapReady later, so
        // map-dependent fields exist only after that callback.
        val map = SupportMapFragment()
        childFragmentManager.beginTransaction()
                .replace(R.id.mapContainer, map)
                .commit()
        map.getMapAsync(this)
    }

    fun onBackClick(view: View) {
        navigation.popBackStack()
    }

    fun onPreviousLocationClick(view: View) {
        // No bounds check is done here, because showLocation hides the previous button at index 0
        // and the next button at the last index.
        mPosition--
        showLocation(mPosition)
    }

    fun onNextLocationClick(view: View) {
        mPosition++
        showLocation(mPosition)
    }

    fun onClusterItemClick(item: ClusterItem): Boolean {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, 10f))
        return true
    }

    /**
     * Sets the current index and refreshes the buttons, camera, address and time from
     * mSelectedDateLocationList.
     */
    fun showLocation(position: Int) {
        mPosition = position
        mPreviousLocationLayout.setVisibility(if (mPosition > 0) View.VISIBLE else View.GONE)
        // With 3 points, index 0 hides previous and shows next, index 1 shows both, and index 2
        // hides next.
        mNextLocationLayout.setVisibility(if (mPosition < mSelectedDateLocationList.size - 1) View.VISIBLE else View.GONE)

        // The first point is not zoomed to, which leaves the day-wide camera from
        // showLocationsByDate in place.
        if (mPosition != 0 && mSelectedDateLocationList[mPosition].position != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mSelectedDateLocationList[mPosition].position, DEFAULT_ZOOM.toFloat()))
        }

        var address: String? = null
        try {
            // Asks the Geocoder for at most one address and uses only its first address line.
            val addresses = mGeocoder.getFromLocation(mSelectedDateLocationList[mPosition].latitude, mSelectedDateLocationList[mPosition].longitude, 1)
            if (addresses!!.isEmpty() || addresses[0] == null || (addresses[0] as Address).getAddressLine(0) == null || (addresses[0] as Address).getAddressLine(0).isEmpty()) {
                address = null
            } else {
                address = (addresses[0] as Address).getAddressLine(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mAddressTextView.setVisibility(View.GONE)
        }

        // A missing or empty address hides the address view instead of showing blank text.
        if (address == null || address.isEmpty()) {
            mAddressTextView.setVisibility(View.GONE)
        } else {
            mAddressTextView.setVisibility(View.VISIBLE)
            mAddressTextView.setText(address)
            mAddressTextView.setEllipsize(TextUtils.TruncateAt.END)
            mAddressTextView.postInvalidate()
        }

        // The time is updated for every point, even when no address is shown.
        mTimeTextView.setText(mSelectedDateLocationList[mPosition].getTimeText())
        mTimeTextView.setEllipsize(TextUtils.TruncateAt.END)
        mTimeTextView.postInvalidate()
    }

    fun onGetDeviceLocationHistory(result: Resource<*>) {
        when (result.status) {
            // history loaded
            2 -> {
                TopAlert.showLoading(activity, false)
                mHistoryLayout.setVisibility(View.VISIBLE)
                mNoHistoryLayout.setVisibility(View.GONE)
                // The data is cast unchecked to a list of DeviceLocationPoint, and buildAdapter
                // may still show the no-history layout if no point has a position.
                buildAdapter(result.data as List<DeviceLocationPoint>)
            }
            // no history available
            3 -> {
                TopAlert.showLoading(activity, false)
                mHistoryLayout.setVisibility(View.GONE)
                mNoHistoryLayout.setVisibility(View.VISIBLE)
            }
            // request failed
            4 -> {
                TopAlert.showLoading(activity, false)
                TopAlert.showError(activity, result.message)
                // After showing the error, it leaves the screen instead of keeping an empty map.
                navigation.popBackStack()
            }
            // loading
            1 -> {
                TopAlert.showLoading(activity, true)
                mHistoryLayout.setVisibility(View.GONE)
                mNoHistoryLayout.setVisibility(View.GONE)
            }
        }
    }
}
