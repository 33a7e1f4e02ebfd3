/*
 * Routes the app at startup: it shows a version label, asks the view model to create the device,
 * then uses authorization and sign-in state to send the user either to first-connection setup or
 * on to the list screen. Each step observes a LiveData result from LaunchViewModel with
 * viewLifecycleOwner and hands it to a handler that switches on the Resource status. Control
 * passes from createDevice to isLoggedOut, sometimes through transferUser, and then to
 * onAuthorized. onAuthorized's setup refreshes the token and analytics identity, may fetch the
 * current user to register geofences and save the last position, and ends in checkInvite, which
 * looks for an invite code in the launching intent or the clipboard before opening the list.
 */
package find.my.cellphone.presentation.ui.launch

import analytics.Analytics
import android.app.PendingIntent
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import contacts.ContactUtils
import find.my.cellphone.R
import find.my.cellphone.presentation.android.receivers.GeofenceReceiver
import find.my.cellphone.presentation.ui._base.BaseFragment
import find.my.cellphone.presentation.views.top_alert.TopAlert
import friends.Friend
import places.PlaceItem
import app.data.Resource
import tasks.ContextTask
import utils.LocationServiceStarter

class LaunchFragment : BaseFragment() {
    companion object {
        const val TAG = "find.my.cellphone.presentation.ui.launch.LaunchFragment"
    }

