/*
 * Room entity for the trip_stop_passengers table: one passenger on one trip, with contact details,
 * notes, the ids of the stops where they board and leave, and three status flags. The map tests
 * read and update these rows to decide which stop comes next and whom to list there.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room row for one passenger of a trip, boarding at the origin stop and leaving at the destination stop.
 */
@Entity(tableName = "trip_stop_passengers")
public class TripStopPassengerEntity {

    @PrimaryKey
    private int id;
    private int trip_id;
    /**
     * Separate from id; in the seeded trip it is id minus 1970, so 2001 carries 31, the value that
     * stopping the trip writes into type 3 records.
     */
    private Integer passenger_id;
    private String passenger_name;
    private String passenger_phone;
    private String notes;
    private int origin_trip_stop_id;
    private int destination_trip_stop_id;
    /**
     * Boxed flags, seeded false. In the map tests a passenger counts as dealt with once boarded or
     * missing, and after the trip is stopped no passenger is left not arrived.
     */
    private Boolean boarded;
    private Boolean arrived;
    private Boolean missing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public Integer getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(Integer passenger_id) {
        this.passenger_id = passenger_id;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getOrigin_trip_stop_id() {
        return origin_trip_stop_id;
    }

    public void setOrigin_trip_stop_id(int origin_trip_stop_id) {
        this.origin_trip_stop_id = origin_trip_stop_id;
    }

    public int getDestination_trip_stop_id() {
        return destination_trip_stop_id;
    }

    public void setDestination_trip_stop_id(int destination_trip_stop_id) {
        this.destination_trip_stop_id = destination_trip_stop_id;
    }

    public Boolean getBoarded() {
        return boarded;
    }

    public void setBoarded(Boolean boarded) {
        this.boarded = boarded;
    }

    public Boolean getArrived() {
        return arrived;
    }

    public void setArrived(Boolean arrived) {
        this.arrived = arrived;
    }

    public Boolean getMissing() {
        return missing;
    }

    public void setMissing(Boolean missing) {
        this.missing = missing;
    }
}
