/*
 * Lazily builds one preferences DataStore per delegate instance the first time it is read as a
 * delegated property on a Context, then returns the cached store on every later read. The lock and
 * the volatile cache field together make concurrent first reads create the store only once.
 */
package app.prefs.schema

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

class DataStoreDelegate(
    val name: String,
    val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    val produceMigrations: (Context) -> List<*>,
    val scope: CoroutineScope
) {
    val lock = Any()

    @Volatile
    var cachedStore: DataStore<Preferences>? = null

    operator fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        // Double-checked locking so the store is created only once.
        return cachedStore ?: synchronized(lock) {
            if (cachedStore == null) {
                // The application context is used for the migrations and the file location, so the
                // store does not keep the caller's own context alive.
                val applicationContext = thisRef.applicationContext
                val migrations = produceMigrations(applicationContext)

                // The factory keeps the file under the name given, and uses a no-op handler when
                // none is given.
                @Suppress("UNCHECKED_CAST")
                cachedStore = PreferenceDataStoreFactory.create(
                    corruptionHandler, migrations as List<DataMigration<Preferences>>, scope
                ) { applicationContext.preferencesDataStoreFile(name) }
            }
            cachedStore!!
        }
    }
}
