/*
 * Binds a DbLocation's fields to the update statement on the locations table. The same column
 * binding also serves the insert adapter. Positions 1 to 5 set the row's columns, and position 6
 * is the WHERE id that picks the row.
 */
package adapters;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import find.my.cellphone.data.database.entities.DbLocation;

/**
 * Rewrites the row of a DbLocation in the table locations, found by its id.
 */
public final class DbLocationUpdateAdapter extends EntityDeletionOrUpdateAdapter<DbLocation> {

    // The int is not used.
    public DbLocationUpdateAdapter(RoomDatabase database, int unused) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE OR ABORT `locations` SET `id` = ?,`latitude` = ?,`longitude` = ?,`timestamp` = ?,`wasSynced` = ? WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, DbLocation location) {
        bindColumns(statement, location);
        // Position 6 matches the row whose id equals the location's id, so id is rewritten to the
        // same value.
        statement.bindString(6, location.getId());
    }

    /**
     * The binding order must match the placeholder order of both the update and insert queries.
     */
    static void bindColumns(SupportSQLiteStatement statement, DbLocation location) {
        statement.bindString(1, location.getId());
        statement.bindDouble(2, location.getLatitude());
        statement.bindDouble(3, location.getLongitude());
        statement.bindString(4, location.getTimestamp());
        // wasSynced is stored as an integer: true binds 1, false binds 0.
        statement.bindLong(5, location.getWasSynced() ? 1 : 0);
    }
}
