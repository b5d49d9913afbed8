/*
 * Holds one row of the trips table. Each private field is stored in the column of the same name
 * and exposed through a getter and setter pair that Room uses to read and write it.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "trips")
public class TripEntity {

    /**
     * id has no autoGenerate, so every trip must arrive with its id set. As a primitive int it
     * maps to the NOT NULL primary key, and an id that is never set is 0.
     */
    @PrimaryKey
    private int id;
    /**
     * date is kept as text; TripAdapter.formatDate expects it in yyyy-MM-dd form.
     */
    private String date;
    private String status;
    private String comments;
    /**
     * Counts, durations and distances are boxed so a missing value stays null instead of becoming
     * 0. TripAdapter substitutes 0 for a null planned distance only when displaying it.
     */
    private Integer stop_count;
    private Integer passenger_count;
    private Integer duration_plan;
    private Integer duration_fact;
    private Double distance_plan;
    private Double distance_fact;
    private String time_period_plan;
    private String distance_info;

    public Integer getStop_count() {
        return stop_count;
    }

    public void setStop_count(Integer stop_count) {
        this.stop_count = stop_count;
    }

    public Integer getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(Integer passenger_count) {
        this.passenger_count = passenger_count;
    }

    public String getTime_period_plan() {
        return time_period_plan;
    }

    public void setTime_period_plan(String time_period_plan) {
        this.time_period_plan = time_period_plan;
    }

    public String getDistance_info() {
        return distance_info;
    }

    public void setDistance_info(String distance_info) {
        this.distance_info = distance_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Integer getDuration_plan() {
        return duration_plan;
    }

    public void setDuration_plan(Integer duration_plan) {
        this.duration_plan = duration_plan;
    }

    public Integer getDuration_fact() {
        return duration_fact;
    }

    public void setDuration_fact(Integer duration_fact) {
        this.duration_fact = duration_fact;
    }

    public Double getDistance_plan() {
        return distance_plan;
    }

    public void setDistance_plan(Double distance_plan) {
        this.distance_plan = distance_plan;
    }

    public Double getDistance_fact() {
        return distance_fact;
    }

    public void setDistance_fact(Double distance_fact) {
        this.distance_fact = distance_fact;
    }
}
