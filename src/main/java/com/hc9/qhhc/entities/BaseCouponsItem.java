/*
 * A serializable base record for one coupon: its id, a minimum spend, a validity window, its usage
 * state as both an int flag and a text label, a sourceType code and a selection flag. The three
 * constants 0, 1 and 2 match the sourceType codes listed beside that field, but setSourceType
 * accepts any int without checking.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class BaseCouponsItem implements Serializable {
    public static final int RED_PACKET = 0; // 红包
    public static final int RAISE_INTEREST = 1; // 加息券
    public static final int WITHDRAW_TICKET = 2; // 提现券
    private static final long serialVersionUID = -1767228224423128271L;
    protected int id;
    protected int useFlag;
    /**
     * This is a float, so amounts with fractional parts may be inexact; 0.1f, for example, is
     * stored as an approximation.
     */
    protected float lowestUseMoney; // 最低使用金额 红包属性
    /**
     * beginTime and endTime are plain strings, and nothing in this class parses or compares them.
     */
    protected String beginTime;
    protected String endTime;
    /**
     * useState is a text label held separately from the int useFlag; neither is derived from the
     * other, so the two can disagree if only one is set.
     */
    protected String useState; // 使用状况 类似于:"未使用"
    protected int sourceType; // 类型(0:红包 1:加息券 2:提现券)
    /**
     * It defaults to empty rather than null, so it can be concatenated or displayed before it is
     * set.
     */
    protected String sourceTypeMsg = ""; // 卡券的类型说明

    /**
     * The flag starts false and only setCheckboxflag changes it; because the field is not
     * transient, it is serialized along with the coupon data.
     */
    protected boolean checkboxflag = false; // 选择状态 默认为false

    public boolean isCheckboxflag() {
        return checkboxflag;
    }

    public void setCheckboxflag(boolean checkboxflag) {
        this.checkboxflag = checkboxflag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getLowestUseMoney() {
        return lowestUseMoney;
    }

    public void setLowestUseMoney(float lowestUseMoney) {
        this.lowestUseMoney = lowestUseMoney;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    public String getUseState() {
        return useState;
    }

    public void setUseState(String useState) {
        this.useState = useState;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTypeMsg() {
        return sourceTypeMsg;
    }

    public void setSourceTypeMsg(String sourceTypeMsg) {
        this.sourceTypeMsg = sourceTypeMsg;
    }
}
