/*
 * Groups three beans for one project detail view, BorrowerMsgBean, BorrowMsgBean and
 * BorrowDescriptBean, under a BaseData parent parameterised with itself, each behind a plain
 * getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Project_detailsData extends BaseData<Project_detailsData>
		implements Serializable {


    /**
     * The explicit null matches the default, and the other two fields are also null until set, so
     * callers must null-check all three.
     */
    private BorrowerMsgBean borrowerMsg = null;
   private BorrowMsgBean borrowMsg;
   private BorrowDescriptBean borrowDescript;


    public BorrowerMsgBean getBorrowerMsg() {
        return borrowerMsg;
    }

    public void setBorrowerMsg(BorrowerMsgBean borrowerMsg) {
        this.borrowerMsg = borrowerMsg;
    }

    public BorrowMsgBean getBorrowMsg() {
        return borrowMsg;
    }

    public void setBorrowMsg(BorrowMsgBean borrowMsg) {
        this.borrowMsg = borrowMsg;
    }

    public BorrowDescriptBean getBorrowDescript() {
        return borrowDescript;
    }

    public void setBorrowDescript(BorrowDescriptBean borrowDescript) {
        this.borrowDescript = borrowDescript;
    }


}
