package find.my.cellphone.data.database;

import find.my.cellphone.data.database.entities.DbLocation;

import java.util.List;

import operators.ActionOperation;
import reactive.Observer;
import reactive.Operation;

public abstract class LocationDao {

    /**
     * Each of these methods only wraps the query in an Operation. Nothing touches the database
     * until that operation is run.
     */
    public Operation deleteAllLocations() {
        return new ActionOperation(this::deleteAllLocationsQuery, 0);
    }

    public Operation insertLocation(DbLocation location) {
        // The lambda captures the location, so the insert runs when the operation runs, not when
        // this method is called.
        return new ActionOperation(() -> insertLocationQuery(location), 0);
    }


    public Operation updateLocationList(List<DbLocation> dbLocationList) {
        return new ActionOperation(() -> updateLocationListQuery(dbLocationList), 0);
    }

    public abstract void deleteAllLocationsQuery();

    public abstract Observer<List<DbLocation>> getNotSyncedLocations();

    public abstract void insertLocationQuery(DbLocation dbLocation);

    public abstract void updateLocationListQuery(List<DbLocation> dbLocationList);

}
