/*
 * Lets the user create a new place or edit an existing one on a map by choosing a name, an icon
 * and a circular area, then saves it through AddEditPlaceViewModel. onCreateView reads an optional
 * place from the arguments and builds the views. The fields are filled only in onMapReady, once
 * the map exists, so the marker and circle can be drawn. The seek bar, the draggable marker and
 * drawCircle share mPlaceRadius and mPlaceLocationMarker as the current area. On confirm, a named
 * icon is sent directly, while a picked photo is first uploaded and the upload's returned data is
 * used as the icon; a create may then also add a friend to the new place before moving on.
 */
package find.my.cellphone.presentation.ui.add_edit_place

import android.Manifest
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import app.data.Resource
import app.dialogs.ConfirmDialogFragment
import app.dialogs.ConfirmationCallback
import find.my.cellphone.R
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.ui._base.PermissionRequestResult
import find.my.cellphone.presentation.views.top_alert.TopAlert
import files.ImageFiles
import java.io.File
import places.PlaceItem
import friends.Friend

class AddEditPlaceFragment : BaseFragment(), OnMapReadyCallback {

    private lateinit var mView: View
    private lateinit var mViewModel: AddEditPlaceViewModel
    private lateinit var mBackImageView: ImageView

    private lateinit var mTitleTextView: TextView

    private lateinit var mPlaceIconsRecyclerView: RecyclerView
    private lateinit var mPlaceIconAdapter: PlaceIconAdapter

    private lateinit var mPlaceNameEditText: EditText

    /**
     * Public so the seek bar listener and fillViews can reach them; the bar's progress is the
     * radius minus 400.
     */
    lateinit var mRadiusTextView: TextView
    lateinit var mRadiusSeekBar: SeekBar

    private lateinit var mConfirmButton: Button
    private var mGoogleMap: GoogleMap? = null

    /**
     * Current radius in meters, set by drawCircle and read when the confirm button is pressed.
     */
    var mPlaceRadius = 0
    /**
     * Null until drawPlaceMarker runs. While it is null, drawCircle draws nothing, and the confirm
     * handlers read its position without a null check.
     */
    var mPlaceLocationMarker: Marker? = null
    private var mPlaceRadiusCircle: Circle? = null

    /**
     * Non-null only when the arguments carried BUNDLE_PLACE, which selects edit mode in fillViews
     * instead of add mode.
     */
    private var mPlace: PlaceItem? = null

    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.add_edit_place.AddEditPlaceFragment"

