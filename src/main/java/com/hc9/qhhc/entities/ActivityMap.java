/*
 * A mutable holder for five activity figures: four doubles (totalTenderAmt, rate,
 * tenderAmtPerYear, returnCash) and an int activityStatus, each with a plain getter and setter.
 * Every field starts at zero, so an instance that is never filled reports zeros rather than
 * failing. It does not implement Serializable, so it cannot be written through Java serialization
 * on its own.
 */
package com.hc9.qhhc.entities;

public class ActivityMap {
    private double totalTenderAmt = 0;
    private double rate = 0;
    private double tenderAmtPerYear = 0;
    private int activityStatus = 0;
    private double returnCash = 0;

    public double getTotalTenderAmt() {
        return totalTenderAmt;
    }

    public void setTotalTenderAmt(double totalTenderAmt) {
        this.totalTenderAmt = totalTenderAmt;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getTenderAmtPerYear() {
        return tenderAmtPerYear;
    }

    public void setTenderAmtPerYear(double tenderAmtPerYear) {
        this.tenderAmtPerYear = tenderAmtPerYear;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public double getReturnCash() {
        return returnCash;
    }

    public void setReturnCash(double returnCash) {
        this.returnCash = returnCash;
    }
}
