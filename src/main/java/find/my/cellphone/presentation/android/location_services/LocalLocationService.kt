/*
 * Runs as a started Android service that listens to every location provider except the passive one
 * and pushes each fix to the screens and the server. onStartCommand registers the listener and
 * replays the newest last known fix. onLocationChanged publishes the fix and uploads it, and the
 * upload result decides between draining the local queue and adding this fix to it. The SavedData
 * service flag is set on start and cleared in onDestroy, which also removes the listener.
 */
package find.my.cellphone.presentation.android.location_services

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.Resource
import app.model.LocationAccessMode
import find.my.cellphone.data.database.LocalDatabase
import find.my.cellphone.data.database.entities.DbLocation
import find.my.cellphone.data.preferences.SavedData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import locator.ServiceLocator
import java.util.UUID

/**
 * This device's location: while it runs, each fix of any provider, on now or later, goes to
 * locationLiveData, which the screen that starts it replaces, and to the server. A fix the server
 * does not take is kept in the local database and sent after the next fix it takes.
 * serviceIntent is the intent it was last started with.
 */
class LocalLocationService : Service(), LocationListener {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SavedData.setServiceWork(true)
        val manager = getSystemService(LocationManager::class.java)
        try {
            // The passive provider only relays fixes made by other providers, which are already
            // requested here.
            val providers = manager.allProviders.filter { it != LocationManager.PASSIVE_PROVIDER }
            for (provider in providers) {
                // Updates come at the interval SavedData holds, in milliseconds, and only after a
                // move of at least 10 metres.
                manager.requestLocationUpdates(provider, SavedData.getLocationServiceTimer(), 10f, this)
            }
            // The newest known fix is sent at once.
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { onLocationChanged(it) }
        } catch (e: SecurityException) {
            // Without location permission, the screens get an error instead of a fix, and the
            // server is told there is no access through an upload with a null location.
            locationLiveData.value = Resource.error<Any?>(e.message)
            ServiceLocator.getUserRepository().uploadPosition(null, LocationAccessMode.NO_ACCESS)
        }
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        // setValue must run on the main thread. It does here because the updates were requested
        // from onStartCommand without a looper, so they arrive on the main looper.
        locationLiveData.value = Resource.success<Any?>(location)
        // Success drains the queue of earlier failed fixes. Failure stores this fix so it can be
        // sent after a later success.
        upload(location) { sent -> if (sent) sendQueue() else queue(location) }
    }

    private fun upload(location: Location, done: (Boolean) -> Unit) {
        val result = ServiceLocator.getUserRepository().uploadPosition(location, accessMode())
        result.observeForever(object : Observer<Resource<*>> {
            override fun onChanged(value: Resource<*>) {
                // The observer is removed at the first value, so each upload calls done once.
                // observeForever is tied to no lifecycle, so the observer would otherwise stay
                // attached.
                result.removeObserver(this)
                done(value.status == Resource.Status.SUCCESS)
            }
        })
    }

    /**
     * Below Android 10 there is no separate background permission, so any granted access counts as
     * always. From Android 10 on, always needs the background permission.
     */
    private fun accessMode(): LocationAccessMode =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) LocationAccessMode.ALWAYS else LocationAccessMode.WHILE_USING_APP

    private fun queue(location: Location) {
        // A random UUID gives each queued fix its own key. The time is stored as an
        // epoch-milliseconds string, which sendQueue parses back with toLong.
        val dbLocation = DbLocation(UUID.randomUUID().toString(), location.latitude, location.longitude, location.time.toString(), false)
        // The insert runs on an io thread, and its result is not observed.
        LocalDatabase.getInstance().locationDao.insertLocation(dbLocation).subscribeOn(Schedulers.io()).subscribe()
    }

    private fun sendQueue() {
        val dao = LocalDatabase.getInstance().locationDao
        // Reads every unsynced row off the main thread, then handles the rows on the main thread,
        // where upload must call observeForever.
        dao.notSyncedLocations.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { queued ->
            for (dbLocation in queued) {
                // Only latitude, longitude and time are restored. Accuracy, speed and the other
                // fields keep Location's defaults.
                val location = Location("local_database")
                location.latitude = dbLocation.latitude
                location.longitude = dbLocation.longitude
                location.time = dbLocation.timestamp.toLong()
                upload(location) { sent ->
                    if (sent) {
                        // Only a fix the server accepted is marked. A failed one stays unsynced
                        // for the next drain, and it is not queued again because it is already
                        // stored.
                        dbLocation.wasSynced = true
                        dao.updateLocationList(listOf(dbLocation)).subscribeOn(Schedulers.io()).subscribe()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops updates for every provider registered in onStartCommand before the flag is
        // cleared.
        getSystemService(LocationManager::class.java).removeUpdates(this)
        SavedData.setServiceWork(false)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * JvmField exposes this as a plain static field to Java. Because screens may replace this
         * LiveData, the service reads the field each time it posts instead of keeping one
         * instance.
         */
        @JvmField
        var locationLiveData = MutableLiveData<Resource<Any?>>()

        /**
         * JvmField makes this a plain static field that Java code can read and assign directly.
         */
        @JvmField
        var serviceIntent: Intent? = null
    }
}
