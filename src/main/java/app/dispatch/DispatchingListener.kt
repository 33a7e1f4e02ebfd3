/*
 * Routes callbacks from Play Services tasks, map clustering, SQLite, IME content commits,
 * Crashlytics and DataTransport, and app screens into calls on one held object. Each override
 * casts target to the type it expects and calls one method on it. Where an interface serves
 * several targets, kind selects the branch, and any kind not listed falls to the else branch. An
 * instance holds no mutable state, so the creator must pair each target with the matching kind, or
 * the cast throws ClassCastException when the callback fires.
 */
package app.dispatch

import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as OpenHelperConfig

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import androidx.core.view.ViewCompat as ViewContentHelper

import android.app.usage.UsageStatsManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.core.view.ContentInfoCompat.Builder as ContentBuilder


import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

import com.google.android.gms.tasks.TaskCompletionSource
import androidx.legacy.content.WakefulBroadcastReceiver

import com.journeyapps.barcodescanner.ScanIntentResult

import find.my.cellphone.data.database.LocationDao
import find.my.cellphone.presentation.ui.auth.AuthFragment
import find.my.cellphone.presentation.ui.device_location_history.DeviceLocationHistoryFragment
import find.my.cellphone.presentation.ui.launch.LaunchFragment
import find.my.cellphone.presentation.ui.location_statistics.LocationStatisticsFragment
import find.my.cellphone.presentation.ui.map.UserBottomSheet
import find.my.cellphone.presentation.ui.profile_places.ProfilePlacesFragment
import find.my.cellphone.presentation.ui.qrcode.QRCodeFragment
import find.my.cellphone.presentation.ui.sign_up_verification.SignUpVerificationFragment
import find.my.cellphone.presentation.ui.user_location_history.UserLocationHistoryFragment
import find.my.cellphone.presentation.ui.users_nearby.NearbyUserAdapter
import find.my.cellphone.presentation.ui.users_nearby.UsersNearbyFragment
import find.my.cellphone.presentation.views.model_chip_group.ModelChipGroup
import find.my.cellphone.presentation.views.swipe_delete.SwipeCallback

import com.google.gson.Gson

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback

import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer as StartupScheduler

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore as EventStore

import androidx.activity.result.ActivityResultCallback
import androidx.sqlite.db.SupportSQLiteOpenHelper as OpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory as OpenHelperFactory
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener as CommitContentListener
import androidx.core.view.inputmethod.InputContentInfoCompat as InputContentInfoHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import model.NearbyUser
import places.PlaceItem
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId as ReportSendResult
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
import com.google.android.datatransport.Transformer
import com.github.hakkazuu.slotsinputview.SlotsInputView.OnSlotsTextChangedListener as VerificationListener

/**
 * Forwards many callback interfaces to [target]; [kind] picks the handler where one
 * interface serves several targets.
 */
