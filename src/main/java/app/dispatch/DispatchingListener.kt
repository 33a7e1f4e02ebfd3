package app.dispatch

import dbconfig.OpenHelperConfig

import dbhelper.SqliteOpenHelperImpl

import viewcontent.ContentBuilder
import viewcontent.LegacyContentBuilder
import viewcontent.ViewContentHelper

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

import platformcontent.PlatformContentBuilder

import sessionlog.SessionEventLogger

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

import fcm.PendingBind
import fcm.SwitchingFunction
import fcm.WakefulIntentHelper

import scanner.ScanOutcome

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

import sessions.IndexedFunction
import sessions.SessionEvent
import sessions.SessionEvents

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.F2_2
import io.appmetrica.analytics.impl.I5_2
import io.appmetrica.analytics.impl.e2_2
import io.appmetrica.analytics.location.impl.u_2

import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture

import scheduling.StartupScheduler
import scheduling.UploadRunner

import store.EventStore
import store.IndexedCursorCallback

import activityresult.ResultCallback
import contentinfo.ContentInfoImpl
import cursors.CursorCallback
import dbapi.OpenHelper
import dbapi.OpenHelperFactory
import firebase.TaskHandler
import inputconnection.CommitContentListener
import inputcontent.InputContentInfoHolder
import logging.ReportLogger
import mapmarkers.Marker
import mapmarkers.MarkerClickListener
import metrics.MetricsReport
import model.NearbyUser
import places.PlaceItem
import reports.ReportSendResult
import runtime.TransportTarget
import sync.CriticalSection
import transformer.PayloadTransformer
import verification.VerificationListener

/**
 * Forwards many callback interfaces to [target]; [kind] picks the handler where one
 * interface serves several targets.
 */
