/*
 * A serializable row for the payment inquiry list held by Paymentinquiry_Data: a double amount, an
 * int status, a time string, losign_Name, messageTip and loanType, each behind a plain getter and
 * setter with no checks.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Paymentinquiry_Item implements Serializable {
    /**
     * Defaults to 0.00, so an item whose amount is never set reads as zero instead of failing.
     */
    private double invest_Money = 0.00;
    /**
     * Defaults to 0 when never set; nothing in this class gives its values a meaning.
     */
    private int status;
    /**
     * Kept as the string it was given; no date parsing happens here.
     */
    private String repayMent_Time;
    private String losign_Name;
    private String messageTip;
    /**
     * Defaults to the empty string and not null, unlike the other string fields, so it can be
     * shown or compared without a null check.
     */
    private String loanType = "";


    public double getInvest_Money() {
        return invest_Money;
    }

    public void setInvest_Money(double invest_Money) {
        this.invest_Money = invest_Money;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRepayMent_Time() {
        return repayMent_Time;
    }

    public void setRepayMent_Time(String repayMent_Time) {
        this.repayMent_Time = repayMent_Time;
    }


    public String getLosign_Name() {
        return losign_Name;
    }

    public void setLosign_Name(String losign_Name) {
        this.losign_Name = losign_Name;
    }

    public String getMessageTip() {
        return messageTip;
    }

    public void setMessageTip(String messageTip) {
        this.messageTip = messageTip;
    }


    /** 获取标的类型 */
    public String getLoanType() {
        return loanType;
    }

    /** 设置标的类型 */
    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

}
