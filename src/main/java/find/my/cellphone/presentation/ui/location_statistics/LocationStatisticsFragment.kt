/*
 * Shows a friend's favorite-location statistics on a map. The friend is read from the fragment
 * arguments in onCreateView, then the views are bound and a child map fragment is added. When the
 * map is ready, the first load runs for period 0, and each later tab selection requests another
 * period from the view model. Every result goes through onGetFavoriteLocations, which shows the
 * statistics or the empty layout, or shows an error and leaves the screen. The map, cluster
 * manager and renderer are assigned only in onMapReady, and fillCentroids draws on all three.
 */
package find.my.cellphone.presentation.ui.location_statistics

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import app.data.Resource
import de.hdodenhof.circleimageview.CircleImageView
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import clusters.MarkerRenderer
import statistics.CentroidItem
import friends.Friend

class LocationStatisticsFragment :
    BaseFragment(),
    OnMapReadyCallback {

    // CONST
    companion object {
        @JvmField
        val TAG: String = LocationStatisticsFragment::class.java.canonicalName
    }

    // VIEWS
    private lateinit var mUserPhotoImageView: CircleImageView
    private lateinit var mPeriodTabLayout: TabLayout
    private lateinit var mStatisticsLayout: ConstraintLayout
    private lateinit var mNoStatisticsLayout: ConstraintLayout
    private lateinit var mNoStatisticsTitleTextView: TextView

    // MAP

    private lateinit var mGoogleMap: GoogleMap
    /**
     * Holds the bounds of the last drawn set of centroids; fillCentroids rebuilds it on each load.
     */
    private var mLatLngBounds: LatLngBounds? = null
    private lateinit var mClusterManager: ClusterManager<ClusterItem>
    private lateinit var mMarkerRenderer: MarkerRenderer

    // OTHER
    private lateinit var mView: View
    private lateinit var mBackImageView: ImageView
    lateinit var mViewModel : LocationStatisticsViewModel
    lateinit var mUser: Friend

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_location_statistics, container, false)


        // The friend must arrive as a serializable under "BUNDLE_USER"; otherwise the fragment
        // pops itself off the back stack.
        if (arguments?.isEmpty == false && arguments?.getSerializable("BUNDLE_USER") != null) {
            mUser = arguments?.getSerializable("BUNDLE_USER") as Friend
        } else {
            navigation.popBackStack()
        }

        // Scoped to this fragment, so the view model lives as long as the fragment, not the
        // activity.
        mViewModel = ViewModelProvider(this).get(LocationStatisticsViewModel::class.java)

        initViews()

        return mView
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    private fun initMap() {
        val fragment: SupportMapFragment = SupportMapFragment()
        childFragmentManager.commit {
            replace(R.id.mapView, fragment)
        }
        fragment.getMapAsync(this)
    }

    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.backImageView)
        mBackImageView.setOnClickListener { onBackButtonClick(it) }

        mUserPhotoImageView = mView.findViewById(R.id.userPhotoView)

        mStatisticsLayout = mView.findViewById(R.id.statisticsLayout)

        mPeriodTabLayout = mView.findViewById(R.id.periodTabLayout)
        mPeriodTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab's position is passed as the period index, and each selection observes
                // the LiveData returned for that request.
                mViewModel.getFavoriteLocations(mUser.id, tab!!.position)
                    .observe(viewLifecycleOwner) { resource -> onGetFavoriteLocations(resource as Resource<List<CentroidItem>?>) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        mNoStatisticsLayout = mView.findViewById(R.id.noStatisticsLayout)
        mNoStatisticsTitleTextView = mView.findViewById(R.id.noStatisticsTitleTextView)
        // The empty-state title is formatted with the friend's name.
        mNoStatisticsTitleTextView.text = getString(R.string.no_location_statistics_title, mUser.name)
        initMap()
    }

    private fun onBackButtonClick(v: View) {
        navigation.popBackStack()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap.uiSettings.isMapToolbarEnabled = false

        // Masking uiMode isolates the night bits, so the raw night style is applied only when the
        // system is in night mode.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mGoogleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    R.raw.map_style_night
                )
            )
        }

        // The renderer is set before any items are added, so clusters are drawn with
        // MarkerRenderer from the first pass.
        mClusterManager = ClusterManager(requireContext(), mGoogleMap)
        mMarkerRenderer = MarkerRenderer(activity, mGoogleMap, mClusterManager)
        mClusterManager.renderer = mMarkerRenderer
        mClusterManager.setOnClusterItemClickListener { item ->
            onClusterItemClick(item)
        }
        // Registering the cluster manager as the camera-idle listener lets it recluster after
        // every pan or zoom.
        mGoogleMap.setOnCameraIdleListener(mClusterManager)
        mGoogleMap.setOnMapLoadedCallback { refreshClusters() }

        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(this).asDrawable().placeholder(R.color.photo_placeholder)
        requestBuilder
            .load(mUser.photoUrl)
            .into(mUserPhotoImageView)
        // The first load waits until the map exists, because drawing results needs mGoogleMap and
        // mClusterManager.
        mViewModel.getFavoriteLocations(mUser.id, 0)
            .observe(viewLifecycleOwner) { resource ->
                onGetFavoriteLocations(resource as Resource<List<CentroidItem>?>)
            }
    }

    /**
     * Zooms to level 10 on the tapped item; returning true marks the click as handled, so the
     * default marker behavior is skipped.
     */
    fun onClusterItemClick(item: ClusterItem): Boolean {
        mGoogleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                item.position, 10.0f
            )
        )
        return true
    }



    private fun fillCentroids(centroids: List<CentroidItem>?) {
        // Both cluster items and all map shapes are cleared, so circles from a previous period do
        // not pile up.
        mClusterManager.clearItems()
        mGoogleMap.clear()
        // Nothing is drawn while the map has no visible region yet.
        if (mGoogleMap.projection.visibleRegion.latLngBounds == null) {
            return
        }
        val boundsBuilder: LatLngBounds.Builder = LatLngBounds.builder()
        // The list is taken as non-null here, which holds for the loaded status that leads to this
        // call.
        for (centroid in centroids!!) {
            val circleOptions: CircleOptions = CircleOptions()
            circleOptions.center(centroid.position!!)
            // The radius in meters is percentage × 5000; for example, 0.4 gives a 2000 m circle.
            // Dividing by 1.0 leaves the value unchanged.
            circleOptions.radius(centroid.percentage / 1.0 * 5000)
            circleOptions.strokeColor(getColorByCentroidPercentage(centroid.percentage))
            circleOptions.fillColor(getColorByCentroidPercentage(centroid.percentage))
            mGoogleMap.addCircle(circleOptions)
            mClusterManager.addItem(centroid)
            boundsBuilder.include(centroid.position!!)
        }
        // Reclustering once after all items are added renders their markers again, since clear()
        // removed them.
        mClusterManager.cluster()
        mLatLngBounds = boundsBuilder.build()
        // The camera fits every centroid, with 100 px of padding around the bounds.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds!!, 100))
    }

    /**
     * Maps a share to a color band: 0.9 and above gives 600, [0.75, 0.9) gives 500, [0.5, 0.75)
     * gives 100, [0.25, 0.5) gives 300 and [0, 0.25) gives 200. Negative values and NaN fall
     * through to 600. For example, 0.6 gives statistics_map_100.
     */
    private fun getColorByCentroidPercentage(percentage: Double): Int {
        val color = when {
            percentage >= 0.9 -> resources.getColor(R.color.statistics_map_600)
            percentage < 0.9 && percentage >= 0.75 -> resources.getColor(R.color.statistics_map_500)
            percentage < 0.75 && percentage >= 0.5 -> resources.getColor(R.color.statistics_map_100)
            percentage < 0.5 && percentage >= 0.25 -> resources.getColor(R.color.statistics_map_300)
            percentage < 0.25 && percentage >= 0.0 -> resources.getColor(R.color.statistics_map_200)
            else -> return resources.getColor(R.color.statistics_map_600)
        }

        return color
    }

    private fun refreshClusters() {
        // Called once the map has loaded, so the markers are laid out against the final map size.
        mClusterManager.cluster()
    }


    fun onGetFavoriteLocations(resource: Resource<List<CentroidItem>?>) {
        // status: 2 = locations loaded, 3 = no locations, 4 = error
        when (resource.status) {
            2 -> {
                mStatisticsLayout.visibility = View.VISIBLE
                mNoStatisticsLayout.visibility = View.GONE
                fillCentroids(resource.data)
            }
            3 -> {
                mStatisticsLayout.visibility = View.GONE
                mNoStatisticsLayout.visibility = View.VISIBLE
            }
            4 -> {
                // Any error message is shown as a top alert before the screen closes.
                TopAlert.showError(activity, resource.message)
                navigation.popBackStack()
            }
            else -> {}

        }
    }
}
