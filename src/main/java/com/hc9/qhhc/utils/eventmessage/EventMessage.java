package com.hc9.qhhc.utils.eventmessage;

/**
 * EventBus 事件：tag 为要切换到的主页 tab（1 首页，2 投资，3 发现，4 我的）
 */
public class EventMessage {

	private int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
