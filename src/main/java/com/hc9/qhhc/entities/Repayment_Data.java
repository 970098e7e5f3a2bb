/*
 * Wraps a list of Repayment entries in repayMentList under a BaseData parent parameterised with
 * itself; the list is null until set, and toString then prints "null".
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class Repayment_Data extends BaseData<Repayment_Data> implements Serializable {
    protected List<Repayment> repayMentList;

    public List<Repayment> getRepayMentList() {
        return repayMentList;
    }

    public void setRepayMentList(List<Repayment> repayMentList) {
        this.repayMentList = repayMentList;
    }


    @Override
    public String toString() {
        return "Repayment_Data{" +
                "repayMentList=" + repayMentList +
                '}';
    }
}
