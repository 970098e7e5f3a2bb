/*
 * Wraps one MyRed object under the field myRed. MyAvailableRedPacketData holds the same type under
 * myAvailableRed.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyRedPacketData extends BaseData<MyRedPacketData> implements Serializable {

	/**
	 * 红包
	 */
	private static final long serialVersionUID = -1384778430923083442L;
	protected MyRed	myRed;
	
	public MyRed getMyRed() {
		return myRed;
	}

	public void setMyRed(MyRed myRed) {
		this.myRed = myRed;
	}
	
	@Override
	public String toString() {
		return "MyRedPacketData [myRed=" + myRed + "]";
	}
}
