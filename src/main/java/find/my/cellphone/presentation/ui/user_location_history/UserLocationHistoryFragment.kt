/*
 * Shows one friend's saved locations on a Google map, one calendar day at a time, with a detail
 * panel for the entry currently picked. onCreateView reads the friend from the arguments and wires
 * the views, initMap attaches the map asynchronously, and onMapReady sets up clustering and the
 * geocoder before it starts observing the view model's history, so the map objects exist whenever
 * a result arrives. A loaded result goes through buildAdapter, which derives the days, picks the
 * latest one and hands it to showLocationsByDate. That method fills mSelectedDateUserList, draws
 * markers and dotted connecting lines, then calls showLocation, whose index mPosition the previous
 * and next buttons move.
 */
package find.my.cellphone.presentation.ui.user_location_history

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.location.Geocoder
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.data.Resource
import clusters.MarkerRenderer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import de.hdodenhof.circleimageview.CircleImageView
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import friends.Friend
import utils.ContactUtils

class UserLocationHistoryFragment : BaseFragment(), OnMapReadyCallback {
    private lateinit var mView: View
    /**
     * Read from the "BUNDLE_USER" argument in onCreateView; its name, photo and id drive the
     * empty-state title, the header photo and the history request.
     */
    private var mUser: Friend? = null
    private lateinit var mViewModel: UserLocationHistoryViewModel

    /**
     * Assigned only in onMapReady, so any method that touches it must run after the map callback;
     * history handling does, because observation starts there.
     */
    private lateinit var mGoogleMap: GoogleMap

    private lateinit var mUserPhotoImageView: CircleImageView

    private lateinit var mHistoryLayout: ConstraintLayout
    private lateinit var mNoHistoryLayout: ConstraintLayout
    private lateinit var mNoHistoryTitleTextView: TextView

    private lateinit var mPreviousLocationLayout: ConstraintLayout
    private lateinit var mNextLocationLayout: ConstraintLayout

    private lateinit var mGeocoder: Geocoder
    private lateinit var mBackImageView: ImageView
    private lateinit var mAddressTextView: TextView
    private lateinit var mBatteryImageView: ImageView
    private lateinit var mBatteryDescriptionTextView: TextView
    private lateinit var mTimeTextView: TextView
    private lateinit var mAccuracyDescriptionTextView: TextView
    private lateinit var mSpeedDescriptionTextView: TextView
    private lateinit var mDaysRecyclerView: RecyclerView
    private lateinit var mDayAdapter: DayAdapter

    private var mMarkerRenderer: MarkerRenderer? = null
    /**
     * Stays null until onMapReady creates it together with the renderer.
     */
    private var mClusterManager: ClusterManager<ClusterItem>? = null

    /**
     * Holds the located entries of the selected day in the order the history list gave them;
     * showLocation and the buttons index into it.
     */
    var mSelectedDateUserList: MutableList<Friend> = ArrayList()

    /**
     * Index into mSelectedDateUserList of the entry shown in the detail panel; reset to 0 each
     * time a day is selected.
     */
    private var mPosition = 0

    override fun getFragmentTag(): String = TAG

