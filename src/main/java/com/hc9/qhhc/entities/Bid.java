/*
 * A serializable record of one listed loan (a bid), holding its id, term, issued and remaining
 * amounts, per-tranche remainders, rates and display strings, with a plain getter and setter for
 * each field. The term is split across two fields: loanUnit picks the unit through the constants
 * QUARTER=1, MONTH=2 and DAY=3, and remonth counts in that unit. So loanUnit 2 with remonth 6
 * reads as six months. Nothing here checks that loanUnit is one of those constants or that
 * restMoney stays within issueLoan; values are stored exactly as set.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Bid implements Serializable {
    public static final int QUARTER = 1;
    public static final int MONTH = 2;
    public static final int DAY = 3;
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
     * stay compatible; changing it makes older serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8018032793346604073L;
    protected String name; // 借款名称,如优选
    /**
     * id starts at 0 until setId is called.
     */
    protected int id = 0; // 标的ID
    protected int loanUnit; // 借款单位,1,季,2，月，3，天
    /**
     * Although described as a type code, priority is held as a float, so a comparison with an int
     * code such as 1 widens that code to 1.0f and compares exactly.
     */
    protected float priority; // 借款标类型代码
    protected int status; // 标状态
    protected int remonth; // 借款期限，依据借款单位，是季，是月，是天
    /**
     * Per the field comments, restMoney is what remains of issueLoan: 20500 issued with 20100
     * remaining means 400 is already taken. This class does no subtraction itself; both values are
     * set independently.
     */
    protected double issueLoan; // 发行的借款额度,如 20500,这是发行的标额

    protected double restMoney; // 标的剩余金额,如20100，剩余投标金额
    /**
     * strLoanUnit is a separate description and is not derived from loanUnit here, so the two can
     * disagree if only one of them is set.
     */
    protected String strLoanUnit; // 对借款周期的描述
    protected int type; // 标的返佣类型
    /**
     * The prioRestMoney, midRestMoney and afterRestMoney remainders are independent fields;
     * nothing sums them or checks them against restMoney.
     */
    protected double prioRestMoney; // 优先本金剩余金额
    protected double midRestMoney; // 中间利息 剩余金额
    protected double afterRestMoney; // 后置金额
    protected double maxMiddleRate; // 最大中利率
    protected int activityStatus; // 标列表活动领取状态
    /**
     * activityFlag, loansignTypeId, investProgress and the fields from finishTime down are
     * private, unlike the protected ones, so a subclass reaches them only through their getters
     * and setters.
     */
    private int activityFlag; // 标列表 标的活动标识
    /**
     * priorityNotAwordRate excludes the reward and prioAwordRate includes it, according to their
     * comments. Both are stored separately, and neither is computed from the other here.
     */
    protected double priorityNotAwordRate; // 优先利率(不含奖励)
    private int loansignTypeId = 0; // 产品标识
    /**
     * investProgress defaults to 0; nothing here clamps or rounds it.
     */
    private double investProgress = 0; // 标进度，百分值，如80.5%
    protected String calculateInterestWay; // 计算利息方式
    /**
     * These display strings default to empty rather than null, so they can be shown before they
     * are set. partCount is kept as text even though it names a count.
     */
    private String finishTime = ""; // 完成时间
    /**
     * restPeriods defaults to 0 and is not derived from remonth or loanUnit.
     */
    private int restPeriods = 0; // 剩余借款周期
    private String preRepayDate = ""; // 预期还款时间
    private String partCount = ""; // 份数
    private String timeDiff = ""; // 距离截标时间
    private double prioAwordRate = 0; // 优先利率(含奖励)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemonth() {
        return remonth;
    }

    public void setRemonth(int remonth) {
        this.remonth = remonth;
    }

    public String getCalculateInterestWay() {
        return calculateInterestWay;
    }

    public void setCalculateInterestWay(String calculateInterestWay) {
        this.calculateInterestWay = calculateInterestWay;
    }

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    public double getRestMoney() {
        return restMoney;
    }

    public void setRestMoney(double restMoney) {
        this.restMoney = restMoney;
    }

    public double getIssueLoan() {
        return issueLoan;
    }

    public void setIssueLoan(double issueLoan) {
        this.issueLoan = issueLoan;
    }

    public int getLoanUnit() {
        return loanUnit;
    }

    /**
     * setLoanUnit accepts any int; only 1, 2 and 3 have named constants.
     */
    public void setLoanUnit(int loanUnit) {
        this.loanUnit = loanUnit;
    }

    public String getStrLoanUnit() {
        return strLoanUnit;
    }

    public void setStrLoanUnit(String strLoanUnit) {
        this.strLoanUnit = strLoanUnit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public double getInvestProgress() {
        return investProgress;
    }

    public void setInvestProgress(double investProgress) {
        this.investProgress = investProgress;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public double getPrioRestMoney() {
        return prioRestMoney;
    }

    public void setPrioRestMoney(double prioRestMoney) {
        this.prioRestMoney = prioRestMoney;
    }

    public double getMidRestMoney() {
        return midRestMoney;
    }

    public void setMidRestMoney(double midRestMoney) {
        this.midRestMoney = midRestMoney;
    }

    public double getAfterRestMoney() {
        return afterRestMoney;
    }

    public void setAfterRestMoney(double afterRestMoney) {
        this.afterRestMoney = afterRestMoney;
    }

    public double getMaxMiddleRate() {
        return maxMiddleRate;
    }

    public void setMaxMiddleRate(double maxMiddleRate) {
        this.maxMiddleRate = maxMiddleRate;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getRestPeriods() {
        return restPeriods;
    }

    public void setRestPeriods(int restPeriods) {
        this.restPeriods = restPeriods;
    }

    public String getPartCount() {
        return partCount;
    }

    public void setPartCount(String partCount) {
        this.partCount = partCount;
    }

    public String getPreRepayDate() {
        return preRepayDate;
    }

    public void setPreRepayDate(String preRepayDate) {
        this.preRepayDate = preRepayDate;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public double getPrioAwordRate() {
        return prioAwordRate;
    }

    public void setPrioAwordRate(double prioAwordRate) {
        this.prioAwordRate = prioAwordRate;
    }

    public double getPriorityNotAwordRate() {
        return priorityNotAwordRate;
    }

    public void setPriorityNotAwordRate(double priorityNotAwordRate) {
        this.priorityNotAwordRate = priorityNotAwordRate;
    }

    public int getLoansignTypeId() {
        return loansignTypeId;
    }

    public void setLoansignTypeId(int loansignTypeId) {
        this.loansignTypeId = loansignTypeId;
    }

}
