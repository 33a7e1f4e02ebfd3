package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import find.my.cellphone.data.database.entities.DbLocation;

/**
 * Writes a DbLocation into the table locations; a row with the same id is replaced.
 */
public final class DbLocationInsertAdapter extends EntityInsertionAdapter<DbLocation> {

    // The int is not used.
    public DbLocationInsertAdapter(RoomDatabase database, int unused) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `locations` (`id`,`latitude`,`longitude`,`timestamp`,`wasSynced`) VALUES (?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, DbLocation location) {
        DbLocationUpdateAdapter.bindColumns(statement, location);
    }
}
