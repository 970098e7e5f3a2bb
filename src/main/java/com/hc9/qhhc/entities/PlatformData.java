/*
 * A serializable set of platform-wide figures with no BaseData parent: totalIncome, totalInvest
 * and deadLine as strings and totalRegisteredPeople as an int, each behind a plain getter and
 * setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * Description: 查询首页平台数据
 */
public class PlatformData implements Serializable {


    /**
     * The income, invest and deadLine values are strings, so any formatting they carry is kept as
     * given and no arithmetic happens in this class.
     */
    private String totalIncome;
    /**
     * Defaults to 0 when never set, while the string fields stay null.
     */
    private int totalRegisteredPeople;
    private String totalInvest;
    private String deadLine;


    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTotalRegisteredPeople() {
        return totalRegisteredPeople;
    }

    public void setTotalRegisteredPeople(int totalRegisteredPeople) {
        this.totalRegisteredPeople = totalRegisteredPeople;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public void setTotalInvest(String totalInvest) {
        this.totalInvest = totalInvest;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }
}
