/*
 * One message with an id, title, content, time and read flag; only the read flag has a setter, so
 * it is the one field that can be changed on a local copy.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一条消息
 */
public class MyUmMessageItem implements Serializable {

	private static final long serialVersionUID = -1069789786297951200L;

	private int id; // 消息id
	private String title; // 标题
	private String content; // 内容
	private String createTime; // 时间
	private int isread; // 0:未读 1:已读

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getIsread() {
		return isread;
	}

	/**
	 * Changes only this local object; pass 0 or 1 to stay within the documented values.
	 */
	public void setIsread(int isread) {
		this.isread = isread;
	}
}
