/*
 * Carries one int, nextStopDurationPlanTotal, through a plain getter and setter, with no other
 * state or logic.
 */
package app.gpstracker.tod;

public class TripStopSumDurationPlan {

    private int nextStopDurationPlanTotal;

    public int getNextStopDurationPlanTotal() {
        return nextStopDurationPlanTotal;
    }

    public void setNextStopDurationPlanTotal(int nextStopDurationPlanTotal) {
        this.nextStopDurationPlanTotal = nextStopDurationPlanTotal;
    }
}
