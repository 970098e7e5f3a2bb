/*
 * Carries one unread-message count as a serializable BaseData subtype; the count is zero until
 * set.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class UmMessage_Number extends BaseData<UmMessage_Number> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** 未读消息数量 */
	protected int unReadMsgNum;

	public int getUnReadMsgNum() {
		return unReadMsgNum;
	}

	public void setUnReadMsgNum(int unReadMsgNum) {
		this.unReadMsgNum = unReadMsgNum;
	}
}
