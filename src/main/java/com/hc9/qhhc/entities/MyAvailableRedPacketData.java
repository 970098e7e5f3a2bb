/*
 * Wraps a single MyRed object in a BaseData subclass typed on itself. It has a getter, a setter
 * and a toString that prints the held MyRed through its own toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyAvailableRedPacketData extends BaseData<MyAvailableRedPacketData> implements Serializable {

	/**
	 * 可用红包
	 */
	private static final long serialVersionUID = -2890057797920093066L;
	protected MyRed	myAvailableRed;

	public MyRed getMyAvailableRed() {
		return myAvailableRed;
	}

	public void setMyAvailableRed(MyRed myAvailableRed) {
		this.myAvailableRed = myAvailableRed;
	}
	
	@Override
	public String toString() {
		return "MyAvailableRedPacketData [myAvailableRed=" + myAvailableRed
				+ "]";
	}
}