        /**
         * Zoom level used when the camera is centred on the marker.
         */
        private const val DEFAULT_ZOOM = 15
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.fragment_add_edit_place, container, false)

        val bundle = arguments
        // A missing or empty bundle leaves mPlace null, which puts the screen in add mode.
        if (bundle != null && !bundle.isEmpty) {
            if (bundle.getSerializable("BUNDLE_PLACE") != null) {
                mPlace = bundle.getSerializable("BUNDLE_PLACE") as PlaceItem
            }
        }

        // The provider is built on this fragment's own viewModelStore, so the view model is scoped
        // to this fragment rather than to the activity.
        mViewModel =
            ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[AddEditPlaceViewModel::class.java]

        // initViews ends by starting the asynchronous map load, which later leads to fillViews.
        initViews()

        return mView
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        googleMap.uiSettings.isZoomControlsEnabled = true

        // A bitwise AND with UI_MODE_NIGHT_MASK keeps only the night bits, and the night style is
        // loaded only when they equal UI_MODE_NIGHT_YES. A null anywhere in the safe-call chain
        // makes the comparison false, so the default style stays.
        if (requireContext().resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    R.raw.map_style_night
                )
            )
        }

        // Filling happens here because drawPlaceMarker needs mGoogleMap. Until this runs, the
        // confirm button has no click listener.
        fillViews()
    }

    fun checkCameraPermissions() {
        // The result LiveData is observed with the view lifecycle, so callbacks stop once the view
        // is destroyed. Each emission is cast to a list of per-permission results.
        checkPermissions(Manifest.permission.CAMERA).observe(viewLifecycleOwner, Observer<Any?> {
            onCameraPermissionsResult(it as List<PermissionRequestResult>)
        })
    }

    fun checkStoragePermissions() {
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).observe(viewLifecycleOwner,
            Observer<Any?> {
                onStoragePermissionsResult(it as List<PermissionRequestResult>)
            })
    }

    private fun initViews() {
        mBackImageView = mView.findViewById(R.id.ivTabBarBack)
        mBackImageView.setOnClickListener { view -> onBackClicked(view) }

        mTitleTextView = mView.findViewById(R.id.tvTitle)

        mConfirmButton = mView.findViewById(R.id.btnConfirm)

        mPlaceNameEditText = mView.findViewById(R.id.tvPlaceName)
        mPlaceIconsRecyclerView = mView.findViewById(R.id.tvPlaceIcons)
        mPlaceIconsRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mRadiusTextView = mView.findViewById(R.id.tvRadius)
        mRadiusSeekBar = mView.findViewById(R.id.sbRadius)
        // Progress runs from 0 to 1600 and the listener adds 400, giving radii from 400 to 2000
        // meters; for example, progress 250 draws a 650-meter circle. Programmatic progress
        // changes also reach the listener, and fillViews relies on that.
        mRadiusSeekBar.max = 1600
        mRadiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                drawCircle(progress + 400)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        initMap()
    }

    private fun initMap() {
        // A new SupportMapFragment replaces whatever is in the container on each view creation,
        // and getMapAsync later calls onMapReady on this fragment.
        val mapFragment = SupportMapFragment()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.mapViewAddEditPlace, mapFragment)
            .commit()
        mapFragment.getMapAsync(this)
    }

    fun drawCircle(progress: Int) {
        // The radius is stored before the marker check, so a value set before the marker exists is
        // kept, and drawPlaceMarker draws with it later.
        mPlaceRadius = progress
        // Removing the previous circle first keeps a single radius circle on the map as the radius
        // or the marker changes.
        mPlaceRadiusCircle?.remove()

        if (mPlaceLocationMarker == null) {
            return
        }

        // The circle is centred on the marker's current position, so after a drag it follows the
        // marker. Its radius is in meters.
        val circleOptions = CircleOptions()
            .center(mPlaceLocationMarker!!.position)
            .radius(mPlaceRadius.toDouble())
            .strokeColor(requireContext().resources.getColor(R.color.colorCircleStroke))
            .fillColor(requireContext().resources.getColor(R.color.colorCircleFill))
            .strokeWidth(2f)
        mPlaceRadiusCircle = mGoogleMap!!.addCircle(circleOptions)
    }

    private fun drawPlaceMarker(locationLatLng: LatLng?) {
        val googleMap = mGoogleMap ?: return
        // Clearing the map removes any earlier marker and circle before the new pair is added.
        googleMap.clear()

        val markerDrawable = ResourcesCompat.getDrawable(
            requireContext().resources,
            R.drawable.ic_like_location,
            null
        ) as BitmapDrawable
        val descriptor = BitmapDescriptorFactory.fromBitmap(markerDrawable.bitmap)

        // requireNotNull throws IllegalArgumentException when no position is given, for example
        // when lastPosition is null in add mode.
        val markerOptions = MarkerOptions()
            .position(requireNotNull(locationLatLng) { "latlng cannot be null - a position is required." })
            .icon(descriptor)
            .draggable(true)

        mPlaceLocationMarker = googleMap.addMarker(markerOptions)
        // Draws the circle around the new marker with the radius chosen so far.
        drawCircle(mPlaceRadius)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                locationLatLng,
                DEFAULT_ZOOM.toFloat()
            )
        )

        // Keeps the radius circle on the marker while it is dragged
        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {}

            override fun onMarkerDrag(marker: Marker) {
                drawCircle(mPlaceRadius)
            }

            override fun onMarkerDragEnd(marker: Marker) {
                drawCircle(mPlaceRadius)
            }
        })
    }

    private fun onBackClicked(view: View) {
        navigation.popBackStack()
    }

    private fun fillViews() {
        if (mPlace == null) {
            mTitleTextView.setText(R.string.txtTitleAddAPlace)
            mConfirmButton.setText(R.string.txtCreate)
            // Setting progress to 400 fires the listener with 800, so mPlaceRadius becomes 800;
            // the marker is still null, so nothing is drawn yet. drawPlaceMarker below then draws
            // the 800-meter circle.
            mRadiusSeekBar.progress = 400

            drawPlaceMarker(mViewModel.lastPosition)

            mConfirmButton.setOnClickListener { view -> onCreatePlaceClicked(view) }
        } else {
            mTitleTextView.text = mPlace!!.name
            mConfirmButton.setText(R.string.txtUpdate)

            mPlaceNameEditText.setText(mPlace!!.name)
            mPlaceRadius = mPlace!!.radius
            // A stored radius of 1000 gives progress 600, and the listener redraws with 1000. The
            // bar clamps progress to 0..1600, so a stored radius outside 400..2000 is replaced by
            // the nearest bound once the listener fires. If the bar already shows that progress,
            // no callback fires, and mPlaceRadius keeps the value set above.
            mRadiusSeekBar.progress = mPlaceRadius - 400

            drawPlaceMarker(mPlace!!.position)
            mConfirmButton.setOnClickListener { view -> onUpdatePlaceClicked(view) }
        }

        // selectedIcon stays null in add mode or when the place's photoUrl is null or empty. The
        // adapter receives it as the initially selected icon.
        var selectedIcon: String? = null
        if (mPlace != null && mPlace!!.photoUrl != null && mPlace!!.photoUrl!!.isNotEmpty()) {
            selectedIcon = mPlace!!.photoUrl
        }
        mPlaceIconAdapter = PlaceIconAdapter(selectedIcon)
        // The add tile opens the photo choice dialog; a tap on an icon selects it.
        mPlaceIconAdapter.setActionListener {
            onChoosePhotoClicked()
        }
        mPlaceIconsRecyclerView.adapter = mPlaceIconAdapter
    }

    private fun onCameraPermissionsResult(permissions: List<PermissionRequestResult>) {
        // If the permission is denied, the flow ends without any message.
        if (isPermissionsGranted(permissions)) {
            // The file from the camera is passed on as is, even when it is null.
            getPhotoFromCamera().observe(viewLifecycleOwner, Observer<Any?> {
                addIconFromCameraFile(it as File?)
            })
        }
    }

    private fun onStoragePermissionsResult(permissions: List<PermissionRequestResult>) {
        if (isPermissionsGranted(permissions)) {
            getPhotoFromGallery().observe(viewLifecycleOwner, Observer<Any?> {
                addIconFromStorageFile(it as File?)
            })
        }
    }

    private fun showChoosePhotoDialog() {
        // Confirm picks the camera and cancel picks the gallery, and each path asks for its own
        // permission first.
        val dialog = ConfirmDialogFragment()
        dialog.dialogCallback = object : ConfirmationCallback {
            override fun onConfirm() {
                checkCameraPermissions()
            }

            override fun onCancel() {
                checkStoragePermissions()
            }
        }

        // The dialog is shown only while the fragment is attached to an activity.
        activity?.let {
            it.supportFragmentManager?.let { manager ->
                dialog.show(manager, "w6.m")
            }
        }
    }

    private fun onChoosePhotoClicked() {
        showChoosePhotoDialog()
    }

    private fun addIconFromCameraFile(file: File?) {
        // Any exception, including the one thrown when the file is null, is caught and becomes a
        // null bitmap passed to addIcon. BitmapFactory.decodeFile also returns null when it cannot
        // decode the file.
        mPlaceIconAdapter.addIcon(
            try {
                BitmapFactory.decodeFile(file!!.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        )
    }

    private fun addIconFromStorageFile(file: File?) {
        // Decodes the same way as addIconFromCameraFile, for a file picked from the gallery.
        mPlaceIconAdapter.addIcon(
            try {
                BitmapFactory.decodeFile(file!!.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        )
    }

    private fun onCreatePlaceClicked(view: View) {
        // The name, the marker position and the radius are captured at click time, so later edits
        // to the form do not change a save that is already in progress.
        val placeName = mPlaceNameEditText.text.toString()
        val placeLat = mPlaceLocationMarker!!.position.latitude
        val placeLng = mPlaceLocationMarker!!.position.longitude
        val radius = mPlaceRadius

        // Checks run in order. An empty name only shows an error. A selected icon with a non-empty
        // iconName is used as it is. Otherwise the selected icon's bitmap is saved to a file and
        // uploaded, and creation waits for the upload result.
        if (mPlaceNameEditText.text.isEmpty()) {
            TopAlert.showError(activity, getString(R.string.the_place_name_cannot_be_blank))
        } else if (mPlaceIconAdapter.getSelectedIcon()!!.iconName != null
            && !mPlaceIconAdapter.getSelectedIcon()!!.iconName.isNullOrEmpty()
        ) {
            mViewModel.createPlace(
                placeName,
                mPlaceIconAdapter.getSelectedIcon()!!.iconName,
                placeLat,
                placeLng,
                radius
            ).observe(viewLifecycleOwner) {
                handleCreatePlaceResult(
                    it as Resource<Any?>
                )
            }
        } else {
            // The chain continues in handleUploadFileCreatePlaceResult with the values captured
            // above.
            mViewModel.uploadFile(
                ImageFiles.saveBitmap(
                    context,
                    mPlaceIconAdapter.getSelectedIcon()!!.image
                )
            ).observe(
                viewLifecycleOwner
            ) {
                handleUploadFileCreatePlaceResult(
                    placeName,
                    placeLat,
                    placeLng,
                    radius,
                    it as Resource<Any?>
                )
            }
        }
    }

    /**
     * Works like onCreatePlaceClicked but passes mPlace's id to updatePlace. fillViews sets it as
     * the listener only in edit mode, where mPlace is non-null.
     */
    private fun onUpdatePlaceClicked(view: View) {
        val placeName = mPlaceNameEditText.text.toString()
        val placeLat = mPlaceLocationMarker!!.position.latitude
        val placeLng = mPlaceLocationMarker!!.position.longitude
        val radius = mPlaceRadius

        if (mPlaceNameEditText.text.isEmpty()) {
            TopAlert.showError(activity, getString(R.string.the_place_name_cannot_be_blank))
        } else if (mPlaceIconAdapter.getSelectedIcon()!!.iconName != null
            && !mPlaceIconAdapter.getSelectedIcon()!!.iconName.isNullOrEmpty()
        ) {
            mViewModel.updatePlace(
                mPlace!!.id,
                placeName,
                mPlaceIconAdapter.getSelectedIcon()!!.iconName,
                placeLat,
                placeLng,
                radius
            ).observe(viewLifecycleOwner) {
                handlePlaceUpdatedResult(
                    it as Resource<Any?>
                )
            }
        } else {
            mViewModel.uploadFile(
                ImageFiles.saveBitmap(
                    context,
                    mPlaceIconAdapter.getSelectedIcon()!!.image
                )
            ).observe(
                viewLifecycleOwner
            ) {
                handleUploadFileUpdatePlaceResult(
                    placeName,
                    placeLat,
                    placeLng,
                    radius,
                    it as Resource<Any?>
                )
            }
        }
    }

    private fun handleUploadFileUpdatePlaceResult(
        placeName: String,
        placeLat: Double,
        placeLng: Double,
        radius: Int,
        resource: Resource<Any?>
    ) {
        // Status 2 means success, 4 means error
        when (resource.status) {
            // On upload success, the uploaded data, cast to String, becomes the icon for the
            // update. Any other status is ignored, so the observer simply waits for a later
            // emission.
            2 -> mViewModel.updatePlace(
                mPlace!!.id,
                placeName,
                resource.data as String?,
                placeLat,
                placeLng,
                radius
            ).observe(viewLifecycleOwner) {
                handlePlaceUpdatedResult(
                    it as Resource<Any?>
                )
            }
            4 -> TopAlert.showError(
                activity,
                resource.message
            )
        }
    }

    private fun handleUploadFileCreatePlaceResult(
        placeName: String,
        placeLat: Double,
        placeLng: Double,
        radius: Int,
        resource: Resource<Any?>
    ) {
        // Status 2 means success, 4 means error
        when (resource.status) {
            // Same as the update path, except that the uploaded data becomes the new place's icon.
            2 -> mViewModel.createPlace(
                placeName, resource.data as String?, placeLat, placeLng, radius
            ).observe(viewLifecycleOwner) {
                handleCreatePlaceResult(
                    it as Resource<Any?>
                )
            }
            4 -> TopAlert.showError(
                activity,
                resource.message
            )
        }
    }

    private fun handleCreatePlaceResult(resource: Resource<Any?>) {
        // Status 2 means success, 4 means error
        when (resource.status) {
            // Success passes the creation result on to handleAddUserResult; any other status is
            // ignored.
            2 -> handleAddUserResult(resource)
            4 -> {
                TopAlert.showError(activity, resource.message)
            }
        }
    }

    private fun handleAddUserResult(resource: Resource<Any?>) {
        val bundle = arguments
        // Without a BUNDLE_USER argument, the screen reports success and returns. With one, the
        // creation result data, cast to String, identifies the place to which the friend is added.
        if (bundle == null || bundle.isEmpty || bundle.getSerializable("BUNDLE_USER") == null) {
            TopAlert.showSuccess(activity, getString(R.string.success_place_created))
            navigation.popBackStack()
        } else {
            val friend = bundle.getSerializable("BUNDLE_USER") as Friend
            mViewModel.addUserToPlace(friend.id, resource.data as String?).observe(
                viewLifecycleOwner
            ) { handleUserAddedWithBundle(friend, it as Resource<Any?>) }
        }
    }

    private fun handleUserAddedWithBundle(friend: Friend, resource: Resource<Any?>) {
        // The place already exists, so success is shown even when adding the user failed
        when (resource.status) {
            // Any status other than these two is ignored until a final result arrives.
            2, 4 -> {
                TopAlert.showSuccess(activity, getString(R.string.success_place_created))
                val bundle = Bundle()
                bundle.putString("BUNDLE_USER_ID", friend.id)
                // The friend's id is passed to the share-location screen under BUNDLE_USER_ID.
                navigate(R.id.action_add_edit_place_fragment_to_share_location_fragment, bundle)
            }
        }
    }

    private fun handlePlaceUpdatedResult(resource: Resource<Any?>) {
        // Status 2 means success, 4 means error
        when (resource.status) {
            2 -> {
                // Success returns to the previous screen, while an error keeps the form open so
                // the user can try again.
                TopAlert.showSuccess(activity, getString(R.string.success_place_updated))
                navigation.popBackStack()
            }
            4 -> {
                TopAlert.showError(activity, resource.message)
            }
        }
    }
}
