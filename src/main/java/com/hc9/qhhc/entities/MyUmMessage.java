/*
 * Message list response holding MyUmMessageItem entries on top of the fields inherited from
 * BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MyUmMessage extends BaseData<MyUmMessage> implements Serializable {

	private static final long serialVersionUID = -9135833431331908868L;

	private List<MyUmMessageItem> list; // 消息

	public List<MyUmMessageItem> getList() {
		return list;
	}
}