class DispatchingListener(val target: Any, val kind: Int) :
    OnFailureListener,
    Continuation<Any?, Any?>,
    VerificationListener,
    ClusterManager.OnClusterItemClickListener<ClusterItem>,
    ActivityResultCallback<Any>,
    Transformer<Any?, Any?>,
    OpenHelperFactory,
    FunctionWithThrowable<Any?, Any?>,
    OnCompleteListener<Any?>,
    ModelChipGroup.OnHeaderListener,
    SwipeCallback.ActionsListener<Any>,
    NearbyUserAdapter.ActionListener,
    CommitContentListener,
    ActivationBarrierCallback,
    CriticalSection<Any?>,
    Runnable {

    /**
     * Target must be a UserBottomSheet; it is passed to the class-level onEditPlacesClicked rather
     * than being the receiver of the call.
     */
    override fun click() = UserBottomSheet.onEditPlacesClicked(target as UserBottomSheet)

    /**
     * The code, the device list and the flag are passed through unchanged; the element type of the
     * list is not checked here.
     */
    override fun onVerified(code: String, devices: ArrayList<*>, isWarranty: Boolean) =
        (target as SignUpVerificationFragment).onCodeConfirmed(code, devices, isWarranty)

    /**
     * The swiped item is cast to PlaceItem before the fragment shows its delete dialog, so any
     * other payload type throws at this point.
     */
    override fun onSwiped(place: Any) =
        (target as ProfilePlacesFragment).showDeletePlaceDialog(place as PlaceItem)

    /**
     * The returned Boolean comes from the chosen handler and tells ClusterManager whether the
     * click was consumed. Kinds 4 and 17 select their fragments, and every other kind assumes a
     * UserLocationHistoryFragment.
     */
    override fun onClusterItemClick(item: ClusterItem): Boolean = when (kind) {
        4 -> (target as LocationStatisticsFragment).onClusterItemClick(item)
        17 -> (target as DeviceLocationHistoryFragment).onClusterItemClick(item)
        else -> (target as UserLocationHistoryFragment).handleMarkerClick(item)
    }

    override fun addFriend(user: NearbyUser) =
        (target as UsersNearbyFragment).handleAddFriend(user)

    /**
     * The result object is cast to ScanIntentResult and handed to the fragment unchanged.
     */
    override fun onActivityResult(data: Any) = (target as QRCodeFragment).onInviterScanned(data as ScanIntentResult)

    override fun onFailure(exception: Exception) =
        (target as AuthFragment).doRegisterPhoneError(exception)

    /**
     * Builds helpers whose databases live in the no-backup directory. The incoming config is
     * rebuilt with target as the context, keeping its name and callback, and with both trailing
     * boolean options set to true.
     */
    override fun create(config: OpenHelperConfig): OpenHelper {
        val ctx = target as Context
        val cb = config.callback as OpenHelper.Callback
        // Null and empty names are rejected before anything is created, so no helper is ever built
        // for an unnamed database.
        val name = config.name as String?
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
                    .toString()
            )
        }
        // A new framework factory is created on each call; nothing is cached here.
        return FrameworkSQLiteOpenHelperFactory().create(OpenHelperConfig(ctx, name, cb, true, true))
    }

    /**
     * Adapts an IME commit-content request to the receive-content pipeline of target, which must
     * be a View. Returns true only when the view accepts the whole payload.
     */
    override fun onCommitContent(
        inputContentInfo: InputContentInfoHolder,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        var opts = opts
        val sdkInt = Build.VERSION.SDK_INT
        // On API 25 and above, when bit 1 of flags is set, read permission is requested first. If
        // that request throws, the method returns false and inserts nothing.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The unwrapped platform object is placed in the extras so that receivers can reach
            // it.
            val inputContentInfoCompat = inputContentInfo.unwrap() as Parcelable
            // The caller's Bundle is copied rather than written to; a null opts gets a new, empty
            // Bundle.
            if (opts == null) {
                opts = Bundle()
            } else {
                opts = Bundle(opts)
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoCompat)
        }
        val impl = inputContentInfo
        // The clip carries the IME's description and a single item holding the content URI.
        val clipData = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        // Both branches pass the same clip and source to the constructor; the older path also sets
        // them again through setters.
        val builder: ContentBuilder = if (sdkInt >= 31) {
            ContentBuilder(clipData, 2)
        } else {
            val legacyBuilder = ContentBuilder(clipData, 2)
            legacyBuilder.setClip(clipData)
            legacyBuilder.setSource(2)
            legacyBuilder
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(opts)
        val payload = builder.build()
        // performReceiveContent returns the part the view did not accept. Null means everything
        // was handled, so the method returns true.
        val remaining = ViewContentHelper.performReceiveContent(target as View, payload)
        return remaining == null
    }

    /**
     * Kind 11 treats target as a provider name and arg as a LocationManager, and returns the last
     * known fix, which may be null. Kind 22 serialises arg with a new Gson, logs it and returns
     * UTF-8 bytes; for example, an object whose only field is a=1 yields the bytes of {"a":1}.
     * Every other kind returns the standby bucket of a UsageStatsManager.
     */
    override fun apply(arg: Any?): Any? = when (kind) {
        11 -> (arg as LocationManager).getLastKnownLocation(target as String)
        22 -> {
            val encoded = Gson().toJson(arg)
            Log.d("EventGDTLogger", "Session Event: " + encoded)
            encoded.toByteArray(Charsets.UTF_8)
        }
        else -> (arg as UsageStatsManager).appStandbyBucket
    }

    /**
     * Kinds 26, 27 and 28 each call one maintenance method on the event store and return its
     * result. Any other kind makes the initializer schedule its contexts and returns null.
     */
    override fun execute(): Any? = when (kind) {
        26 -> {
            val store = target as EventStore
            store.loadClientMetrics()
        }
        27 -> {
            val store = target as EventStore
            store.cleanUp()
        }
        28 -> {
            val store = target as EventStore
            store.resetClientMetrics()
        }
        else -> {
            val initializer = target as StartupScheduler
            initializer.ensureContextsScheduled()
            null
        }
    }

    /**
     * Kind 1 turns a report-send task into a Boolean. On success it logs the session and deletes
     * the report file; on failure it logs the exception and yields false.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            1 -> {
                val enqueued: Boolean
                if (task.isSuccessful) {
                    val result = task.result as ReportSendResult
                    val logger = FirebaseCrashlytics.getInstance()
                    logger.log("Crashlytics report successfully enqueued to DataTransport: " + result.sessionId)
                    val reportFile: File = result.reportFile
                    // A failed delete is only logged, so enqueued stays true either way.
                    if (reportFile.delete()) {
                        logger.log("Deleted report file: " + reportFile.path)
                    } else {
                        logger.log("Crashlytics could not delete report file: " + reportFile.path)
                    }
                    enqueued = true
                } else {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Crashlytics report could not be enqueued to DataTransport",
                        task.exception
                    )
                    enqueued = false
                }
                enqueued
            }
            2 -> {
                (target as CountDownLatch).countDown()
                null
            }
            else -> {
                // Other kinds parse a messaging token response. getResult rethrows an IOException
                // held by the task as it is, and a null Bundle is reported as
                // SERVICE_NOT_AVAILABLE.
                val response = task.getResult(IOException::class.java) as Bundle?
                if (response == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }

                // Checks run in this order: registration_id, then unregistered, then error. For
                // example, {unregistered=x} returns "x", {error=RST} throws INSTANCE_ID_RESET,
                // {error=FOO} throws IOException("FOO"), and an empty Bundle is logged and throws
                // SERVICE_NOT_AVAILABLE.
                val registrationId = response.getString("registration_id")
                val value: String?
                if (registrationId == null) {
                    value = response.getString("unregistered")
                    if (value == null) {
                        val error = response.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }

                        if (error != null) {
                            throw IOException(error)
                        }

                        Log.w("FirebaseMessaging", "Unexpected response: $response", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                } else {
                    value = registrationId
                }

                value
            }
        }
    }

    /**
     * Kind 13 releases the wake lock held for the wakeful intent. Kind 14 completes the source
     * with null, and trySetResult leaves an already completed source unchanged. Any other kind
     * cancels the scheduled future without interrupting it.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            13 -> WakefulBroadcastReceiver.completeWakefulIntent(target as Intent)
            14 -> (target as TaskCompletionSource<Any?>).trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    /**
     * Runs the Runnable in target on the thread that reports the end of the wait.
     */
    override fun onWaitFinished() = (target as Runnable).run()

    /**
     * Kind 3 runs the launch fragment's stored initialisation callback. Every other kind clears
     * all stored locations through the DAO, on whichever thread calls run.
     */
    override fun run() {
        when (kind) {
            3 -> (target as LaunchFragment).onInitialized.run()
            else -> (target as LocationDao).deleteAllLocationsQuery()
        }
    }
}
