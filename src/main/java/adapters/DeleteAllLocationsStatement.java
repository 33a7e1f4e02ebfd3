package adapters;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Empties the table locations.
 */
public final class DeleteAllLocationsStatement extends SharedSQLiteStatement {

    // The int is the caller's unused merge tag.
    public DeleteAllLocationsStatement(RoomDatabase database, int unused) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM locations";
    }
}
