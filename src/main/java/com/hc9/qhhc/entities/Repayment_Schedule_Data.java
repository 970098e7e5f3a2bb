/*
 * Wraps the list of Repayment_Schedule rows in repaymentSchedulelist under a BaseData parent
 * parameterised with itself, with a plain getter, a setter and a toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class Repayment_Schedule_Data extends  BaseData<Repayment_Schedule_Data> implements Serializable {

    protected List<Repayment_Schedule> repaymentSchedulelist;

    public List<Repayment_Schedule> getRepaymentSchedulelist() {
        return repaymentSchedulelist;
    }

    public void setRepaymentSchedulelist(List<Repayment_Schedule> repaymentSchedulelist) {
        this.repaymentSchedulelist = repaymentSchedulelist;
    }

    @Override
    public String toString() {
        // Prints the list through each row's toString, and since Repayment_Schedule defines none,
        // the rows print in Object's default class@hash form.
        return "Repayment_Schedule_Data{" +
                "repaymentSchedulelist=" + repaymentSchedulelist +
                '}';
    }

}
