/*
 * Pairs abstract, blocking query methods with Completable wrappers for the three writes, while
 * reads come back directly as a Single.
 */
package find.my.cellphone.data.database;

import find.my.cellphone.data.database.entities.DbLocation;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public abstract class LocationDao {

    /**
     * Each of these methods only wraps the query in a Completable. Nothing touches the database
     * until that operation is run.
     */
    public Completable deleteAllLocations() {
        // An exception thrown by the query reaches subscribers through onError, and each new
        // subscription runs the query again.
        return Completable.fromAction(this::deleteAllLocationsQuery);
    }

    public Completable insertLocation(DbLocation location) {
        // The lambda captures the given object, so it writes the object as it stands when
        // subscribed, including changes made after this call.
        return Completable.fromAction(() -> insertLocationQuery(location));
    }


    public Completable updateLocationList(List<DbLocation> dbLocationList) {
        return Completable.fromAction(() -> updateLocationListQuery(dbLocationList));
    }

    public abstract void deleteAllLocationsQuery();

    public abstract Single<List<DbLocation>> getNotSyncedLocations();

    public abstract void insertLocationQuery(DbLocation dbLocation);

    public abstract void updateLocationListQuery(List<DbLocation> dbLocationList);

}
