/*
 * A serializable row of a repayment schedule, kept in lists by Repayment_Schedule_Data. It holds
 * two counts, state and message strings, dates as strings, a tenderMoney amount and a type code.
 * Every accessor is a plain getter or setter with no checks.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Repayment_Schedule implements Serializable {
    /**
     * repayCount and repayedCount both default to 0, and nothing in this class ties one to the
     * other.
     */
    private int repayCount;
    /**
     * The string fields default to empty and not null, so they can be shown or compared without a
     * null check.
     */
    private String repayState = "";
    private String preRepayDate = "";
    private String subType = "";
    private String repayStateMsg = "";
    /**
     * repayTime and preRepayDate are kept as the strings they were given, and no date parsing
     * happens here.
     */
    private String repayTime = "";
    private int repayedCount;
    /**
     * Defaults to 0.00, so an unset amount reads as zero.
     */
    private double tenderMoney = 0.00;
    private int type = 1;

    public int getRepayCount() {
        return repayCount;
    }

    public void setRepayCount(int repayCount) {
        this.repayCount = repayCount;
    }

    public String getPreRepayDate() {
        return preRepayDate;
    }

    public void setPreRepayDate(String preRepayDate) {
        this.preRepayDate = preRepayDate;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRepayState() {
        return repayState;
    }

    public void setRepayState(String repayState) {
        this.repayState = repayState;
    }

    public int getRepayedCount() {
        return repayedCount;
    }

    public void setRepayedCount(int repayedCount) {
        this.repayedCount = repayedCount;
    }

    public String getRepayTime() {
        return repayTime;
    }

    public void setRepayTime(String repayTime) {
        this.repayTime = repayTime;
    }


    public double getTenderMoney() {
        return tenderMoney;
    }

    public void setTenderMoney(double tenderMoney) {
        this.tenderMoney = tenderMoney;
    }

    public String getRepayStateMsg() {
        return repayStateMsg;
    }

    public void setRepayStateMsg(String repayStateMsg) {
        this.repayStateMsg = repayStateMsg;
    }
}