    private fun initMap() {
        // A fresh map fragment replaces whatever sits in the container; getMapAsync later calls
        // back onMapReady on this fragment.
        val mapFragment = SupportMapFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fcvUserLocationHistoryMap, mapFragment, null)
        transaction.commit()
        mapFragment.getMapAsync(this)
    }

    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.ivUserLocationHistoryBack)
        mBackImageView.setOnClickListener { navigation.popBackStack() }
        mUserPhotoImageView = mView.findViewById(R.id.userLocationHistoryPhotoImageView)

        mHistoryLayout = mView.findViewById(R.id.userHistoryLayout)
        mPreviousLocationLayout = mView.findViewById(R.id.previousLocationButton)
        // The buttons are hidden at either end of the day's list by showLocation, so stepping by
        // one keeps mPosition in range.
        mPreviousLocationLayout.setOnClickListener {
            mPosition--
            showLocation(mPosition)
        }

        mNextLocationLayout = mView.findViewById(R.id.nextLocationButton)
        mNextLocationLayout.setOnClickListener {
            mPosition++
            showLocation(mPosition)
        }

        mDaysRecyclerView = mView.findViewById(R.id.rvUserLocationDays)
        mDaysRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mTimeTextView = mView.findViewById(R.id.locationTimeTextView)
        mAddressTextView = mView.findViewById(R.id.addressTextView)

        mBatteryImageView = mView.findViewById(R.id.batteryImageView)
        mBatteryDescriptionTextView = mView.findViewById(R.id.batteryDescriptionTextView)

        mAccuracyDescriptionTextView = mView.findViewById(R.id.accuracyDescriptionTextView)
        mSpeedDescriptionTextView = mView.findViewById(R.id.speedDescriptionTextView)

        mNoHistoryLayout = mView.findViewById(R.id.noUserHistoryLayout)
        mNoHistoryTitleTextView = mView.findViewById(R.id.noUserHistoryTitle)
        // Fills the empty-state title with the friend's name; this needs mUser, so onCreateView
        // must have read the argument before calling initViews.
        mNoHistoryTitleTextView.text = getString(R.string.user_histories_no_history,
            mUser!!.name)

        initMap()
    }

    fun handleMarkerClick(item: ClusterItem): Boolean {
        // Zooms to level 10 on the tapped item; returning true marks the click as handled, so the
        // map's default marker behaviour does not run.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(item.position, 10f))
        return true
    }

    // Status codes: 1 loading, 2 loaded, 3 empty, 4 error
    fun onGetUserHistory(resource: Resource<*>) {
        if (resource.status == 2) {
            val friends = resource.data as List<Friend>
            // The restriction flag is read from the first entry only; when it is set,
            // ContactUtils.showRestricted receives two callbacks, and both of them hide the
            // loading alert and build the day list from the same data.
            if (friends[0].isUpdateRestricted) {
                ContactUtils.showRestricted(
                    activity,
                    { handleHistoryReady(resource) },
                    { handleHistoryLoaded(resource) }
                )

            } else {
                handleHistoryLoaded(resource)
            }
        } else if (resource.status == 3) {
            // Empty history: the loading alert is dismissed and only the no-history layout stays
            // visible.
            TopAlert.showLoading(activity, false)

            mHistoryLayout.visibility = View.GONE
            mNoHistoryLayout.visibility = View.VISIBLE
        } else if (resource.status == 4) {
            TopAlert.showLoading(activity, false)
            TopAlert.showError(activity, resource.message)
            // On error the message is shown and the screen is left.
            navigation.popBackStack()
        } else if (resource.status == 1) {
            TopAlert.showLoading(activity, true)

            // While loading, both layouts are hidden so neither stale history nor the empty
            // message shows under the loading alert.
            mHistoryLayout.visibility = View.GONE
            mNoHistoryLayout.visibility = View.GONE
        }
    }

    fun showLocation(position: Int) {
        mPosition = position
        // With 3 entries, position 0 hides previous and shows next, and position 2 shows previous
        // and hides next, because 2 >= 3 - 1; a single entry hides both.
        mPreviousLocationLayout.visibility = if (mPosition <= 0) View.GONE else View.VISIBLE
        mNextLocationLayout.visibility =
            if (mPosition >= mSelectedDateUserList.size - 1) View.GONE else View.VISIBLE

        if (mSelectedDateUserList[mPosition].position != null) {
            // Entries without a position keep the camera where it is; the rest of the panel is
            // still refreshed.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mSelectedDateUserList[mPosition].position, DEFAULT_ZOOM.toFloat()))
        }

        var result: String? = null
        try {
            // Asks the geocoder for at most one address at the entry's coordinates; latitude and
            // longitude must be non-null here.
            val address = mGeocoder.getFromLocation(
                mSelectedDateUserList[mPosition].latitude!!.toDouble(),
                mSelectedDateUserList[mPosition].longitude!!.toDouble(),
                1
            )
            if (address!!.isNotEmpty() && address[0] != null && address[0].getAddressLine(
                    0
                ) != null && !address[0].getAddressLine(0).isEmpty()
            ) {
                // Only the first address line is used, and only when it is non-empty.
                result = address[0].getAddressLine(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any geocoder failure, including no network, leaves result null, so the address row
            // is hidden below as well.
            mAddressTextView.visibility = View.GONE
        }

        if (result != null && !result.isEmpty()) {
            mAddressTextView.visibility = View.VISIBLE
            mAddressTextView.text = result
            mAddressTextView.ellipsize = TextUtils.TruncateAt.END
            mAddressTextView.postInvalidate()
        } else {
            mAddressTextView.visibility = View.GONE
        }

        mTimeTextView.text = mSelectedDateUserList[mPosition].lastTime
        mTimeTextView.ellipsize = TextUtils.TruncateAt.END
        mTimeTextView.postInvalidate()

        // The level is shown as a plain number followed by "%", and the same value chooses the
        // icon below.
        mBatteryDescriptionTextView.text = mSelectedDateUserList[mPosition].batteryLevel.toString() + "%"

        // The bands are 90–100 full, 70–89 good, 30–69 half and 0–29 low; for example 75 falls in
        // the good band. A value outside 0–100 matches no branch and leaves the previous icon and
        // tint in place.
        if (mSelectedDateUserList[mPosition].batteryLevel!! >= 90 && mSelectedDateUserList[mPosition].batteryLevel!! <= 100) {
            mBatteryImageView.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_battery_full
                )
            )
            // SRC_IN tints the icon's opaque pixels with the band colour.
            mBatteryImageView.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.batteryFull),
                PorterDuff.Mode.SRC_IN
            )
        } else if (mSelectedDateUserList[mPosition].batteryLevel!! >= 70 && mSelectedDateUserList[mPosition].batteryLevel!! < 90) {
            mBatteryImageView.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_battery_good
                )
            )
            mBatteryImageView.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.batteryGood),
                PorterDuff.Mode.SRC_IN
            )
        } else if (mSelectedDateUserList[mPosition].batteryLevel!! >= 30 && mSelectedDateUserList[mPosition].batteryLevel!! < 70) {
            mBatteryImageView.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_battery_half
                )
            )
            mBatteryImageView.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.batteryHalf),
                PorterDuff.Mode.SRC_IN
            )
        } else if (mSelectedDateUserList[mPosition].batteryLevel!! >= 0 && mSelectedDateUserList[mPosition].batteryLevel!! < 30) {
            mBatteryImageView.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.ic_battery_low
                )
            )
            mBatteryImageView.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.batteryLow),
                PorterDuff.Mode.SRC_IN
            )
        }


        // A null or negative accuracy is shown as unknown; zero and above are shown in meters.
        val accuracy: String = if (mSelectedDateUserList[mPosition].accuracy != null && mSelectedDateUserList[mPosition].accuracy!! >= 0) {
            requireContext().getString(R.string.accuracy_meters, mSelectedDateUserList[mPosition].accuracy.toString())
        } else {
            requireContext().getString(R.string.accuracy_unknown)
        }
        mAccuracyDescriptionTextView.text = accuracy

        // A null speed reads as unknown, a positive speed is shown with its value, and zero or
        // below falls to the activity description.
        val speed: String = if (mSelectedDateUserList[mPosition].speed == null) {
            requireContext().getString(R.string.activity_unknown)
        } else if (mSelectedDateUserList[mPosition].speed!! > 0) {
            requireContext().getString(R.string.description_user_speed,
                mSelectedDateUserList[mPosition].speed.toString()
            )
        } else {
            requireContext().getString(R.string.description_user_activity)
        }

        mSpeedDescriptionTextView.text = speed
    }

    fun showLocationsByDate(date: Date, list: List<Friend>) {
        // Highlights the day in the strip before redrawing, so the selection follows both the
        // initial load and later day picks.
        mDayAdapter.setSelected(date)

        mClusterManager?.clearItems()
        // Removes every marker and polyline of the previously shown day before the new day is
        // drawn.
        mGoogleMap.clear()
        // Without a visible region the method stops here, after clearing, and leaves
        // mSelectedDateUserList and mPosition as they were.
        if (mGoogleMap.projection.visibleRegion.latLngBounds == null) {
            return
        }

        // Days are compared as "dd.MM.yyyy" strings in the default time zone, so any two times on
        // the same calendar day match.
        val format = SimpleDateFormat("dd.MM.yyyy")
        val formatDate = format.format(date)
        val patternItems = listOf<PatternItem>(
            Dot(),
            Gap(20f)
        )

        mSelectedDateUserList.clear()
        for (friend in list) {
            // Uses the same position filter as getAvailableDates, so a day taken from that list
            // always yields at least one entry here, and showLocation can safely read index 0.
            if (friend.position != null && format.format(friend.locationTime) == formatDate) {
                mSelectedDateUserList.add(friend)
                mClusterManager!!.addItem(friend)

                // Connect the previous and the current location of the day
                if (mSelectedDateUserList.size > 1) {
                    val polylineOptions = PolylineOptions()
                    polylineOptions.color(ContextCompat.getColor(requireContext(), R.color.polyline))
                    polylineOptions.pattern(patternItems)
                    polylineOptions.width(8f)
                    // Joint type 2 is passed as a raw value to the polyline options.
                    polylineOptions.jointType(2)
                    Collections.addAll(
                        polylineOptions.points,
                        mSelectedDateUserList[mSelectedDateUserList.size - 2].position,
                        mSelectedDateUserList[mSelectedDateUserList.size - 1].position
                    )
                    mGoogleMap.addPolyline(polylineOptions)
                }

            }
        }

        // Markers added above are not drawn until the cluster manager re-clusters.
        mClusterManager?.cluster()

        // Each new day opens on the first entry of its list.
        mPosition = 0
        showLocation(mPosition)

        // Reattaches the same marker handler that onMapReady set.
        mClusterManager!!.setOnClusterItemClickListener { cluster -> handleMarkerClick(cluster) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_user_location_history, container, false)

        // Without a user argument the back stack is popped, yet the view is still built, and
        // initViews reads mUser.
        if (arguments != null && !arguments!!.isEmpty && arguments!!.getSerializable("BUNDLE_USER") != null) {
            mUser = arguments!!.getSerializable("BUNDLE_USER") as Friend
        } else {
            navigation.popBackStack()
        }

        // Scoped to this fragment, so the view model survives configuration changes for as long as
        // the fragment lives.
        mViewModel = ViewModelProvider(this)[UserLocationHistoryViewModel::class.java]
        initViews()
        return mView
    }

    fun handleHistoryReady(resource: Resource<*>) {
        TopAlert.showLoading(activity, false)

        mHistoryLayout.visibility = View.VISIBLE
        mNoHistoryLayout.visibility = View.GONE

        // Builds the day strip from the full history list, just as handleHistoryLoaded does.
        buildAdapter(resource.data as List<Friend>, false)
    }

    fun handleHistoryLoaded(resource: Resource<*>) {
        TopAlert.showLoading(activity, false)

        mHistoryLayout.visibility = View.VISIBLE
        mNoHistoryLayout.visibility = View.GONE

        buildAdapter(resource.data as List<Friend>, false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        // Dark map style in night mode
        if ((requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            this.mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_night))
        }
        // Created here rather than in initViews because showLocation is only reached after the map
        // is ready.
        mGeocoder = Geocoder(requireContext())
        mClusterManager = ClusterManager(requireContext(), this.mGoogleMap)
        mMarkerRenderer = MarkerRenderer(activity, mGoogleMap, mClusterManager!!)
        // Marker animation is turned off for this renderer before it is attached to the cluster
        // manager.
        mMarkerRenderer!!.setAnimation(false)
        mClusterManager!!.setRenderer(mMarkerRenderer!!)
        mClusterManager!!.setOnClusterItemClickListener { cluster -> handleMarkerClick(cluster) }

        // The cluster manager receives marker clicks and camera-idle events, so it can dispatch
        // item clicks and recluster after each camera move.
        mGoogleMap.setOnMarkerClickListener(mClusterManager)
        mGoogleMap.setOnCameraIdleListener(mClusterManager)

        // Loads the friend's photo into the header, with a solid colour showing until it arrives.
        Glide.with(this)
            .asDrawable()
            .placeholder(R.color.user_photo_placeholder)
            .load(mUser!!.photoUrl)
            .into(mUserPhotoImageView)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed; starting
        // only here guarantees the map, geocoder and cluster manager are set first.
        mViewModel.getUserHistory(mUser!!.id)
            .observe(viewLifecycleOwner) { resource ->
                onGetUserHistory(
                    resource as Resource<*>
                )
            }
    }

    /**
     * Both callers pass false for isPro, which goes straight to DayAdapter.
     */
    private fun buildAdapter(list: List<Friend>, isPro: Boolean) {
        val dates = getAvailableDates(list)
        // Entries without a location give no day, so a history of only such entries shows as none.
        if (dates.isEmpty()) {
            mHistoryLayout.visibility = View.GONE
            mNoHistoryLayout.visibility = View.VISIBLE
            return
        }
        // The listener gets the full history list, so picking another day can filter it again
        // through showLocationsByDate.
        mDayAdapter = DayAdapter(isPro, dates)
        mDayAdapter.setActionsListener(DayActionsListener(this, list))
        mDaysRecyclerView.setAdapter(mDayAdapter)
        // Dates are ascending, so the last one is the most recent day; the strip scrolls to it and
        // it is shown first.
        mDaysRecyclerView.scrollToPosition(dates.size - 1)
        mDayAdapter.setSelected(dates[dates.size - 1])

        showLocationsByDate(dates[dates.size - 1], list)
    }

    /**
     * Returns one Date per located calendar day, ascending. Each Date is the first one seen for
     * that day in `list`, so it can carry any time of day.
     */
    private fun getAvailableDates(list: List<Friend>): List<Date> {
        // Formatted day keys already seen; a linear contains check keeps just the first entry of
        // each day.
        val manualDates = ArrayList<String>()
        val dates = ArrayList<Date>()

        val format = SimpleDateFormat("dd.MM.yyyy")
        for (friend in list) {
            // A day of entries without a location would have nothing to show.
            if (friend.position == null) continue
            val formatDate = format.format(friend.locationTime)
            if (!manualDates.contains(formatDate)) {
                manualDates.add(formatDate)
                // If entries come in as day B at 10:00, day A at 09:00 and day B at 08:00, the
                // keys are B then A, and after sorting the result is [A 09:00, B 10:00].
                dates.add(friend.locationTime!!)
            }
        }
        dates.sort()
        return dates
    }

    companion object {
        /**
         * Returned by getFragmentTag to identify this fragment.
         */
        const val TAG = "find.my.cellphone.presentation.ui.user_location_history.UserLocationHistoryFragment"
        /**
         * Zoom used when stepping to an entry, closer than the level 10 used after a marker tap.
         */
        private const val DEFAULT_ZOOM = 17
    }
}
