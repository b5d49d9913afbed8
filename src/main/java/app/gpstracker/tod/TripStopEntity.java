/*
 * Room entity for the "trip_stops" table, holding one planned stop of a trip: its order,
 * coordinates, address, planned departure time, and planned distance and duration to the next
 * stop. Most members are plain field accessors. getAddressExtended builds one display line from
 * the departure time (shortened by formatTime), the address (trimmed at ", LV-") and the planned
 * leg to the next stop.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * Room maps each field to a column of the same name, so renaming a field renames its column and
 * needs a schema change.
 */
@Entity(tableName = "trip_stops")
public class TripStopEntity {

    /**
     * No autoGenerate is set, so the id must be assigned before the row is inserted.
     */
    @PrimaryKey
    private int id;

    private int trip_id;

    private int sequence_number;

    private Double latitude;

    private Double longitude;

    private String address;

    /**
     * Expected in "HH:mm:ss" form, because formatTime parses it with that pattern.
     */
    private String departure_time_plan;

    /**
     * Treated as meters, since it is passed to metersToKilometersToString.
     */
    private Integer next_stop_distance_plan;

    /**
     * Treated as seconds, since getAddressExtended passes it to Duration.ofSeconds.
     */
    private Integer next_stop_duration_plan;

    private String points;

    private Boolean expand;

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

    public int getSequence_number() {
        return sequence_number;
    }

    public void setSequence_number(int sequence_number) {
        this.sequence_number = sequence_number;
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

    public String getDeparture_time_plan() {
        return departure_time_plan;
    }

    public void setDeparture_time_plan(String departure_time_plan) {
        this.departure_time_plan = departure_time_plan;
    }

    public Integer getNext_stop_distance_plan() {
        return next_stop_distance_plan;
    }

    public void setNext_stop_distance_plan(Integer next_stop_distance_plan) {
        this.next_stop_distance_plan = next_stop_distance_plan;
    }

    public Integer getNext_stop_duration_plan() {
        return next_stop_duration_plan;
    }

    public void setNext_stop_duration_plan(Integer next_stop_duration_plan) {
        this.next_stop_duration_plan = next_stop_duration_plan;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public Boolean getExpand() {
        return expand;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The address is cut before the first ", LV-" only if that text starts after index 0. For
     * example, "A 5, City, LV-1000" becomes "A 5, City", and with departure "08:05:00" and a
     * duration of 750 s the result is "08:05 - A 5, City (<km> km, 12 min)".
     */
    public String getAddressExtended() {
        String ret = (this.address.indexOf(", LV-") > 0) ? this.address.substring(0, this.address.indexOf(", LV-")) : this.address;

        //change time format 08:05:00 => 08:05
        ret = formatTime(this.departure_time_plan) + " - " + ret;

        // A null duration counts as 0 seconds. toMinutes truncates, so 750 s gives 12, and "%2d"
        // pads single digits, so 300 s gives " 5 min".
        Duration duration_plan = Duration.ofSeconds((this.next_stop_duration_plan != null) ? this.next_stop_duration_plan : 0);
        ret += " (" + MapActivity.metersToKilometersToString((this.next_stop_distance_plan != null) ? (double)this.next_stop_distance_plan : 0d) + " km, " + String.format("%2d min", duration_plan.toMinutes()) + ")";
        return ret;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * New formatters are created on each call because SimpleDateFormat keeps mutable state. If the
     * text does not parse, the stack trace is printed and "" is returned, so the label then starts
     * with " - ".
     */
    public String formatTime(String timeString) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("HH:mm");
        Date retTime;
        String ret = "";
        try {
            retTime = formatFrom.parse(timeString);
            ret = formatTo.format(retTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
