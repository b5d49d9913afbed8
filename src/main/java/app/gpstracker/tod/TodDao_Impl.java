/*
 * Maps trips, their stops, recorded track points and stop passengers between entity objects and
 * four SQLite tables through Room's RoomDatabase. The constructor builds one insert adapter per
 * table, update adapters for trips, passengers and track points, and shared DELETE statements.
 * Each add, update and delete method runs one of these inside its own transaction, so a statement
 * that throws leaves its table unchanged. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor and copies each column into a new entity, turning SQL NULL
 * into Java null and stored integers into Booleans. Every cursor and pooled query is closed or
 * released in a finally block once the result is built.
 */
package app.gpstracker.tod;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below use raw types, so passing typed entities to their insert and handle
 * methods would otherwise raise unchecked-call warnings. The annotation silences those warnings
 * for the whole class.
 */
@SuppressWarnings("unchecked")
public class TodDao_Impl implements TodDao {
  /**
   * The one database that every adapter, shared statement and query in this class runs against.
   * Each write method opens and ends its own transaction on it, while reads go through its query
   * method with no transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes new rows into trips from a TripEntity. It is built once in the constructor and reused
   * by addTrip for every insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTripEntity;

  /**
   * Writes new rows into trip_stops and is used only by addTripStop.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTripStopEntity;

  /**
   * Writes new rows into trip_data. Unlike the other inserters, its SQL turns an id of 0 into
   * NULL.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTripDataEntity;

  /**
   * Writes new rows into trip_stop_passengers and is used only by addTripStopPassenger.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTripStopPassengerEntity;

  /**
   * Rewrites every column of one trips row, chosen by the entity's id. Used by updateTrip.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTripEntity;

  /**
   * Rewrites every column of one trip_stop_passengers row, chosen by id, including the boarded,
   * arrived and missing flags. Used by updateTripStopPassenger.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTripStopPassengerEntity;

  /**
   * Rewrites every column of one trip_data row, chosen by id, including the sent flag. Used by
   * updateTripData.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTripDataEntity;

  /**
   * Shared DELETE with no placeholder that empties the trips table. It is acquired and released
   * around each deleteTrips call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrips;

  /**
   * Shared DELETE for one trip_stops row, taking the stop id as its single argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripStopById;

  /**
   * Shared DELETE for all trip_stops rows of one trip, taking the trip id as its single argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripStopsByTripId;

  /**
   * Shared DELETE for all trip_data rows of one trip, taking the trip id as its single argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripDataByTripId;

  /**
   * Shared DELETE for one trip_stop_passengers row, matched by its own id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripStopPassengersById;

  /**
   * Shared DELETE for every trip_stop_passengers row of one trip.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTripStopPassengersByTripId;

  /**
   * Only wires each adapter and shared statement to the given database; no SQL runs here. Each
   * query string is handed over later, when a compiled statement is first needed. Every field is
   * final and set exactly once.
   */
  public TodDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter for trips: createQuery supplies the SQL, and bind copies one entity into its
    // twelve placeholders.
    this.__insertionAdapterOfTripEntity = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder order that bind must follow: id is 1, date is 2,
        // status is 3, and so on up to distance_info at 12. Adding a column means adding it here,
        // adding a ? and adding a matching bind call with the next index. OR ABORT makes a
        // constraint failure end the statement with an exception instead of replacing or skipping
        // the row.
        return "INSERT OR ABORT INTO `trips`(`id`,`date`,`status`,`comments`,`stop_count`,`passenger_count`,`duration_plan`,`duration_fact`,`distance_plan`,`distance_fact`,`time_period_plan`,`distance_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripEntity value) {
        // The id is bound with no null check and no special case for 0, so the caller must set the
        // key. A trip with id 0 is stored with id 0.
        stmt.bindLong(1, value.getId());
        // Each nullable field is tested before binding, because the numeric bind calls take
        // primitives and unboxing a null would throw. A null field is stored as SQL NULL, and the
        // read methods turn it back into null.
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComments());
        }
        // stop_count and the other whole-number fields are bound as long values, so an Integer of
        // 5 goes into SQLite as the integer 5.
        if (value.getStop_count() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStop_count());
        }
        if (value.getPassenger_count() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPassenger_count());
        }
        if (value.getDuration_plan() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration_plan());
        }
        if (value.getDuration_fact() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration_fact());
        }
        // The two distance fields are bound as doubles. The trip readers use getDouble, so these
        // values come back at double precision.
        if (value.getDistance_plan() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getDistance_plan());
        }
        if (value.getDistance_fact() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getDistance_fact());
        }
        if (value.getTime_period_plan() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime_period_plan());
        }
        if (value.getDistance_info() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDistance_info());
        }
      }
    };
    // Insert adapter for trip_stops. It has eleven placeholders, which bind fills in column order.
    this.__insertionAdapterOfTripStopEntity = new EntityInsertionAdapter<TripStopEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is id, trip_id, sequence_number, address, latitude, longitude,
        // departure_time_plan, next_stop_distance_plan, next_stop_duration_plan, points and
        // expand. The bind method below uses the same indexes, 1 to 11.
        return "INSERT OR ABORT INTO `trip_stops`(`id`,`trip_id`,`sequence_number`,`address`,`latitude`,`longitude`,`departure_time_plan`,`next_stop_distance_plan`,`next_stop_duration_plan`,`points`,`expand`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripStopEntity value) {
        // id, trip_id and sequence_number are bound without null checks, unlike the fields after
        // them, so the entity must carry values for all three. sequence_number later orders stops
        // in getTripStops and decides which stop counts as next or last.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrip_id());
        stmt.bindLong(3, value.getSequence_number());
        if (value.getAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddress());
        }
        // Coordinates are optional. A stop whose latitude or longitude is null is stored with NULL
        // there and read back as null.
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
        if (value.getDeparture_time_plan() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeparture_time_plan());
        }
        // The planned distance and duration to the next stop are whole numbers bound as longs.
        // getTripStopSumDurationPlan adds up the duration column.
        if (value.getNext_stop_distance_plan() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getNext_stop_distance_plan());
        }
        if (value.getNext_stop_duration_plan() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNext_stop_duration_plan());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPoints());
        }
        // SQLite has no boolean type, so expand is stored as an integer: true becomes 1, false
        // becomes 0 and null becomes NULL. The temporary keeps this three-way mapping, and the
        // readers turn any non-zero value back into true.
        final Integer _tmp;
        if (value.getExpand() == null) {
          _tmp = null;
        } else {
          _tmp = value.getExpand() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
      }
    };
    // Insert adapter for trip_data, binding ten placeholders in column order.
    this.__insertionAdapterOfTripDataEntity = new EntityInsertionAdapter<TripDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) yields NULL when the bound id is 0, and the id itself otherwise. An id of 0
        // is therefore inserted as NULL, which lets SQLite choose the key when id is an integer
        // primary key. An id of 42 is inserted as 42.
        return "INSERT OR ABORT INTO `trip_data`(`id`,`trip_id`,`latitude`,`longitude`,`speed`,`trip_stop_id`,`passenger_id`,`distance`,`type`,`sent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripDataEntity value) {
        // getId is bound as it is; the nullif in the SQL handles the 0 case, not this line.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrip_id());
        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude());
        }
        // Speed is bound with bindDouble, but the readers load it with getFloat, so the value that
        // comes back has float precision.
        if (value.getSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSpeed());
        }
        // trip_stop_id and passenger_id may be null. A null in either stores a point with no stop
        // or passenger attached.
        if (value.getTrip_stop_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTrip_stop_id());
        }
        if (value.getPassenger_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPassenger_id());
        }
        // distance is bound as a double and, like speed, is read back with getFloat.
        if (value.getDistance() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getDistance());
        }
        // type is bound without a null check, so every point must carry a type value.
        stmt.bindLong(9, value.getType());
        // sent is stored as 1, 0 or NULL. getTripDataByTripId filters on it with an integer
        // argument: a point written with sent true matches 1, one written with false matches 0,
        // and a NULL matches neither.
        final Integer _tmp;
        if (value.getSent() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSent() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
      }
    };
    // Insert adapter for trip_stop_passengers, binding eleven placeholders in column order.
    this.__insertionAdapterOfTripStopPassengerEntity = new EntityInsertionAdapter<TripStopPassengerEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `trip_stop_passengers`(`id`,`trip_id`,`passenger_id`,`passenger_name`,`passenger_phone`,`notes`,`origin_trip_stop_id`,`destination_trip_stop_id`,`boarded`,`arrived`,`missing`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripStopPassengerEntity value) {
        // id and trip_id are bound without null checks, so both must be set before the insert.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrip_id());
        // passenger_id, name, phone and notes are optional. Each becomes NULL when its field is
        // null.
        if (value.getPassenger_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPassenger_id());
        }
        if (value.getPassenger_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassenger_name());
        }
        if (value.getPassenger_phone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassenger_phone());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNotes());
        }
        // The origin and destination stop ids are bound without null checks. These are the links
        // that getNextTripStopByTripId joins on and that the by-stop queries filter on.
        stmt.bindLong(7, value.getOrigin_trip_stop_id());
        stmt.bindLong(8, value.getDestination_trip_stop_id());
        // boarded, arrived and missing each go through the same mapping (true 1, false 0, null
        // NULL), each with its own temporary so the three values cannot mix. The passenger filters
        // compare these columns with 0 and 1, so a flag left null matches none of those filters.
        final Integer _tmp;
        if (value.getBoarded() == null) {
          _tmp = null;
        } else {
          _tmp = value.getBoarded() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        if (value.getArrived() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getArrived() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getMissing() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getMissing() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
      }
    };
    // Update adapter for trips: handle binds one entity and runs the UPDATE.
    this.__updateAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      public String createQuery() {
        // SET lists all twelve columns, and WHERE matches on id through a thirteenth placeholder.
        // A trip whose id has no stored row changes nothing and raises no error; OR ABORT applies
        // only when a constraint fails.
        return "UPDATE OR ABORT `trips` SET `id` = ?,`date` = ?,`status` = ?,`comments` = ?,`stop_count` = ?,`passenger_count` = ?,`duration_plan` = ?,`duration_fact` = ?,`distance_plan` = ?,`distance_fact` = ?,`time_period_plan` = ?,`distance_info` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripEntity value) {
        // Position 1 sets id to the same value that position 13 uses in WHERE, so this adapter
        // never changes the key of a row.
        stmt.bindLong(1, value.getId());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStatus());
        }
        if (value.getComments() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComments());
        }
        if (value.getStop_count() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStop_count());
        }
        if (value.getPassenger_count() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPassenger_count());
        }
        if (value.getDuration_plan() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDuration_plan());
        }
        if (value.getDuration_fact() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration_fact());
        }
        if (value.getDistance_plan() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getDistance_plan());
        }
        if (value.getDistance_fact() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getDistance_fact());
        }
        if (value.getTime_period_plan() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime_period_plan());
        }
        if (value.getDistance_info() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDistance_info());
        }
        // Index 13 fills the WHERE id = ? placeholder. It must be the entity's current id, or the
        // update hits no row or a different row.
        stmt.bindLong(13, value.getId());
      }
    };
    // Update adapter for passengers, matching the row by id through placeholder 12.
    this.__updateAdapterOfTripStopPassengerEntity = new EntityDeletionOrUpdateAdapter<TripStopPassengerEntity>(__db) {
      @Override
      public String createQuery() {
        // All eleven columns are written, so callers should pass a fully loaded entity. A field
        // left null in the entity overwrites the stored value with NULL.
        return "UPDATE OR ABORT `trip_stop_passengers` SET `id` = ?,`trip_id` = ?,`passenger_id` = ?,`passenger_name` = ?,`passenger_phone` = ?,`notes` = ?,`origin_trip_stop_id` = ?,`destination_trip_stop_id` = ?,`boarded` = ?,`arrived` = ?,`missing` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripStopPassengerEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrip_id());
        if (value.getPassenger_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPassenger_id());
        }
        if (value.getPassenger_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassenger_name());
        }
        if (value.getPassenger_phone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassenger_phone());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNotes());
        }
        stmt.bindLong(7, value.getOrigin_trip_stop_id());
        stmt.bindLong(8, value.getDestination_trip_stop_id());
        // The flags use the same 1, 0, NULL mapping as on insert. So setting boarded to true makes
        // the row match the boarded = 1 tests in the passenger queries.
        final Integer _tmp;
        if (value.getBoarded() == null) {
          _tmp = null;
        } else {
          _tmp = value.getBoarded() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Integer _tmp_1;
        if (value.getArrived() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getArrived() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getMissing() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getMissing() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        // Placeholder 12 selects the row to change; binding a different id here updates another
        // passenger or none.
        stmt.bindLong(12, value.getId());
      }
    };
    // Update adapter for trip_data, used to change fields of a stored track point, such as sent.
    this.__updateAdapterOfTripDataEntity = new EntityDeletionOrUpdateAdapter<TripDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Unlike the insert SQL, there is no nullif here, so an entity with id 0 is matched
        // against a stored id of 0.
        return "UPDATE OR ABORT `trip_data` SET `id` = ?,`trip_id` = ?,`latitude` = ?,`longitude` = ?,`speed` = ?,`trip_stop_id` = ?,`passenger_id` = ?,`distance` = ?,`type` = ?,`sent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripDataEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTrip_id());
        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSpeed());
        }
        if (value.getTrip_stop_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getTrip_stop_id());
        }
        if (value.getPassenger_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getPassenger_id());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getDistance());
        }
        stmt.bindLong(9, value.getType());
        // sent is written as 1, 0 or NULL. Setting it to true moves the point out of
        // getTripDataByTripId results for sent 0 and into those for sent 1.
        final Integer _tmp;
        if (value.getSent() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSent() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Index 11 binds the id for WHERE; it must match a stored row for anything to change.
        stmt.bindLong(11, value.getId());
      }
    };
    // Each shared statement below holds only its SQL. The delete methods acquire the compiled
    // statement, bind their argument, run it and release it.
    this.__preparedStmtOfDeleteTrips = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every trip row is removed in one statement.
        final String _query = "DELETE FROM trips";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripStopById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id equals the argument. Passenger rows that point at the
        // stop are not touched by this statement.
        final String _query = "DELETE from trip_stops WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripStopsByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all stops of one trip; a trip with no stops deletes nothing.
        final String _query = "DELETE FROM trip_stops WHERE trip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripDataByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every track point of one trip, whatever its sent flag.
        final String _query = "DELETE FROM trip_data WHERE trip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripStopPassengersById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one passenger row by its own id.
        final String _query = "DELETE FROM trip_stop_passengers WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripStopPassengersByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every passenger row of the given trip.
        final String _query = "DELETE FROM trip_stop_passengers WHERE trip_id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one trip inside its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped, and endTransaction in finally rolls the transaction back before the exception reaches
   * the caller.
   */
  @Override
  public void addTrip(TripEntity trip) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripEntity.insert(trip);
      // Marking success only after insert returns is what decides between commit and rollback.
      // endTransaction must still run in every case so the transaction does not stay open on the
      // database.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one stop the same way: the adapter runs between beginTransaction and endTransaction,
   * and a failure leaves trip_stops unchanged.
   */
  @Override
  public void addTripStop(TripStopEntity tripStop) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripStopEntity.insert(tripStop);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one track point inside a transaction. An id of 0 becomes NULL through the adapter's
   * SQL.
   */
  @Override
  public void addTripData(TripDataEntity tripData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripDataEntity.insert(tripData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one passenger inside a transaction, committing only if the insert returned without
   * throwing.
   */
  @Override
  public void addTripStopPassenger(TripStopPassengerEntity tripStopPassenger) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripStopPassengerEntity.insert(tripStopPassenger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one trip in a transaction. handle runs the UPDATE bound from the entity, and a row
   * that does not exist is simply not updated.
   */
  @Override
  public void updateTrip(TripEntity trip) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTripEntity.handle(trip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one passenger row in a transaction. This call persists the boarded, arrived and
   * missing changes that the passenger and next-stop queries read.
   */
  @Override
  public void updateTripStopPassenger(TripStopPassengerEntity tripStopPassenger) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTripStopPassengerEntity.handle(tripStopPassenger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one track point in a transaction, for instance to change its sent flag.
   */
  @Override
  public void updateTripData(TripDataEntity tripData) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTripDataEntity.handle(tripData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties trips. The shared statement is acquired before the transaction opens and released only
   * after it ends, so this call holds it for the whole run.
   */
  @Override
  public void deleteTrips() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrips.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE. Its row count is not used, so deleting from an empty
      // table behaves like any other call.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing gives the statement back to its shared holder so later calls can reuse the
      // compiled form. It runs even when the delete threw.
      __preparedStmtOfDeleteTrips.release(_stmt);
    }
  }

  /**
   * Deletes one stop by id inside a transaction. An id with no row deletes nothing and raises no
   * error.
   */
  @Override
  public void deleteTripStopById(int tripStopId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripStopById.acquire();
    __db.beginTransaction();
    try {
      // The shared statement keeps its last bindings, so the id is bound again on every call
      // before the statement runs.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tripStopId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTripStopById.release(_stmt);
    }
  }

  /**
   * Deletes all stops of a trip, in the same order as the other deletes: acquire, bind, run,
   * release.
   */
  @Override
  public void deleteTripStopsByTripId(int tripId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripStopsByTripId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tripId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTripStopsByTripId.release(_stmt);
    }
  }

  /**
   * Deletes all track points of a trip, sent or not.
   */
  @Override
  public void deleteTripDataByTripId(int tripId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripDataByTripId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tripId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTripDataByTripId.release(_stmt);
    }
  }

  /**
   * Deletes one passenger by its row id.
   */
  @Override
  public void deleteTripStopPassengersById(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripStopPassengersById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTripStopPassengersById.release(_stmt);
    }
  }

  /**
   * Deletes all passengers of a trip in one statement.
   */
  @Override
  public void deleteTripStopPassengersByTripId(int tripId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripStopPassengersByTripId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tripId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTripStopPassengersByTripId.release(_stmt);
    }
  }

  /**
   * Loads one trip by id without a transaction. It returns null when no row matches; if several
   * rows matched, only the first would be read.
   */
  @Override
  public TripEntity getTripById(int tripId) {
    final String _sql = "SELECT * FROM trips where id = ?";
    // RoomSQLiteQuery.acquire hands out a pooled query with one argument slot. release in the
    // finally block gives it back after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    // The cursor holds the matching rows and is read at most once, positioned by moveToFirst
    // below.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a column, so renaming a table column breaks this read until the
      // name here changes too.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfStopCount = _cursor.getColumnIndexOrThrow("stop_count");
      final int _cursorIndexOfPassengerCount = _cursor.getColumnIndexOrThrow("passenger_count");
      final int _cursorIndexOfDurationPlan = _cursor.getColumnIndexOrThrow("duration_plan");
      final int _cursorIndexOfDurationFact = _cursor.getColumnIndexOrThrow("duration_fact");
      final int _cursorIndexOfDistancePlan = _cursor.getColumnIndexOrThrow("distance_plan");
      final int _cursorIndexOfDistanceFact = _cursor.getColumnIndexOrThrow("distance_fact");
      final int _cursorIndexOfTimePeriodPlan = _cursor.getColumnIndexOrThrow("time_period_plan");
      final int _cursorIndexOfDistanceInfo = _cursor.getColumnIndexOrThrow("distance_info");
      final TripEntity _result;
      // moveToFirst is false for an empty result, which is the only path to a null return.
      if(_cursor.moveToFirst()) {
        _result = new TripEntity();
        final int _tmpId;
        // id is read with getInt and no null check, because the adapters always bind it.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDate;
        // Text columns are copied straight from getString, with no isNull test like the one the
        // number columns below have.
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _result.setComments(_tmpComments);
        final Integer _tmpStop_count;
        // Number columns are tested with isNull first because getInt returns a primitive. A NULL
        // stop_count gives null in the entity, while a stored 4 gives Integer 4.
        if (_cursor.isNull(_cursorIndexOfStopCount)) {
          _tmpStop_count = null;
        } else {
          _tmpStop_count = _cursor.getInt(_cursorIndexOfStopCount);
        }
        _result.setStop_count(_tmpStop_count);
        final Integer _tmpPassenger_count;
        if (_cursor.isNull(_cursorIndexOfPassengerCount)) {
          _tmpPassenger_count = null;
        } else {
          _tmpPassenger_count = _cursor.getInt(_cursorIndexOfPassengerCount);
        }
        _result.setPassenger_count(_tmpPassenger_count);
        final Integer _tmpDuration_plan;
        if (_cursor.isNull(_cursorIndexOfDurationPlan)) {
          _tmpDuration_plan = null;
        } else {
          _tmpDuration_plan = _cursor.getInt(_cursorIndexOfDurationPlan);
        }
        _result.setDuration_plan(_tmpDuration_plan);
        final Integer _tmpDuration_fact;
        if (_cursor.isNull(_cursorIndexOfDurationFact)) {
          _tmpDuration_fact = null;
        } else {
          _tmpDuration_fact = _cursor.getInt(_cursorIndexOfDurationFact);
        }
        _result.setDuration_fact(_tmpDuration_fact);
        final Double _tmpDistance_plan;
        // Planned and actual distances are read with getDouble, matching the bindDouble used when
        // writing them.
        if (_cursor.isNull(_cursorIndexOfDistancePlan)) {
          _tmpDistance_plan = null;
        } else {
          _tmpDistance_plan = _cursor.getDouble(_cursorIndexOfDistancePlan);
        }
        _result.setDistance_plan(_tmpDistance_plan);
        final Double _tmpDistance_fact;
        if (_cursor.isNull(_cursorIndexOfDistanceFact)) {
          _tmpDistance_fact = null;
        } else {
          _tmpDistance_fact = _cursor.getDouble(_cursorIndexOfDistanceFact);
        }
        _result.setDistance_fact(_tmpDistance_fact);
        final String _tmpTime_period_plan;
        _tmpTime_period_plan = _cursor.getString(_cursorIndexOfTimePeriodPlan);
        _result.setTime_period_plan(_tmpTime_period_plan);
        final String _tmpDistance_info;
        _tmpDistance_info = _cursor.getString(_cursorIndexOfDistanceInfo);
        _result.setDistance_info(_tmpDistance_info);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the track points of one trip whose sent column equals the sent argument, in ascending
   * id order. An unknown trip or no match gives an empty list, never null.
   */
  @Override
  public List<TripDataEntity> getTripDataByTripId(int tripId, int sent) {
    // sent is compared as an integer: 0 picks points written with sent false, and 1 picks those
    // written with sent true. Rows with a NULL sent are returned for neither value.
    final String _sql = "SELECT * FROM trip_data where sent = ? and trip_id = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are bound by position, not by name. sent comes first in the WHERE clause so it
    // takes index 1, and tripId takes index 2; swapping them would filter on the wrong columns.
    _statement.bindLong(_argIndex, sent);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfTripStopId = _cursor.getColumnIndexOrThrow("trip_stop_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      // getCount sizes the list to the number of rows up front, so the list does not grow while it
      // is filled.
      final List<TripDataEntity> _result = new ArrayList<TripDataEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and does nothing
      // for an empty cursor.
      while(_cursor.moveToNext()) {
        final TripDataEntity _item;
        _item = new TripDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          // speed is read with getFloat into a Float, so it comes back narrower than the double it
          // was written as.
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final Integer _tmpTrip_stop_id;
        if (_cursor.isNull(_cursorIndexOfTripStopId)) {
          _tmpTrip_stop_id = null;
        } else {
          _tmpTrip_stop_id = _cursor.getInt(_cursorIndexOfTripStopId);
        }
        _item.setTrip_stop_id(_tmpTrip_stop_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        _item.setDistance(_tmpDistance);
        final int _tmpType;
        // type is read without an isNull test, matching the insert, which always binds it.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Boolean _tmpSent;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSent);
        }
        // Maps the stored integer back to a Boolean: NULL gives null, 0 gives false, and 1 or any
        // other non-zero value such as 2 gives true.
        _tmpSent = _tmp == null ? null : _tmp != 0;
        _item.setSent(_tmpSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every track point of the trip regardless of sent. The SQL has no ORDER BY, so the list
   * order is whatever SQLite produces.
   */
  @Override
  public List<TripDataEntity> getAllTripDataByTripId(int tripId) {
    final String _sql = "SELECT * FROM trip_data where trip_id = ?";
    // One argument slot for the trip id; the pooled query is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfTripStopId = _cursor.getColumnIndexOrThrow("trip_stop_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSent = _cursor.getColumnIndexOrThrow("sent");
      final List<TripDataEntity> _result = new ArrayList<TripDataEntity>(_cursor.getCount());
      // Each row becomes a fresh TripDataEntity, filled the same way as in getTripDataByTripId.
      while(_cursor.moveToNext()) {
        final TripDataEntity _item;
        _item = new TripDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.setSpeed(_tmpSpeed);
        final Integer _tmpTrip_stop_id;
        if (_cursor.isNull(_cursorIndexOfTripStopId)) {
          _tmpTrip_stop_id = null;
        } else {
          _tmpTrip_stop_id = _cursor.getInt(_cursorIndexOfTripStopId);
        }
        _item.setTrip_stop_id(_tmpTrip_stop_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final Float _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        }
        _item.setDistance(_tmpDistance);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Boolean _tmpSent;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSent);
        }
        // sent uses the same mapping as in the filtered reader: NULL gives null, 0 gives false,
        // any other value gives true.
        _tmpSent = _tmp == null ? null : _tmp != 0;
        _item.setSent(_tmpSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all trips with no filter and no ordering; an empty table gives an empty list.
   */
  @Override
  public List<TripEntity> getTrips() {
    final String _sql = "SELECT * FROM trips";
    // Zero argument slots, because the SQL has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfStopCount = _cursor.getColumnIndexOrThrow("stop_count");
      final int _cursorIndexOfPassengerCount = _cursor.getColumnIndexOrThrow("passenger_count");
      final int _cursorIndexOfDurationPlan = _cursor.getColumnIndexOrThrow("duration_plan");
      final int _cursorIndexOfDurationFact = _cursor.getColumnIndexOrThrow("duration_fact");
      final int _cursorIndexOfDistancePlan = _cursor.getColumnIndexOrThrow("distance_plan");
      final int _cursorIndexOfDistanceFact = _cursor.getColumnIndexOrThrow("distance_fact");
      final int _cursorIndexOfTimePeriodPlan = _cursor.getColumnIndexOrThrow("time_period_plan");
      final int _cursorIndexOfDistanceInfo = _cursor.getColumnIndexOrThrow("distance_info");
      // The list is presized from getCount and filled row by row.
      final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripEntity _item;
        _item = new TripEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        // Count and duration fields stay null when their column is NULL, so a null here means no
        // stored value rather than zero.
        final Integer _tmpStop_count;
        if (_cursor.isNull(_cursorIndexOfStopCount)) {
          _tmpStop_count = null;
        } else {
          _tmpStop_count = _cursor.getInt(_cursorIndexOfStopCount);
        }
        _item.setStop_count(_tmpStop_count);
        final Integer _tmpPassenger_count;
        if (_cursor.isNull(_cursorIndexOfPassengerCount)) {
          _tmpPassenger_count = null;
        } else {
          _tmpPassenger_count = _cursor.getInt(_cursorIndexOfPassengerCount);
        }
        _item.setPassenger_count(_tmpPassenger_count);
        final Integer _tmpDuration_plan;
        if (_cursor.isNull(_cursorIndexOfDurationPlan)) {
          _tmpDuration_plan = null;
        } else {
          _tmpDuration_plan = _cursor.getInt(_cursorIndexOfDurationPlan);
        }
        _item.setDuration_plan(_tmpDuration_plan);
        final Integer _tmpDuration_fact;
        if (_cursor.isNull(_cursorIndexOfDurationFact)) {
          _tmpDuration_fact = null;
        } else {
          _tmpDuration_fact = _cursor.getInt(_cursorIndexOfDurationFact);
        }
        _item.setDuration_fact(_tmpDuration_fact);
        final Double _tmpDistance_plan;
        if (_cursor.isNull(_cursorIndexOfDistancePlan)) {
          _tmpDistance_plan = null;
        } else {
          _tmpDistance_plan = _cursor.getDouble(_cursorIndexOfDistancePlan);
        }
        _item.setDistance_plan(_tmpDistance_plan);
        final Double _tmpDistance_fact;
        if (_cursor.isNull(_cursorIndexOfDistanceFact)) {
          _tmpDistance_fact = null;
        } else {
          _tmpDistance_fact = _cursor.getDouble(_cursorIndexOfDistanceFact);
        }
        _item.setDistance_fact(_tmpDistance_fact);
        final String _tmpTime_period_plan;
        _tmpTime_period_plan = _cursor.getString(_cursorIndexOfTimePeriodPlan);
        _item.setTime_period_plan(_tmpTime_period_plan);
        final String _tmpDistance_info;
        _tmpDistance_info = _cursor.getString(_cursorIndexOfDistanceInfo);
        _item.setDistance_info(_tmpDistance_info);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the stops of one trip sorted by sequence_number, lowest first. An unknown trip id
   * gives an empty list.
   */
  @Override
  public List<TripStopEntity> getTripStops(int tripId) {
    // Ordering happens in SQL, so the list follows sequence_number even when stops were inserted
    // in another order: stops numbered 3, 1, 2 come back as 1, 2, 3.
    final String _sql = "SELECT * FROM trip_stops where trip_id = ? ORDER BY sequence_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // tripId fills the single placeholder at index 1.
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDeparturePlan = _cursor.getColumnIndexOrThrow("departure_time_plan");
      final int _cursorIndexOfNextStopDistancePlan = _cursor.getColumnIndexOrThrow("next_stop_distance_plan");
      final int _cursorIndexOfNextStopDurationPlan = _cursor.getColumnIndexOrThrow("next_stop_duration_plan");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final List<TripStopEntity> _result = new ArrayList<TripStopEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopEntity _item;
        _item = new TripStopEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final int _tmpSequence_number;
        // sequence_number is read as a plain int with no null check, because every insert binds
        // it.
        _tmpSequence_number = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _item.setSequence_number(_tmpSequence_number);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpDeparture_time_plan;
        // departure_time_plan is kept as the stored text; this class does not parse it.
        _tmpDeparture_time_plan = _cursor.getString(_cursorIndexOfDeparturePlan);
        _item.setDeparture_time_plan(_tmpDeparture_time_plan);
        final Integer _tmpNext_stop_distance_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDistancePlan)) {
          _tmpNext_stop_distance_plan = null;
        } else {
          _tmpNext_stop_distance_plan = _cursor.getInt(_cursorIndexOfNextStopDistancePlan);
        }
        _item.setNext_stop_distance_plan(_tmpNext_stop_distance_plan);
        final Integer _tmpNext_stop_duration_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDurationPlan)) {
          _tmpNext_stop_duration_plan = null;
        } else {
          _tmpNext_stop_duration_plan = _cursor.getInt(_cursorIndexOfNextStopDurationPlan);
        }
        _item.setNext_stop_duration_plan(_tmpNext_stop_duration_plan);
        final String _tmpPoints;
        // points is copied as stored text and is not interpreted here.
        _tmpPoints = _cursor.getString(_cursorIndexOfPoints);
        _item.setPoints(_tmpPoints);
        final Boolean _tmpExpand;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExpand);
        }
        // expand is rebuilt from the stored integer: NULL stays null and any non-zero integer
        // gives true.
        _tmpExpand = _tmp == null ? null : _tmp != 0;
        _item.setExpand(_tmpExpand);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads one stop by its id, or returns null when no row matches.
   */
  @Override
  public TripStopEntity getTripStopById(int tripStopId) {
    final String _sql = "SELECT * from trip_stops WHERE id = ?";
    // One argument slot, released together with the cursor in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripStopId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDeparturePlan = _cursor.getColumnIndexOrThrow("departure_time_plan");
      final int _cursorIndexOfNextStopDistancePlan = _cursor.getColumnIndexOrThrow("next_stop_distance_plan");
      final int _cursorIndexOfNextStopDurationPlan = _cursor.getColumnIndexOrThrow("next_stop_duration_plan");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final TripStopEntity _result;
      // Only the first row is read. An id with no row leaves the cursor empty, and the method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new TripStopEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _result.setTrip_id(_tmpTrip_id);
        final int _tmpSequence_number;
        _tmpSequence_number = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _result.setSequence_number(_tmpSequence_number);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmpDeparture_time_plan;
        _tmpDeparture_time_plan = _cursor.getString(_cursorIndexOfDeparturePlan);
        _result.setDeparture_time_plan(_tmpDeparture_time_plan);
        final Integer _tmpNext_stop_distance_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDistancePlan)) {
          _tmpNext_stop_distance_plan = null;
        } else {
          _tmpNext_stop_distance_plan = _cursor.getInt(_cursorIndexOfNextStopDistancePlan);
        }
        _result.setNext_stop_distance_plan(_tmpNext_stop_distance_plan);
        final Integer _tmpNext_stop_duration_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDurationPlan)) {
          _tmpNext_stop_duration_plan = null;
        } else {
          _tmpNext_stop_duration_plan = _cursor.getInt(_cursorIndexOfNextStopDurationPlan);
        }
        _result.setNext_stop_duration_plan(_tmpNext_stop_duration_plan);
        final String _tmpPoints;
        _tmpPoints = _cursor.getString(_cursorIndexOfPoints);
        _result.setPoints(_tmpPoints);
        final Boolean _tmpExpand;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExpand);
        }
        // Rebuilds expand from the stored integer, keeping NULL as null.
        _tmpExpand = _tmp == null ? null : _tmp != 0;
        _result.setExpand(_tmpExpand);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the lowest-numbered stop of the trip where some passenger is still waiting to board, or
   * is still due to get off. It returns null when no stop qualifies: for example, when every
   * passenger has arrived or is marked missing, or when the trip has no passenger rows.
   */
  @Override
  public TripStopEntity getNextTripStopByTripId(int tripId) {
    // The join pairs each stop with every passenger whose origin or destination is that stop. A
    // pair counts when the stop is the origin and boarded = 0 and missing = 0, or when the stop is
    // the destination and missing = 0 and arrived = 0. Example: one passenger from stop A
    // (sequence 1) to stop B (sequence 3) gives A before boarding, B once boarded is 1, and null
    // once arrived is 1.
    final String _sql = "SELECT trip_stops.* from trip_stops INNER JOIN  trip_stop_passengers ON trip_stop_passengers.origin_trip_stop_id = trip_stops.id OR trip_stop_passengers.destination_trip_stop_id = trip_stops.id  WHERE trip_stops.trip_id = ? AND ((trip_stop_passengers.origin_trip_stop_id = trip_stops.id AND trip_stop_passengers.boarded = 0 AND trip_stop_passengers.missing = 0) OR (trip_stop_passengers.destination_trip_stop_id = trip_stops.id AND trip_stop_passengers.missing = 0 AND trip_stop_passengers.arrived = 0)) ORDER BY sequence_number ASC limit 1";
    // A passenger whose flags are NULL never passes the = 0 tests, so that passenger makes no stop
    // qualify.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // tripId binds the trip_stops.trip_id test; the passengers' own trip_id column plays no part
    // in the match.
    _statement.bindLong(_argIndex, tripId);
    // A stop matched by several passengers appears in several joined rows. LIMIT 1, applied after
    // ORDER BY sequence_number, leaves at most one row.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Selecting trip_stops.* keeps only stop columns in the cursor. So the same names as in
      // getTripStopById resolve here without clashing with the passenger table's id and trip_id.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDeparturePlan = _cursor.getColumnIndexOrThrow("departure_time_plan");
      final int _cursorIndexOfNextStopDistancePlan = _cursor.getColumnIndexOrThrow("next_stop_distance_plan");
      final int _cursorIndexOfNextStopDurationPlan = _cursor.getColumnIndexOrThrow("next_stop_duration_plan");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final TripStopEntity _result;
      // An empty result means no stop has a boarding or drop-off still pending, and leads to the
      // null return.
      if(_cursor.moveToFirst()) {
        _result = new TripStopEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _result.setTrip_id(_tmpTrip_id);
        final int _tmpSequence_number;
        _tmpSequence_number = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _result.setSequence_number(_tmpSequence_number);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmpDeparture_time_plan;
        _tmpDeparture_time_plan = _cursor.getString(_cursorIndexOfDeparturePlan);
        _result.setDeparture_time_plan(_tmpDeparture_time_plan);
        final Integer _tmpNext_stop_distance_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDistancePlan)) {
          _tmpNext_stop_distance_plan = null;
        } else {
          _tmpNext_stop_distance_plan = _cursor.getInt(_cursorIndexOfNextStopDistancePlan);
        }
        _result.setNext_stop_distance_plan(_tmpNext_stop_distance_plan);
        final Integer _tmpNext_stop_duration_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDurationPlan)) {
          _tmpNext_stop_duration_plan = null;
        } else {
          _tmpNext_stop_duration_plan = _cursor.getInt(_cursorIndexOfNextStopDurationPlan);
        }
        _result.setNext_stop_duration_plan(_tmpNext_stop_duration_plan);
        final String _tmpPoints;
        _tmpPoints = _cursor.getString(_cursorIndexOfPoints);
        _result.setPoints(_tmpPoints);
        final Boolean _tmpExpand;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExpand);
        }
        _tmpExpand = _tmp == null ? null : _tmp != 0;
        _result.setExpand(_tmpExpand);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Adds up next_stop_duration_plan over all stops of the trip whose sequence_number is below
   * sequenceNumberTo, and wraps the total in a TripStopSumDurationPlan.
   */
  @Override
  public TripStopSumDurationPlan getTripStopSumDurationPlan(int tripId, int sequenceNumberTo) {
    // The strict less-than excludes the target stop's own duration. Example: stops 1, 2 and 3 with
    // durations 300, 600 and 900, and sequenceNumberTo 3, give 300 + 600 = 900. sum skips NULL
    // durations, and the ORDER BY does not change a sum.
    final String _sql = "SELECT sum(next_stop_duration_plan) as nextStopDurationPlanTotal from trip_stops WHERE trip_id = ? AND sequence_number < ? ORDER BY sequence_number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // tripId goes to index 1 and sequenceNumberTo to index 2, following the order of the
    // placeholders in the WHERE clause.
    _statement.bindLong(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sequenceNumberTo);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The alias nextStopDurationPlanTotal is the column name looked up here. Renaming the alias
      // in the SQL needs the same change in this lookup.
      final int _cursorIndexOfNextStopDurationPlanTotal = _cursor.getColumnIndexOrThrow("nextStopDurationPlanTotal");
      final TripStopSumDurationPlan _result;
      // An aggregate without GROUP BY returns one row even when no stop matches, so this branch is
      // taken even for a trip with no stops.
      if(_cursor.moveToFirst()) {
        _result = new TripStopSumDurationPlan();
        _result.setNextStopDurationPlanTotal(_cursor.getInt(_cursorIndexOfNextStopDurationPlanTotal));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TripStopEntity getLastTripStopByTripId(int tripId) {
    // The query picks the stop with the highest sequence_number for that trip, and returns null
    // if the trip has no stops.
    final String _sql = "SELECT * from trip_stops WHERE trip_id = ? ORDER BY sequence_number DESC limit 1";
    // One slot for the trip id; the query and the cursor are released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence_number");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfDeparturePlan = _cursor.getColumnIndexOrThrow("departure_time_plan");
      final int _cursorIndexOfNextStopDistancePlan = _cursor.getColumnIndexOrThrow("next_stop_distance_plan");
      final int _cursorIndexOfNextStopDurationPlan = _cursor.getColumnIndexOrThrow("next_stop_duration_plan");
      final int _cursorIndexOfPoints = _cursor.getColumnIndexOrThrow("points");
      final int _cursorIndexOfExpand = _cursor.getColumnIndexOrThrow("expand");
      final TripStopEntity _result;
      // Because of the DESC order and LIMIT 1, the first row, when there is one, is the stop with
      // the highest sequence_number.
      if(_cursor.moveToFirst()) {
        _result = new TripStopEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _result.setTrip_id(_tmpTrip_id);
        final int _tmpSequence_number;
        _tmpSequence_number = _cursor.getInt(_cursorIndexOfSequenceNumber);
        _result.setSequence_number(_tmpSequence_number);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmpDeparture_time_plan;
        _tmpDeparture_time_plan = _cursor.getString(_cursorIndexOfDeparturePlan);
        _result.setDeparture_time_plan(_tmpDeparture_time_plan);
        final Integer _tmpNext_stop_distance_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDistancePlan)) {
          _tmpNext_stop_distance_plan = null;
        } else {
          _tmpNext_stop_distance_plan = _cursor.getInt(_cursorIndexOfNextStopDistancePlan);
        }
        _result.setNext_stop_distance_plan(_tmpNext_stop_distance_plan);
        final Integer _tmpNext_stop_duration_plan;
        if (_cursor.isNull(_cursorIndexOfNextStopDurationPlan)) {
          _tmpNext_stop_duration_plan = null;
        } else {
          _tmpNext_stop_duration_plan = _cursor.getInt(_cursorIndexOfNextStopDurationPlan);
        }
        _result.setNext_stop_duration_plan(_tmpNext_stop_duration_plan);
        final String _tmpPoints;
        _tmpPoints = _cursor.getString(_cursorIndexOfPoints);
        _result.setPoints(_tmpPoints);
        final Boolean _tmpExpand;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfExpand)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfExpand);
        }
        _tmpExpand = _tmp == null ? null : _tmp != 0;
        _result.setExpand(_tmpExpand);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a list rather than one entity: it holds the passenger rows whose id matches, or is
   * empty when the id is unknown, and is never null.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengerById(int tripStopPassengerId) {
    final String _sql = "SELECT * from trip_stop_passengers WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The passenger row id fills the single placeholder.
    _statement.bindLong(_argIndex, tripStopPassengerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      // The list is sized from the row count; for an id match this is zero or one when id is the
      // table key.
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        // Origin and destination stop ids are read as plain ints, mirroring the unconditional
        // binds on insert and update.
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        // boarded, arrived and missing are each rebuilt as a Boolean from the stored integer, with
        // null staying null, so a caller can tell an unset flag from false.
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the passengers who start at the given stop, in no set order. Passengers who only end
   * there are left out.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersByOriginStopId(int tripStopId) {
    final String _sql = "SELECT * from trip_stop_passengers WHERE origin_trip_stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The stop id is compared with origin_trip_stop_id only.
    _statement.bindLong(_argIndex, tripStopId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the passengers who start or end at the given stop. Each passenger row appears once,
   * even when both its origin and destination are that stop, because the query reads a single
   * table.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersByStopId(int tripStopId) {
    final String _sql = "SELECT * from trip_stop_passengers WHERE origin_trip_stop_id = ? OR destination_trip_stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same stop id is bound twice, once per placeholder: index 1 tests the origin and index 2
    // tests the destination.
    _statement.bindLong(_argIndex, tripStopId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tripStopId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every passenger row of the trip, whatever its flags. An unknown trip gives an empty
   * list.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersByTripId(int tripId) {
    final String _sql = "SELECT * from trip_stop_passengers WHERE trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the trip's passengers still waiting to board: boarded = 0 and missing = 0. Rows whose
   * boarded or missing is NULL fail these equality tests and are not returned.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersNotBoardedByTripId(int tripId) {
    // Both flags must be stored as 0, which is what the adapters write for false.
    final String _sql = "SELECT * from trip_stop_passengers WHERE trip_id = ? AND boarded = 0 AND missing = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the trip's passengers who are done with boarding, either boarded or marked missing. A
   * passenger with boarded 0 and missing 1 is included.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersBoardedByTripId(int tripId) {
    // The OR is grouped in parentheses so the trip_id test applies to both flags. Without them, a
    // missing passenger of any trip would match.
    final String _sql = "SELECT * from trip_stop_passengers WHERE trip_id = ? AND (boarded = 1 OR missing = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the trip's passengers who are aboard but not yet dropped off: boarded = 1 and arrived
   * = 0. The missing flag is not tested here.
   */
  @Override
  public List<TripStopPassengerEntity> getTripStopPassengersNotArrivedByTripId(int tripId) {
    // boarded = 1 matches the value the adapters write for true, and arrived = 0 matches the value
    // written for false.
    final String _sql = "SELECT * from trip_stop_passengers WHERE trip_id = ? AND boarded = 1 AND arrived = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTripId = _cursor.getColumnIndexOrThrow("trip_id");
      final int _cursorIndexOfPassengerId = _cursor.getColumnIndexOrThrow("passenger_id");
      final int _cursorIndexOfPassengerName = _cursor.getColumnIndexOrThrow("passenger_name");
      final int _cursorIndexOfPassengerPhone = _cursor.getColumnIndexOrThrow("passenger_phone");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfOriginTripStopId = _cursor.getColumnIndexOrThrow("origin_trip_stop_id");
      final int _cursorIndexOfDestinationTripStopId = _cursor.getColumnIndexOrThrow("destination_trip_stop_id");
      final int _cursorIndexOfBoarded = _cursor.getColumnIndexOrThrow("boarded");
      final int _cursorIndexOfArrived = _cursor.getColumnIndexOrThrow("arrived");
      final int _cursorIndexOfMissing = _cursor.getColumnIndexOrThrow("missing");
      final List<TripStopPassengerEntity> _result = new ArrayList<TripStopPassengerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TripStopPassengerEntity _item;
        _item = new TripStopPassengerEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTrip_id;
        _tmpTrip_id = _cursor.getInt(_cursorIndexOfTripId);
        _item.setTrip_id(_tmpTrip_id);
        final Integer _tmpPassenger_id;
        if (_cursor.isNull(_cursorIndexOfPassengerId)) {
          _tmpPassenger_id = null;
        } else {
          _tmpPassenger_id = _cursor.getInt(_cursorIndexOfPassengerId);
        }
        _item.setPassenger_id(_tmpPassenger_id);
        final String _tmpPassenger_name;
        _tmpPassenger_name = _cursor.getString(_cursorIndexOfPassengerName);
        _item.setPassenger_name(_tmpPassenger_name);
        final String _tmpPassenger_phone;
        _tmpPassenger_phone = _cursor.getString(_cursorIndexOfPassengerPhone);
        _item.setPassenger_phone(_tmpPassenger_phone);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final int _tmpOrigin_trip_stop_id;
        _tmpOrigin_trip_stop_id = _cursor.getInt(_cursorIndexOfOriginTripStopId);
        _item.setOrigin_trip_stop_id(_tmpOrigin_trip_stop_id);
        final int _tmpDestination_trip_stop_id;
        _tmpDestination_trip_stop_id = _cursor.getInt(_cursorIndexOfDestinationTripStopId);
        _item.setDestination_trip_stop_id(_tmpDestination_trip_stop_id);
        final Boolean _tmpBoarded;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfBoarded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfBoarded);
        }
        _tmpBoarded = _tmp == null ? null : _tmp != 0;
        _item.setBoarded(_tmpBoarded);
        final Boolean _tmpArrived;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfArrived)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfArrived);
        }
        _tmpArrived = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setArrived(_tmpArrived);
        final Boolean _tmpMissing;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfMissing)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfMissing);
        }
        _tmpMissing = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setMissing(_tmpMissing);
        _result.add(_item);
      }
      // Returns the filled list, which may be empty. The finally block still closes the cursor and
      // releases the query afterwards.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
