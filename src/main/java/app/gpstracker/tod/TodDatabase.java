/*
 * Room database over the four trip entity tables at schema version 3, handing out TodDao for all
 * queries.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {TripEntity.class, TripStopEntity.class, TripStopPassengerEntity.class, TripDataEntity.class}, exportSchema = false, version = 3)
public abstract class TodDatabase extends RoomDatabase {
    public abstract TodDao todDao();
}
