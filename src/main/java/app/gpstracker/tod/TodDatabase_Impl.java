/*
 * Backs the Room database TodDatabase with four tables (trips, trip_stops, trip_stop_passengers
 * and trip_data) at schema version 3. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops and validates those tables, and hands it to the configured SQLite helper factory.
 * When the database opens, the delegate stores the handle and starts invalidation tracking before
 * any builder callbacks run. clearAllTables empties all four tables in one transaction, and todDao
 * lazily builds a single DAO bound to this database and caches it.
 */
package app.gpstracker.tod;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class TodDatabase_Impl extends TodDatabase {
  /**
   * Cached DAO. It is volatile so that an instance written under the lock in todDao is fully
   * visible to threads that read it without the lock.
   */
  private volatile TodDao _todDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 is the schema version handed to the delegate. The two hash strings after the
    // delegate are the schema identity that RoomOpenHelper checks against room_master_table when
    // the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE uses IF NOT EXISTS, so running it on a file that already holds the table
        // leaves the table and its rows untouched. In trips only id is NOT NULL, which matches the
        // boxed, nullable fields of TripEntity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER NOT NULL, `date` TEXT, `status` TEXT, `comments` TEXT, `stop_count` INTEGER, `passenger_count` INTEGER, `duration_plan` INTEGER, `duration_fact` INTEGER, `distance_plan` REAL, `distance_fact` REAL, `time_period_plan` TEXT, `distance_info` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trip_stops` (`id` INTEGER NOT NULL, `trip_id` INTEGER NOT NULL, `sequence_number` INTEGER NOT NULL, `address` TEXT, `latitude` REAL, `longitude` REAL, `departure_time_plan` TEXT, `next_stop_distance_plan` INTEGER, `next_stop_duration_plan` INTEGER, `points` TEXT, `expand` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trip_stop_passengers` (`id` INTEGER NOT NULL, `trip_id` INTEGER NOT NULL, `passenger_id` INTEGER, `passenger_name` TEXT, `passenger_phone` TEXT, `notes` TEXT, `origin_trip_stop_id` INTEGER NOT NULL, `destination_trip_stop_id` INTEGER NOT NULL, `boarded` INTEGER, `arrived` INTEGER, `missing` INTEGER, PRIMARY KEY(`id`))");
        // trip_data is the only table whose id is AUTOINCREMENT, so SQLite assigns these ids and
        // never reuses a deleted one. The other three tables store whatever id they are given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trip_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trip_id` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `speed` REAL, `trip_stop_id` INTEGER, `passenger_id` INTEGER, `distance` REAL, `type` INTEGER NOT NULL, `sent` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps one row with id 42. Its identity_hash equals the first hash
        // passed to RoomOpenHelper, and INSERT OR REPLACE keeps it to that single row when the
        // tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2735252a5e668f77ee2fcb86c7288743\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped. room_master_table stays, and a later
        // createAllTables overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `trips`");
        _db.execSQL("DROP TABLE IF EXISTS `trip_stops`");
        _db.execSQL("DROP TABLE IF EXISTS `trip_stop_passengers`");
        _db.execSQL("DROP TABLE IF EXISTS `trip_data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered on the builder. Each registered
        // callback gets onCreate once the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker initialised before user onOpen
        // callbacks run. This way, any query a callback issues goes to a ready database and its
        // table changes are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. In each Column the boolean is NOT NULL and the number is the column's
        // position in the primary key, with 0 meaning not part of it. So id is ("INTEGER", true,
        // 1) and comments is ("TEXT", false, 0).
        final HashMap<String, TableInfo.Column> _columnsTrips = new HashMap<String, TableInfo.Column>(12);
        _columnsTrips.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrips.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTrips.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsTrips.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
        _columnsTrips.put("stop_count", new TableInfo.Column("stop_count", "INTEGER", false, 0));
        _columnsTrips.put("passenger_count", new TableInfo.Column("passenger_count", "INTEGER", false, 0));
        _columnsTrips.put("duration_plan", new TableInfo.Column("duration_plan", "INTEGER", false, 0));
        _columnsTrips.put("duration_fact", new TableInfo.Column("duration_fact", "INTEGER", false, 0));
        _columnsTrips.put("distance_plan", new TableInfo.Column("distance_plan", "REAL", false, 0));
        _columnsTrips.put("distance_fact", new TableInfo.Column("distance_fact", "REAL", false, 0));
        _columnsTrips.put("time_period_plan", new TableInfo.Column("time_period_plan", "TEXT", false, 0));
        _columnsTrips.put("distance_info", new TableInfo.Column("distance_info", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrips = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrips = new TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips);
        final TableInfo _existingTrips = TableInfo.read(_db, "trips");
        // Any difference in a column's name, type, nullability or primary-key position makes
        // equals fail. The check then throws IllegalStateException with the expected and found
        // descriptions and stops the open. Tables are checked in the order shown, so the first
        // mismatching one is reported.
        if (! _infoTrips.equals(_existingTrips)) {
          throw new IllegalStateException("Migration didn't properly handle trips(app.gpstracker.tod.TripEntity).\n"
                  + " Expected:\n" + _infoTrips + "\n"
                  + " Found:\n" + _existingTrips);
        }
        final HashMap<String, TableInfo.Column> _columnsTripStops = new HashMap<String, TableInfo.Column>(11);
        _columnsTripStops.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTripStops.put("trip_id", new TableInfo.Column("trip_id", "INTEGER", true, 0));
        _columnsTripStops.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0));
        _columnsTripStops.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsTripStops.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTripStops.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTripStops.put("departure_time_plan", new TableInfo.Column("departure_time_plan", "TEXT", false, 0));
        _columnsTripStops.put("next_stop_distance_plan", new TableInfo.Column("next_stop_distance_plan", "INTEGER", false, 0));
        _columnsTripStops.put("next_stop_duration_plan", new TableInfo.Column("next_stop_duration_plan", "INTEGER", false, 0));
        _columnsTripStops.put("points", new TableInfo.Column("points", "TEXT", false, 0));
        _columnsTripStops.put("expand", new TableInfo.Column("expand", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripStops = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripStops = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripStops = new TableInfo("trip_stops", _columnsTripStops, _foreignKeysTripStops, _indicesTripStops);
        final TableInfo _existingTripStops = TableInfo.read(_db, "trip_stops");
        if (! _infoTripStops.equals(_existingTripStops)) {
          throw new IllegalStateException("Migration didn't properly handle trip_stops(app.gpstracker.tod.TripStopEntity).\n"
                  + " Expected:\n" + _infoTripStops + "\n"
                  + " Found:\n" + _existingTripStops);
        }
        final HashMap<String, TableInfo.Column> _columnsTripStopPassengers = new HashMap<String, TableInfo.Column>(11);
        _columnsTripStopPassengers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTripStopPassengers.put("trip_id", new TableInfo.Column("trip_id", "INTEGER", true, 0));
        _columnsTripStopPassengers.put("passenger_id", new TableInfo.Column("passenger_id", "INTEGER", false, 0));
        _columnsTripStopPassengers.put("passenger_name", new TableInfo.Column("passenger_name", "TEXT", false, 0));
        _columnsTripStopPassengers.put("passenger_phone", new TableInfo.Column("passenger_phone", "TEXT", false, 0));
        _columnsTripStopPassengers.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsTripStopPassengers.put("origin_trip_stop_id", new TableInfo.Column("origin_trip_stop_id", "INTEGER", true, 0));
        _columnsTripStopPassengers.put("destination_trip_stop_id", new TableInfo.Column("destination_trip_stop_id", "INTEGER", true, 0));
        _columnsTripStopPassengers.put("boarded", new TableInfo.Column("boarded", "INTEGER", false, 0));
        _columnsTripStopPassengers.put("arrived", new TableInfo.Column("arrived", "INTEGER", false, 0));
        _columnsTripStopPassengers.put("missing", new TableInfo.Column("missing", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripStopPassengers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripStopPassengers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripStopPassengers = new TableInfo("trip_stop_passengers", _columnsTripStopPassengers, _foreignKeysTripStopPassengers, _indicesTripStopPassengers);
        final TableInfo _existingTripStopPassengers = TableInfo.read(_db, "trip_stop_passengers");
        if (! _infoTripStopPassengers.equals(_existingTripStopPassengers)) {
          throw new IllegalStateException("Migration didn't properly handle trip_stop_passengers(app.gpstracker.tod.TripStopPassengerEntity).\n"
                  + " Expected:\n" + _infoTripStopPassengers + "\n"
                  + " Found:\n" + _existingTripStopPassengers);
        }
        final HashMap<String, TableInfo.Column> _columnsTripData = new HashMap<String, TableInfo.Column>(10);
        // id is expected as plain INTEGER at primary-key position 1. The AUTOINCREMENT keyword
        // from createAllTables is not part of the column info read back from the file.
        _columnsTripData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTripData.put("trip_id", new TableInfo.Column("trip_id", "INTEGER", true, 0));
        _columnsTripData.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTripData.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTripData.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
        _columnsTripData.put("trip_stop_id", new TableInfo.Column("trip_stop_id", "INTEGER", false, 0));
        _columnsTripData.put("passenger_id", new TableInfo.Column("passenger_id", "INTEGER", false, 0));
        _columnsTripData.put("distance", new TableInfo.Column("distance", "REAL", false, 0));
        _columnsTripData.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTripData.put("sent", new TableInfo.Column("sent", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripData = new TableInfo("trip_data", _columnsTripData, _foreignKeysTripData, _indicesTripData);
        final TableInfo _existingTripData = TableInfo.read(_db, "trip_data");
        if (! _infoTripData.equals(_existingTripData)) {
          throw new IllegalStateException("Migration didn't properly handle trip_data(app.gpstracker.tod.TripDataEntity).\n"
                  + " Expected:\n" + _infoTripData + "\n"
                  + " Found:\n" + _existingTripData);
        }
      }
    }, "2735252a5e668f77ee2fcb86c7288743", "389c9ba3ee5e90d8dae6184a45dd0ed2");
    // The helper is named after configuration.name and gets the RoomOpenHelper as its callback, so
    // create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the four tables whose writes the tracker watches; room_master_table is not among them.
    return new InvalidationTracker(this, "trips","trip_stops","trip_stop_passengers","trip_data");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `trips`");
      _db.execSQL("DELETE FROM `trip_stops`");
      _db.execSQL("DELETE FROM `trip_stop_passengers`");
      _db.execSQL("DELETE FROM `trip_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint writes the write-ahead log back into the main file, and VACUUM then
      // compacts it. VACUUM runs only when no outer transaction is still open, because SQLite
      // refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TodDao todDao() {
    // Double-checked lazy creation. The unlocked read serves the usual case, and the second check
    // under the lock stops two threads that both saw null from each building a DAO.
    if (_todDao != null) {
      return _todDao;
    } else {
      synchronized(this) {
        if(_todDao == null) {
          _todDao = new TodDao_Impl(this);
        }
        return _todDao;
      }
    }
  }
}
