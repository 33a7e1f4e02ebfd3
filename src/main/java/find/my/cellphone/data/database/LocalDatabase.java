/*
 * Builds one Room database on first use from App.context, which must be set by then, and hands out
 * its location DAO.
 */
package find.my.cellphone.data.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import find.my.cellphone.presentation.App;

public abstract class LocalDatabase extends RoomDatabase {

    private static LocalDatabase mInstance;

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized LocalDatabase getInstance() {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(App.context, LocalDatabase.class, "imapp_local_database")
                    .build();
        }
        return mInstance;
    }

    public abstract LocationDao getLocationDao();

}