    private lateinit var mView: View
    private lateinit var mVersionTextView: TextView
    private lateinit var mViewModel: LaunchViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_launch, container, false)
        mVersionTextView = mView.findViewById(R.id.tv_fl_version)
        "2.5.7 ".also { mVersionTextView.text = it }
        mViewModel = ViewModelProvider(this)[LaunchViewModel::class.java]
        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when
        // the view is destroyed and later results are not delivered.
        mViewModel.createDevice().observe(viewLifecycleOwner, Observer { resource -> handleCreateDeviceResult(resource) })
        return mView
    }

    // status 2 is success, 4 is error
    private fun handleCreateDeviceResult(resource: Resource<*>) {
        when (resource.status) {
            // A failed device creation does not stop startup: the error is shown and routing
            // continues exactly as on success.
            4 -> {
                TopAlert.showError(activity, resource.message)
                onCreateDevice()
            }
            2 -> {
                onCreateDevice()
            }
        }
    }

    private fun onCreateDevice() {
        // Unauthorized users go straight to first-connection setup; only authorized ones get the
        // logged-out check.
        if (mViewModel.isAuthorized())
            mViewModel.isLoggedOut().observe(viewLifecycleOwner, Observer { handleSignInResult(it) })
        else {
            navigate(R.id.firstConnectionActivity)
        }
    }

    /** The setup onAuthorized runs once the ads SDK is ready (DispatchingListener kind 3 too). */
    lateinit var onInitialized: Runnable

    /**
     * Assigns the setup Runnable to onInitialized before branching, so both paths run the same
     * code. When ContactUtils.instance is null it is handed to MobileAds.initialize through
     * ContextTask; otherwise it runs at once, and any exception is printed rather than propagated.
     */
    private fun onAuthorized() {
        onInitialized = Runnable {
            mViewModel.updateFirebaseToken()
            Analytics.setUserId(mViewModel.getCurrentUserId())
            Analytics.logEvent("launch_app_authorized")
            LocationServiceStarter.prepare(context)
            // The current user is fetched only when no last position is stored yet;
            // handleLastPosition then registers geofences and saves the coordinates.
            if (!mViewModel.isLastPositionExist()) {
                mViewModel.getCurrentUser().observe(viewLifecycleOwner, Observer { handleLastPosition(it) })
            }
            // Every path through checkInvite ends in navigation to acListActivity, either directly
            // or once addInviter reports success or error.
            checkInvite()
        }
        if (ContactUtils.instance == null) {
            MobileAds.initialize(activity!!, ContextTask(onInitialized, activity))
        } else {
            try {
                onInitialized.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun checkInvite() {
        // The intent deep link takes priority over the clipboard: when its data string contains
        // /i/, that code is used and the clipboard is not read.
        if (activity!!.intent != null && activity!!.intent.dataString != null && !activity!!.intent.dataString!!.isEmpty() && activity!!.intent.dataString!!.contains("/i/")) {
            // lastIndexOf plus 3 skips the three characters of /i/ and keeps what follows the last
            // occurrence: a data string ending in /i/AB12 yields AB12, and one ending in /i/
            // yields an empty code that is still passed to addInviter.
            val code = activity!!.intent.dataString!!.substring(activity!!.intent.dataString!!.lastIndexOf("/i/") + 3)
            mViewModel.addInviter(code).observe(viewLifecycleOwner, Observer { handleInviteResult(it) })
        } else {
            val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is examined, and its text must be non-empty and contain
            // /i/.
            if (clipboard.primaryClip != null && clipboard.primaryClip!!.itemCount > 0 && clipboard.primaryClip!!.getItemAt(0) != null && clipboard.primaryClip!!.getItemAt(0).text != null &&
                    !clipboard.primaryClip!!.getItemAt(0).text.toString().isEmpty() && clipboard.primaryClip!!.getItemAt(0).text.toString().contains("/i/")) {
                val value = clipboard.primaryClip!!.getItemAt(0).text.toString()
                val code = value.substring(value.lastIndexOf("/i/") + 3)
                // Clearing the clip before using the code means a later launch cannot read the
                // same invite again; clearPrimaryClip exists only from API 28, so older versions
                // set primaryClip to null and ignore any exception.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (clipboard.hasPrimaryClip()) {
                        clipboard.clearPrimaryClip()
                    }
                } else {
                    try {
                        clipboard.primaryClip = null
                    } catch (ex: Exception) {
                    }
                }
                // Unlike the intent path, an empty clipboard code skips addInviter and opens the
                // list directly.
                if (code != null && code.length > 0) {
                    mViewModel.addInviter(code).observe(viewLifecycleOwner, Observer { handleInviteDoneResult(it) })
                } else {
                    navigate(R.id.acListActivity)
                }
            } else {
                navigate(R.id.acListActivity)
            }
        }
    }

    /**
     * Both outcomes lead to the list, so a failed invite never blocks startup; any other status
     * does nothing.
     */
    private fun handleInviteResult(resource: Resource<*>) {
        when (resource.status) {
            4 -> {
                navigate(R.id.acListActivity)
            }
            2 -> {
                navigate(R.id.acListActivity)
            }
        }
    }

    /**
     * On status 2 the data is a Boolean: true sends the user to first-connection setup, and false
     * continues to onAuthorized, going through transferUser first when no sign is stored.
     */
    private fun handleSignInResult(resource: Resource<*>) {
        when (resource.status) {
            4 -> {
                // A message containing Unable to resolve host maps to the connectivity string, and
                // any other message is shown as is; this branch navigates nowhere, so startup
                // stops on this screen.
                if (resource.message.contains("Unable to resolve host")) {
                    TopAlert.showError(activity, getString(R.string.login_error_connectivity))
                } else {
                    TopAlert.showError(activity, resource.message)
                }
            }
            2 -> {
                if (resource.data as Boolean)
                    navigate(R.id.firstConnectionActivity)
                else {
                    if (mViewModel.isSignExist()) {
                        onAuthorized()
                    } else {
                        mViewModel.transferUser().observe(viewLifecycleOwner, { handleTransferResult(it) })
                    }
                }
            }
        }
    }

    /**
     * A failed transfer falls back to first-connection setup instead of continuing as an
     * authorized user.
     */
    private fun handleTransferResult(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                onAuthorized()
            }
            4 -> {
                navigate(R.id.firstConnectionActivity)
            }
        }
    }

    private fun handleLastPosition(resource: Resource<*>) {
        when (resource.status) {
            2 -> {
                // A null friend skips both steps; geofences are updated even without coordinates,
                // and the position is saved only when latitude and longitude are both non-null.
                val friend = resource.data as Friend?
                friend?.let {
                    updateGeofences(it)
                    if (it.latitude != null && it.longitude != null) {
                        mViewModel.saveLastPosition(it.latitude!!, it.longitude!!)
                    }
                }
            }
        }
    }

    /**
     * Used for clipboard invites and behaves the same as handleInviteResult: both outcomes open
     * the list.
     */
    private fun handleInviteDoneResult(resource: Resource<*>) {
        when (resource.status) {
            4 -> {
                navigate(R.id.acListActivity)
            }
            2 -> {
                navigate(R.id.acListActivity)
            }
        }
    }

    private fun updateGeofences(friend: Friend) {
        val places = friend.places
        // Nothing is registered when the friend has no places or a null list.
        if (places != null && !places.isEmpty()) {
            val geofencingClient = LocationServices.getGeofencingClient(activity!!)
            val geofences = ArrayList<Geofence>()
            // Each place becomes a circular geofence keyed by its id, so adding a place whose id
            // is already registered replaces that geofence rather than duplicating it.
            for (place in places as List<PlaceItem>) {
                geofences.add(Geofence.Builder()
                        .setRequestId(place.id)
                        .setCircularRegion(place.latitude, place.longitude, place.radius.toFloat())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build())
            }
            // INITIAL_TRIGGER_ENTER gives an enter event right after registration when the device
            // is already inside a region.
            val request = GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(geofences)
                    .build()
            val intent = Intent(activity, GeofenceReceiver::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so all geofences
            // report to the same GeofenceReceiver broadcast. It is mutable: the event is filled in.
            val pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // addGeofences requires location permission; without it a SecurityException is thrown
            // at once and only logged, and an asynchronous failure is only logged too.
            try {
                geofencingClient.addGeofences(request, pendingIntent)
                        .addOnSuccessListener { Log.d("GEO89", "added") }
                        .addOnFailureListener { Log.d("GEO89", "fail") }
            } catch (e: SecurityException) {
                e.printStackTrace()
                Log.d("GEO89", e.localizedMessage.toString())
            }
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }
}
