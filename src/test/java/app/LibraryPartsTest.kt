/*
 * Robolectric tests, each building its inputs directly and checking only what comes out. They
 * cover a mutex lock release, continuation wrappers, compat callback wrappers, a DataStore
 * property delegate, a QR version table and a quad tree. Recorder collects every result a
 * continuation receives, so the tests can count deliveries and check whether each one failed.
 */
package app

import android.os.LocaleList
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import app.coroutines.InterceptedContinuation
import app.coroutines.Unintercepted
import app.geo.index.QuadTree
import app.prefs.schema.DataStoreDelegate
import app.qr.version.QrVersion
import com.bumptech.glide.manager.LifecycleListener
import compat.ContinuationOutcomeReceiver
import compat.LifecycleDispatcher
import compat.LocaleListWrapper
import f8.b_2
import f8.c_2
import f8.d_2
import f8.f_2
import geometry.Bounds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import projection.Point
import quadtree.QuadItem
import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Kept at top level, so every read of Context.settings goes through this one delegate; the store
 * test checks that two reads give the same object.
 */
private val settingsDelegate = DataStoreDelegate("settings", null, { emptyList<Any>() }, CoroutineScope(Dispatchers.IO))
private val Context.settings by settingsDelegate

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    /**
     * Records each result in arrival order. Its context is empty unless one is given; the
     * interception test passes Dispatchers.Default.
     */
    private class Recorder(override val context: CoroutineContext = EmptyCoroutineContext) : Continuation<Any?> {
        val results = mutableListOf<Result<Any?>>()
        override fun resumeWith(result: Result<Any?>) {
            results += result
        }
    }

    @Test
    fun mutexOwnerIsReleasedByTheCancellationHandler() {
        val mutex = Mutex()
        // tryLock must succeed on a fresh mutex, so the lock is held before the handler runs, and
        // a false isLocked afterwards shows the handler released it.
        assertTrue(mutex.tryLock("owner"))
        val lock = d_2(mutex)
        b_2(lock, c_2("owner"), 1).invoke(IllegalStateException())
        assertFalse(mutex.isLocked)
        assertEquals(7L, f_2.a.invoke(7L, null).id)
    }

    @Test
    fun interceptedContinuationRunsItsBodyAndReleasesTheWrapper() {
        val completion = Recorder(Dispatchers.Default)
        val body = object : InterceptedContinuation(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? = "done"
        }
        // Before the body runs, intercepted() must give an object other than the body itself.
        assertNotSame(body, body.intercepted())
        body.resumeWith(Result.success(Unit))
        assertEquals(listOf(Result.success<Any?>("done")), completion.results)
        // Once the body has finished, intercepted() must give the Unintercepted marker, so the
        // wrapper has been let go.
        assertSame(Unintercepted, body.intercepted())
    }

    @Test
    fun compatWrappersDeliverOnceAndReportState() {
        val completion = Recorder()
        val receiver = ContinuationOutcomeReceiver(completion)
        receiver.onError(IllegalStateException("no"))
        receiver.onResult("late")
        // The error came first, so the later onResult must be dropped: exactly one result, and it
        // is a failure.
        assertEquals(1, completion.results.size)
        assertTrue(completion.results[0].isFailure)

        val seen = mutableListOf<String>()
        val listener = object : LifecycleListener {
            override fun onStart() { seen += "start" }
            override fun onStop() { seen += "stop" }
            override fun onDestroy() { seen += "destroy" }
        }
        val dispatcher = LifecycleDispatcher()
        dispatcher.addListener(listener)
        dispatcher.notifyStarted()
        // After addListener and then notifyStarted, the listener must see stop before start.
        assertEquals(listOf("stop", "start"), seen)

        val locales = LocaleListWrapper(LocaleList.forLanguageTags("de-DE,en-US"))
        assertEquals("de-DE,en-US", locales.languageTags)
        // Two wrappers of separately built lists with the same tags compare equal, so equality
        // goes by content.
        assertTrue(locales == LocaleListWrapper(LocaleList.forLanguageTags("de-DE,en-US")))
    }

    @Test
    fun dataStoreDelegateKeepsOneStoreThatPersistsValues() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = context.settings
        assertSame(store, context.settings)
        val key = stringPreferencesKey("name")
        store.edit { it[key] = "value" }
        // Reading back through data.first() checks that the edit reached the store's flow.
        assertEquals("value", store.data.first()[key])
    }

    @Test
    fun versionTableIsOrderedAndCountsCodewords() {
        // Entry i must have number i + 1, so the index and the version number line up.
        QrVersion.VERSIONS.forEachIndexed { i, version -> assertEquals(i + 1, version.number) }
        val v144 = QrVersion.VERSIONS.single { it.width == 144 && it.height == 144 }
        assertEquals(24, v144.number)
        // The expected total works out to 8*218 + 2*217 = 1744 + 434 = 2178.
        assertEquals(8 * (156 + 62) + 2 * (155 + 62), v144.totalCodewords)
        assertEquals(30, QrVersion.VERSIONS.single { it.width == 16 && it.height == 48 }.number)
    }

    @Test
    fun quadTreeFindsExactlyThePointsInsideBounds() {
        val tree = QuadTree(0.0, 100.0, 0.0, 100.0, 0)
        // y = x*7 mod 100 spreads the 100 points over y as x climbs; x=20 gives y=40, and x=15
        // gives y=5.
        val items = (0 until 100).map { QuadItem(Point(it.toDouble(), (it * 7 % 100).toDouble())) }
        items.forEach { tree.insert(it.point.x, it.point.y, it) }
        val query = Bounds(10.0, 30.0, 0.0, 50.0)
        val found = ArrayList<QuadItem>()
        tree.query(query, found)
        // The expected set is a full filter through Bounds.contains, so the tree must find exactly
        // those items, none missed and none extra.
        assertEquals(items.filter { query.contains(it.point.x, it.point.y) }.toSet(), found.toSet())
        assertTrue(tree.remove(items[20].point.x, items[20].point.y, items[20]))
        // A second remove of the same item must give false, so remove reports whether it took
        // anything out.
        assertFalse(tree.remove(items[20].point.x, items[20].point.y, items[20]))
        found.clear()
        tree.query(query, found)
        // The list is cleared first, so this checks that the removed item no longer comes back
        // from a query.
        assertFalse(items[20] in found)
    }
}
