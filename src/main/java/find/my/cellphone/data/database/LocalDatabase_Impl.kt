/*
 * Room database implementation for a single `locations` table at schema version 2. Room calls
 * createOpenHelper, whose delegate creates, drops and validates the schema and forwards create,
 * open and destructive-migration events to registered callbacks. onOpen stores the database and
 * starts the invalidation tracker that watches `locations`. clearAllTables empties the table.
 * getLocationDao creates one LocationDao_Impl on demand and hands the same one out afterward.
 */
package find.my.cellphone.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class LocalDatabase_Impl : LocalDatabase() {
    /**
     * Volatile so that a DAO published under the lock in getLocationDao is seen by threads that
     * read the field without locking.
     */
    @Volatile
    private var _locationDao: LocationDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The version passed to the delegate is compared by Room with the stored database version
        // to decide whether migrations run. The two strings after the delegate are the identity
        // hashes Room checks against room_master_table.
        val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
            public override fun createAllTables(db: SupportSQLiteDatabase) {
                // wasSynced stores a boolean as an integer, which LocationDao_Impl turns back into
                // true when the value is nonzero. id is the only primary key column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` TEXT NOT NULL, `wasSynced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one identity row, however
                // often tables are created.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c1066ae3aaeaa08dbe147efd350108e2')")
            }

            // Used when Room falls back to a destructive migration. Callbacks hear about it only
            // after `locations` is dropped.
            public override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `locations`")
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onDestructiveMigration(db)
                    }
                }
            }

            public override fun onCreate(db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onCreate(db)
                    }
                }
            }

            public override fun onOpen(db: SupportSQLiteDatabase) {
                // The database and invalidation tracker are set before user callbacks run, so
                // callbacks can already query through this instance.
                mDatabase = db
                internalInitInvalidationTracker(db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback: RoomDatabase.Callback in _callbacks) {
                        _callback.onOpen(db)
                    }
                }
            }

            public override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Removes Room's FTS sync triggers before migrations run.
                dropFtsSyncTriggers(db)
            }

            public override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            // Builds the expected table description and compares it with what is read from the
            // file. Column arguments are name, type, not-null, primary-key position (1 only for
            // id) and default (none). On a mismatch Room gets false plus an Expected/Found message
            // and refuses to open the database.
            public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val _columnsLocations: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
                _columnsLocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocations.put("timestamp", TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLocations.put("wasSynced", TableInfo.Column("wasSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysLocations: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
                val _indicesLocations: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoLocations: TableInfo = TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations)
                val _existingLocations: TableInfo = TableInfo.read(db, "locations")
                if (!_infoLocations.equals(_existingLocations)) {
                    return RoomOpenHelper.ValidationResult(false,
                            ("""
    locations(find.my.cellphone.data.database.entities.DbLocation).
     Expected:
    """.trimIndent()) + _infoLocations + "\n" +
                                    (""" Found:
    """.trimIndent()) + _existingLocations)
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "c1066ae3aaeaa08dbe147efd350108e2", "bf170dad737e54682685712ad5ea3377")
        // config.name selects the database file; a null name gives an in-memory database.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build()
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    /**
     * Only `locations` is tracked, with no FTS shadow tables or views to map.
     */
    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
        val _viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "locations")
    }

    /**
     * Must not run on the main thread. Rows are deleted inside a transaction. Afterwards a full
     * WAL checkpoint flushes the change, and VACUUM runs only when no outer transaction is open,
     * because SQLite rejects VACUUM inside one.
     */
    public override fun clearAllTables() {
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `locations`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * LocationDao needs no type converters; its list comes from
     * LocationDao_Impl.getRequiredConverters and is empty.
     */
    public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> =
                HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(LocationDao::class.java, LocationDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No auto-migrations are defined, so both this set and the list below are empty.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _requiredAutoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> =
                HashSet<Class<out AutoMigrationSpec>>()
        return _requiredAutoMigrationSpecs
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
        return _autoMigrations
    }

    /**
     * Double-checked locking: the fast path skips the lock once the DAO exists, and the second
     * null check under the lock stops two threads from each creating an instance.
     */
    public override fun getLocationDao(): LocationDao {
        if (_locationDao != null) {
            return _locationDao!!
        } else {
            synchronized(this) {
                if(_locationDao == null) {
                    _locationDao = LocationDao_Impl(this)
                }
                return _locationDao!!
            }
        }
    }
}
