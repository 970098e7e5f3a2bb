/*
 * A serializable summary of one loan offering: a name, a type code, two rates, left and total unit
 * counts, an amount and a time string, each with a plain getter and setter. No relation between
 * fields is enforced. For example, leftNum is not checked against totalNum, and investTime stays
 * as unparsed text.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class BasicInfoData implements Serializable {
    private static final long serialVersionUID = 6837222847962564875L;

    private String loanName;
    private int investType;
    /**
     * investRate and yearRate are separate doubles; nothing here derives one from the other or
     * fixes their scale.
     */
    private double investRate;
    private int leftNum;
    private int totalNum;
    private double investMoney;
    private double yearRate;
    private String investTime;

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public int getInvestType() {
        return investType;
    }

    public void setInvestType(int investType) {
        this.investType = investType;
    }

    public double getInvestRate() {
        return investRate;
    }

    public void setInvestRate(double investRate) {
        this.investRate = investRate;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    public double getYearRate() {
        return yearRate;
    }

    public void setYearRate(double yearRate) {
        this.yearRate = yearRate;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    /**
     * The totalNum accessors sit after investTime's, out of field order, but behave like the
     * others: a plain get and set.
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * toString lists all eight fields in the order they are declared.
     */
    @Override
    public String toString() {
        return "BasicInfoData [loanName=" + loanName + ", investType="
                + investType + ", investRate=" + investRate + ", leftNum="
                + leftNum + ", totalNum=" + totalNum + ", investMoney="
                + investMoney + ", yearRate=" + yearRate + ", investTime="
                + investTime + "]";
    }

}
