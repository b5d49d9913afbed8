/*
 * Room DAO for the local trip data: Room generates the implementation, and each method maps to one
 * SQL statement on the trips, trip_stops, trip_stop_passengers or trip_data tables. Passenger
 * progress lives in the boarded, arrived and missing columns, compared as 0 and 1, and several
 * queries filter on those flags to find what is still pending. Inserts use plain @Insert, so
 * callers that replace rows delete them first.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Room generates the implementing class, and TodDatabase hands it out through todDao().
 */
@Dao
public interface TodDao {
    // Trips
    @Insert
    void addTrip(TripEntity trip);

    @Update
    void updateTrip(TripEntity trip);

    /**
     * No ORDER BY, so row order is left to SQLite.
     */
    @Query("SELECT * FROM trips")
    List<TripEntity> getTrips();

    @Query("DELETE FROM trips")
    void deleteTrips();

    /**
     * Returns null when no trip has this id.
     */
    @Query("SELECT * FROM trips where id = :tripId")
    TripEntity getTripById(int tripId);


    @Insert
    void addTripStop(TripStopEntity tripStop);

    @Query("DELETE FROM trip_stops WHERE trip_id = :tripId")
    void deleteTripStopsByTripId(int tripId);

    @Query("DELETE from trip_stops WHERE id = :tripStopId")
    void deleteTripStopById(int tripStopId);

    /**
     * Sorted by ascending sequence_number, the same order getNextTripStopByTripId uses to pick the
     * first pending stop.
     */
    @Query("SELECT * FROM trip_stops where trip_id = :tripId ORDER BY sequence_number ASC")
    List<TripStopEntity> getTripStops(int tripId);

    @Query("SELECT * from trip_stops WHERE id = :tripStopId")
    TripStopEntity getTripStopById(int tripStopId);

    // first stop of the trip that still has a passenger to pick up or to drop off
    @Query("SELECT trip_stops.* from trip_stops INNER JOIN " +
            " trip_stop_passengers ON trip_stop_passengers.origin_trip_stop_id = trip_stops.id OR " +
            "trip_stop_passengers.destination_trip_stop_id = trip_stops.id " +
            " WHERE trip_stops.trip_id = :tripId AND ((trip_stop_passengers.origin_trip_stop_id = " +
            "trip_stops.id AND trip_stop_passengers.boarded = 0 AND trip_stop_passengers.missing = 0) OR" +
            " (trip_stop_passengers.destination_trip_stop_id = trip_stops.id AND " +
            "trip_stop_passengers.missing = 0 AND trip_stop_passengers.arrived = 0)) " +
            "ORDER BY sequence_number ASC limit 1")
    TripStopEntity getNextTripStopByTripId(int tripId);

    /**
     * The query returns the stop with the highest sequence number.
     */
    @Query("SELECT * from trip_stops WHERE trip_id = :tripId ORDER BY sequence_number DESC limit 1")
    TripStopEntity getLastTripStopByTripId(int tripId);

    /**
     * Sums the planned durations of the stops before sequenceNumberTo. Example: stops 1, 2 and 3
     * with 300, 420 and 600, and sequenceNumberTo 3, give 720. SUM skips NULL durations and
     * returns NULL when no stop matches, and the ORDER BY does not change a single aggregate row.
     */
    @Query("SELECT sum(next_stop_duration_plan) as nextStopDurationPlanTotal from trip_stops " +
            "WHERE trip_id = :tripId AND sequence_number < :sequenceNumberTo ORDER BY sequence_number ASC")
    public TripStopSumDurationPlan getTripStopSumDurationPlan(final int tripId, final int sequenceNumberTo);


    // TripStopPassengers
    @Insert
    void addTripStopPassenger(TripStopPassengerEntity tripStopPassenger);

    @Update
    void updateTripStopPassenger(TripStopPassengerEntity tripStopPassenger);

    @Query("DELETE FROM trip_stop_passengers WHERE id = :id")
    void deleteTripStopPassengersById(int id);

    @Query("DELETE FROM trip_stop_passengers WHERE trip_id = :tripId")
    void deleteTripStopPassengersByTripId(int tripId);

    @Query("SELECT * from trip_stop_passengers WHERE trip_id = :tripId")
    List<TripStopPassengerEntity> getTripStopPassengersByTripId(int tripId);

    /**
     * Passengers still to pick up: not boarded and not marked missing.
     */
    @Query("SELECT * from trip_stop_passengers WHERE trip_id = :tripId AND boarded = 0 AND missing = 0")
    List<TripStopPassengerEntity> getTripStopPassengersNotBoardedByTripId(int tripId);

    @Query("SELECT * from trip_stop_passengers WHERE origin_trip_stop_id = :tripStopId")
    List<TripStopPassengerEntity> getTripStopPassengersByOriginStopId(int tripStopId);

    @Query("SELECT * from trip_stop_passengers WHERE origin_trip_stop_id = :tripStopId OR destination_trip_stop_id = :tripStopId")
    List<TripStopPassengerEntity> getTripStopPassengersByStopId(int tripStopId);

    /**
     * Returns a list, which is empty when the id is unknown.
     */
    @Query("SELECT * from trip_stop_passengers WHERE id = :tripStopPassengerId")
    List<TripStopPassengerEntity> getTripStopPassengerById(int tripStopPassengerId);

    /**
     * Includes passengers marked missing as well as boarded ones, so it returns everyone whose
     * pickup is settled.
     */
    @Query("SELECT * from trip_stop_passengers WHERE trip_id = :tripId AND (boarded = 1 OR missing = 1)")
    List<TripStopPassengerEntity> getTripStopPassengersBoardedByTripId(int tripId);

    /**
     * Passengers currently on board: boarded but not yet arrived.
     */
    @Query("SELECT * from trip_stop_passengers WHERE trip_id = :tripId AND boarded = 1 AND arrived = 0")
    List<TripStopPassengerEntity> getTripStopPassengersNotArrivedByTripId(int tripId);


    // Trip Data
    @Insert
    void addTripData(TripDataEntity tripData);

    @Update
    void updateTripData(TripDataEntity tripData);

    @Query("DELETE FROM trip_data WHERE trip_id = :tripId")
    void deleteTripDataByTripId(int tripId);

    /**
     * sent is passed as an int and compared with the stored flag; rows come back in ascending id
     * order.
     */
    @Query("SELECT * FROM trip_data where sent = :sent and trip_id = :tripId ORDER BY id ASC")
    List<TripDataEntity> getTripDataByTripId(int tripId, int sent);

    /**
     * All rows regardless of sent; SelectTripActivity uses their count to tell whether a trip has
     * recorded data.
     */
    @Query("SELECT * FROM trip_data where trip_id = :tripId")
    List<TripDataEntity> getAllTripDataByTripId(int tripId);
}
