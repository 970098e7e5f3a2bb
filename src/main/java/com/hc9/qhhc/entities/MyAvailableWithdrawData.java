/*
 * Wraps one MyWithdraw object in a BaseData subclass typed on itself. MyWithdrawTicketData holds
 * the same MyWithdraw type under a different field name.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyAvailableWithdrawData extends BaseData<MyAvailableWithdrawData> implements Serializable {

	private static final long serialVersionUID = -4359568645425459536L;

	protected MyWithdraw	myAvailableWithdraw;

	public MyWithdraw getMyAvailableWithdraw() {
		return myAvailableWithdraw;
	}

	public void setMyAvailableWithdraw(MyWithdraw myAvailableWithdraw) {
		this.myAvailableWithdraw = myAvailableWithdraw;
	}

	@Override
	public String toString() {
		return "MyAvailableWithdrawData [myAvailableWithdraw="
				+ myAvailableWithdraw + "]";
	}
}
