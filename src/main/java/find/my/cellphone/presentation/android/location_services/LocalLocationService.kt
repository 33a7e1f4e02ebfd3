package find.my.cellphone.presentation.android.location_services

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import app.data.Resource

/**
 * This device's location: while it runs, each fix of the enabled providers goes to
 * locationLiveData, which the screen that starts it replaces. serviceIntent is the intent it was
 * last started with.
 */
class LocalLocationService : Service(), LocationListener {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(LocationManager::class.java)
        try {
            for (provider in manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 10_000L, 10f, this)
                manager.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
            }
        } catch (e: SecurityException) {
            locationLiveData.value = Resource.error<Any?>(e.message)
        }
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        locationLiveData.value = Resource.success<Any?>(location)
    }

    override fun onDestroy() {
        getSystemService(LocationManager::class.java).removeUpdates(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmField
        var locationLiveData = MutableLiveData<Resource<Any?>>()

        @JvmField
        var serviceIntent: Intent? = null
    }
}