class DispatchingListener(val target: Any, val kind: Int) :
    OnFailureListener,
    Continuation<Any?, Any?>,
    VerificationListener,
    MarkerClickListener,
    ResultCallback,
    PayloadTransformer,
    OpenHelperFactory,
    FunctionWithThrowable<Any?, Any?>,
    OnCompleteListener<Any?>,
    ModelChipGroup.OnHeaderListener,
    SwipeCallback.ActionsListener,
    NearbyUserAdapter.ActionListener,
    CommitContentListener,
    ActivationBarrierCallback,
    CriticalSection {

    override fun click() = UserBottomSheet.onEditPlacesClicked(target as UserBottomSheet)

    override fun onVerified(code: String, devices: ArrayList<*>, isWarranty: Boolean) =
        SignUpVerificationFragment.handleCodeConfirmed(target as SignUpVerificationFragment, code, devices, isWarranty)

    override fun onSwiped(place: Any) =
        ProfilePlacesFragment.onDeletePlaceRequested(target as ProfilePlacesFragment, place as PlaceItem)

    /**
     * Kinds 4 and 17 pick their fragments; every other kind goes to UserLocationHistoryFragment.
     */
    override fun onMarkerClick(item: Marker): Boolean = when (kind) {
        4 -> LocationStatisticsFragment.handleMarkerClick(target as LocationStatisticsFragment, item)
        17 -> DeviceLocationHistoryFragment.handleMarkerClick(target as DeviceLocationHistoryFragment, item)
        else -> UserLocationHistoryFragment.handleMarkerClick(target as UserLocationHistoryFragment, item)
    }

    override fun addFriend(user: NearbyUser) =
        UsersNearbyFragment.handleAddFriend(target as UsersNearbyFragment, user)

    override fun onResult(data: Any) = QRCodeFragment.onInviterScanned(target as QRCodeFragment, data as ScanOutcome)

    override fun onFailure(exception: Exception) =
        AuthFragment.handleRegisterPhoneError(target as AuthFragment, exception)

    override fun create(config: OpenHelperConfig): OpenHelper {
        val ctx = target as Context
        val cb = config.callback as androidx.recyclerview.widget.c_2
        val name = config.name as String?
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
                    .toString()
            )
        }
        return SqliteOpenHelperImpl(ctx, name, cb, true, true)
    }

    override fun commitContent(
        inputContentInfo: InputContentInfoHolder,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        var opts = opts
        val sdkInt = Build.VERSION.SDK_INT
        // Only on API 25 and above, and only when flag bit 1 is set, is permission requested
        // first; if that fails the commit is refused with false and nothing reaches the view.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfo.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfoCompat = (inputContentInfo.impl as ContentInfoImpl).getInputContentInfo() as Parcelable
            if (opts == null) {
                opts = Bundle()
            } else {
                // The caller's Bundle is copied, so adding the content-info extra never changes
                // the Bundle that was passed in.
                opts = Bundle(opts)
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoCompat)
        }
        val impl = inputContentInfo.impl as ContentInfoImpl
        val clipData = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        val builder: ContentBuilder = if (sdkInt >= 31) {
            // Both builders get source 2 and the same clip, link URI and extras, so the payload is
            // the same on either side of API 31.
            PlatformContentBuilder(clipData, 2)
        } else {
            val legacyBuilder = LegacyContentBuilder()
            legacyBuilder.clip = clipData
            legacyBuilder.source = 2
            legacyBuilder
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(opts)
        val payload = builder.build()
        // Success means the view took everything. A null remainder returns true; any non-null
        // remainder returns false.
        val remaining = ViewContentHelper.performReceiveContent(target as View, payload)
        return remaining == null
    }

    override fun apply(arg: Any?): Any? = when (kind) {
        11 -> u_2.a(target as u_2, arg as LocationManager)
        // The encoded event is logged and returned as UTF-8 bytes.
        22 -> {
            val event = arg as SessionEvent
            target as SessionEventLogger
            val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
            Log.d("EventGDTLogger", "Session Event: " + encoded)
            encoded.toByteArray(Charsets.UTF_8)
        }
        else -> F2_2.b(target as e2_2, arg as UsageStatsManager)
    }

    override fun execute(): Any? = when (kind) {
        26 -> {
            val store = target as EventStore
            val droppedCounter = SwitchingFunction(6)
            val map = HashMap<Any?, Any?>()
            val database: SQLiteDatabase = store.getDb()
            // Reading the dropped-event rows and marking the transaction successful happen inside
            // one transaction. If the cursor callback throws, endTransaction in finally rolls it
            // back.
            database.beginTransaction()
            val metrics = try {
                val loaded = EventStore.tryWithCursor(
                    database.rawQuery(
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        arrayOf<String>()
                    ),
                    CursorCallback(store, map, droppedCounter, 7)
                ) as MetricsReport
                database.setTransactionSuccessful()
                loaded
            } finally {
                database.endTransaction()
            }
            metrics
        }
        27 -> {
            val store = target as EventStore
            // Events older than this cutoff are counted per transport, then deleted. Example: now
            // 1_000_000 ms and maxAgeMs 600_000 gives a cutoff of 400_000, so only rows with
            // timestamp_ms below 400_000 are affected.
            val cutoff = store.clock.now() - store.config.maxAgeMs
            val database: SQLiteDatabase = store.getDb()
            database.beginTransaction()
            val deleted = try {
                val selectionArgs = arrayOf(cutoff.toString())
                EventStore.tryWithCursor(
                    database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        selectionArgs
                    ),
                    IndexedCursorCallback(store, 0)
                )
                // The delete reuses the count query's selectionArgs, and both run in one
                // transaction, so the rows counted are the rows deleted.
                val count = database.delete("events", "timestamp_ms < ?", selectionArgs)
                database.setTransactionSuccessful()
                count
            } finally {
                database.endTransaction()
            }
            deleted
        }
        28 -> {
            val store = (target as UploadRunner).eventStore as EventStore
            val database: SQLiteDatabase = store.getDb()
            database.beginTransaction()
            try {
                // Clearing the dropped counts and stamping last_metrics_upload_ms commit together.
                // If either statement throws, neither change is kept.
                database.compileStatement("DELETE FROM log_event_dropped").execute()
                database.compileStatement(
                    "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now()
                ).execute()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            null
        }
        else -> {
            val initializer = target as StartupScheduler
            @Suppress("UNCHECKED_CAST")
            for (transportTarget in (initializer.eventStore as EventStore).inTransaction(IndexedFunction(16)) as Iterable<TransportTarget>) {
                initializer.scheduler.schedule(transportTarget, 1, false)
            }
            null
        }
    }

    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            1 -> {
                target as TaskHandler
                val enqueued: Boolean
                // The task result is true only when the report was enqueued. A failed file delete
                // is only logged as a warning and still returns true.
                if (task.isSuccessful) {
                    val result = task.result as ReportSendResult
                    val logger = ReportLogger.DEFAULT
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + result.sessionId)
                    val reportFile: File = result.reportFile
                    if (reportFile.delete()) {
                        logger.debug("Deleted report file: " + reportFile.path)
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + reportFile.path, null)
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
            // The latch is released whatever the task's outcome, so waiters are not left blocked
            // when the task fails.
            2 -> {
                (target as CountDownLatch).countDown()
                null
            }
            else -> {
                target as TaskHandler
                // getResult(IOException::class.java) rethrows an IOException failure as is. A null
                // bundle is treated as the service being unavailable.
                val response = task.getResult(IOException::class.java) as Bundle?
                if (response == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }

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

    override fun onComplete(task: Task<Any?>) {
        // The task's result and failure are ignored; only its completion triggers the action. Any
        // kind other than 13 or 14 cancels the future without interrupting it.
        when (kind) {
            13 -> WakefulIntentHelper.complete(target as Intent)
            14 -> (target as PendingBind).taskCompletion.trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onWaitFinished() = I5_2.a(target as I5_2)

    override fun run() {
        // Kind 3 runs the launch init; every other kind clears all stored locations.
        when (kind) {
            3 -> LaunchFragment.onAuthorizedInit(target as LaunchFragment)
            else -> (target as LocationDao).deleteAllLocationsQuery()
        }
    }
}
