/*
 * The result of a red packet claim: an int hasAct code with a hasAct() test, and the claimed
 * MyRedItem in actData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 领取红包接口类
 */
public class PurchaseData extends BaseData<PurchaseData> implements Serializable {

    private static final long serialVersionUID = 1823153464534268331L;

    /**
     * 0 is the code hasAct() treats as a successful claim, and the hasAct field comment reads 1 as
     * already claimed.
     */
    public static final int HAS_ACTIVITY = 0;
    public static final int NOT_HAS_ACTIVITY = 1;

    /** 红包是否领取成功 ：0 成功领取 1 已领取 */
    protected int hasAct = -1;

    /**
     * True only for code 0; the default -1 (never set) and 1 both give false, so after
     * setHasAct(1), hasAct() returns false.
     */
    public boolean hasAct() {
        return (this.hasAct == HAS_ACTIVITY);
    }

    /** 红包实体 */
    protected MyRedItem actData;

    public MyRedItem getActData() {
        return actData;
    }

    public void setActData(MyRedItem actData) {
        this.actData = actData;
    }

    public int getHasAct() {
        return hasAct;
    }

    public void setHasAct(int hasAct) {
        this.hasAct = hasAct;
    }

    @Override
    public String toString() {
        return "PurchaseData [actData=" + actData + ", hasAct=" + hasAct + "]";
    }

}
