/*
 * Room entity for the trip_data table: one recorded trip event with position, speed, distance, a
 * numeric type, optional stop and passenger ids, and a sent flag, exposed through plain getters
 * and setters. In the tests, rows go in with sent false, are posted to the server one at a time in
 * id order, and are then stored with sent true.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room row for one recorded trip event, queued until the server has it (sent).
 */
@Entity(tableName = "trip_data")
public class TripDataEntity {

    /**
     * Room assigns the id on insert when it is 0, so new rows get increasing ids, and the unsent
     * queue is read back in that order.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int trip_id;
    private Double latitude;
    private Double longitude;
    private Float speed;
    /**
     * Boxed so it can be null; a null value is posted to the server as the text null.
     */
    private Integer trip_stop_id;
    private Integer passenger_id;
    private Float distance;
    private int type;
    private Boolean sent;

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

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Integer getTrip_stop_id() {
        return trip_stop_id;
    }

    public void setTrip_stop_id(Integer trip_stop_id) {
        this.trip_stop_id = trip_stop_id;
    }

    public Integer getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(Integer passenger_id) {
        this.passenger_id = passenger_id;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getSent() {
        return sent;
    }

    public void setSent(Boolean sent) {
        this.sent = sent;
    }
}
