/*
 * Carries a list of Paymentinquiry_Item rows in repartMentSel under a BaseData parent
 * parameterised with itself, with a plain getter, a setter and a toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class Paymentinquiry_Data extends BaseData<Paymentinquiry_Data> implements Serializable {

    /**
     * This list has no initialiser and stays null until the setter runs, so toString then prints
     * "null" and callers must check it before they iterate.
     */
    private List<Paymentinquiry_Item> repartMentSel;

    public List<Paymentinquiry_Item> getRepartMentSel() {
        return repartMentSel;
    }

    public void setRepartMentSel(List<Paymentinquiry_Item> repartMentSel) {
        this.repartMentSel = repartMentSel;

    }

    @Override
    public String toString() {
        return "Paymentinquiry_Data{" +
                "repartMentSel=" + repartMentSel +
                '}';
    }
}
