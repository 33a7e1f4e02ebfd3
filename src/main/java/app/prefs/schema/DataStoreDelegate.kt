package app.prefs.schema

import android.content.Context
import androidx.fragment.app.n_2
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

/**
 * Property delegate that builds the store on first read from the application context, then returns
 * the cached store on every later read.
 */
class DataStoreDelegate(
    val name: String,
    val corruptionHandler: c1.h_2?,
    val produceMigrations: (Context) -> List<*>,
    val scope: CoroutineScope
) {
    val lock = Any()

    @Volatile
    var cachedStore: c3.i_2? = null

    operator fun getValue(thisRef: Context, property: KProperty<*>): c3.i_2 {
        // Double-checked locking so the store is created only once.
        return cachedStore ?: synchronized(lock) {
            if (cachedStore == null) {
                // The application context is used so the cached store keeps no reference to the
                // caller's context.
                val applicationContext = thisRef.applicationContext
                // Migrations are produced only once, on first access.
                val migrations = produceMigrations(applicationContext)

                val fileProducer = n_2(2, applicationContext, this)
                val storage = h0.d_2(0, fileProducer)
                // A default handler is used when none is given.
                val handler: e0.b_2 = corruptionHandler ?: Z4.a_2(6)
                val initTasks = p3.e_2.v(e0.d_2(migrations, null))
                val newStore = e0.F_2(storage, initTasks, handler, scope)

                cachedStore = c3.i_2(newStore, 9)
            }
            // Never null here, because it was assigned either above or by an earlier holder of the
            // lock.
            cachedStore!!
        }
    }
}
