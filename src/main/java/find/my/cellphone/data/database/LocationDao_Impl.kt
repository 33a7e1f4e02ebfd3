/*
 * Data access for the `locations` table on top of the given RoomDatabase. Inserts and batch
 * updates go through entity adapters inside a transaction each. Deleting all rows borrows a shared
 * prepared statement and returns it afterwards. Reading unsynced rows returns a Single that runs
 * the query on subscription and maps each cursor row to a DbLocation.
 */
package find.my.cellphone.data.database

import android.database.Cursor

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query

import androidx.sqlite.db.SupportSQLiteStatement

import find.my.cellphone.data.database.entities.DbLocation

import adapters.DbLocationInsertAdapter
import adapters.DbLocationUpdateAdapter
import adapters.DeleteAllLocationsStatement

import java.util.Collections
import java.util.concurrent.Callable

import io.reactivex.rxjava3.core.Single

class LocationDao_Impl(
    __db: RoomDatabase
) : LocationDao() {
    /**
     * Exposed as a plain field, so the shared statements and queries below all run against this
     * same database.
     */
    @JvmField
    val __db: RoomDatabase

    private val __insertionAdapterOfDbLocation: EntityInsertionAdapter<DbLocation>

    private val __updateAdapterOfDbLocation: EntityDeletionOrUpdateAdapter<DbLocation>

    private val __preparedStmtOfDeleteAllLocationsQuery: SharedSQLiteStatement

    init {
        this.__db = __db
        this.__insertionAdapterOfDbLocation = DbLocationInsertAdapter(__db, 7)
        this.__updateAdapterOfDbLocation = DbLocationUpdateAdapter(__db, 1)
        this.__preparedStmtOfDeleteAllLocationsQuery = DeleteAllLocationsStatement(__db, 20)
    }

    public override fun insertLocationQuery(location: DbLocation) {
        // Rejects calls made inside a coroutine-style suspending transaction.
        // setTransactionSuccessful is reached only if the insert does not throw, so endTransaction
        // otherwise rolls back.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfDbLocation.insert(location)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    public override fun updateLocationListQuery(list: List<DbLocation>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Updates every entity in the list inside one transaction, so either all updates
            // commit or none do. An empty list commits an empty transaction.
            __updateAdapterOfDbLocation.handleMultiple(list)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    public override fun deleteAllLocationsQuery() {
        __db.assertNotSuspendingTransaction()
        // The statement is shared across callers. Releasing it in the outer finally returns it
        // even when the transaction throws.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllLocationsQuery.acquire()
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteAllLocationsQuery.release(_stmt)
        }
    }

    public override fun getNotSyncedLocations(): Single<List<DbLocation>> {
        // Takes no bind arguments, hence the zero count.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM locations WHERE wasSynced = 0", 0)
        val _callable = object : Callable<List<DbLocation>> {
            public override fun call(): List<DbLocation> {
                // Runs through Room's query helper without copying the cursor and without a
                // cancellation signal.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column indexes are resolved once before the loop. A missing column throws
                    // instead of reading the wrong data.
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfLatitude: Int = getColumnIndexOrThrow(_cursor, "latitude")
                    val _cursorIndexOfLongitude: Int = getColumnIndexOrThrow(_cursor, "longitude")
                    val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
                    val _cursorIndexOfWasSynced: Int = getColumnIndexOrThrow(_cursor, "wasSynced")
                    // Sized to the row count, so an empty table yields an empty list rather than
                    // an error.
                    val _result: MutableList<DbLocation> = ArrayList<DbLocation>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: DbLocation
                        val _tmpId: String
                        _tmpId = _cursor.getString(_cursorIndexOfId)
                        val _tmpLatitude: Double
                        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude)
                        val _tmpLongitude: Double
                        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude)
                        val _tmpTimestamp: String
                        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp)
                        val _tmpWasSynced: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfWasSynced)
                        // A stored 1 maps to true and 0 to false. Because the query filters on
                        // wasSynced = 0, every returned item has false here.
                        _tmpWasSynced = _tmp != 0
                        _item = DbLocation(_tmpId, _tmpLatitude, _tmpLongitude, _tmpTimestamp, _tmpWasSynced)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closed in finally so the cursor is released even if building a DbLocation
                    // throws.
                    _cursor.close()
                }
            }

            // The query object is released only when this callable is garbage-collected. Every
            // subscription to the returned Single reruns the query with the same statement.
            protected fun finalize() {
                _statement.release()
            }
        }
        // Wraps the query callable in the reactive result type.
        return Single.fromCallable(_callable)
    }

    /**
     * Supplies the empty converter list that LocalDatabase_Impl reports for LocationDao.
     */
    public companion object {
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
    }
}
