package adapters;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Empties the table locations.
 */
public final class DeleteAllLocationsStatement extends SharedSQLiteStatement {

    // The int is not used.
    public DeleteAllLocationsStatement(RoomDatabase database, int unused) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM locations";
    }
}
