/*
 * A serializable pair of ints: an amount and a type code. The class defines two public code
 * constants, 1 and 2, but setActType does not restrict actType to them, so any int is stored as
 * given.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class ActData implements Serializable {
    public static final int PURCHASE_REGISTER = 1;
    public static final int PURCHASE_ACTIVITY = 2;
    private static final long serialVersionUID = 1882310310963945686L;
    protected int actMoney;

    protected int actType;

    public int getActMoney() {
        return actMoney;
    }

    public void setActMoney(int actMoney) {
        this.actMoney = actMoney;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    @Override
    public String toString() {
        return "ActData [actMoney=" + actMoney + ", actType=" + actType + "]";
    }


}
