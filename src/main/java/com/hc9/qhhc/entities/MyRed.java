/*
 * One page of red packets: the MyRedItem list plus a total count that is stored separately from
 * the list size.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 红包分页
 */
public class MyRed implements Serializable {

	private static final long serialVersionUID = -6905603976842948695L;

	private List<MyRedItem> list; // 红包
	private int totalCount; // 总数

	public List<MyRedItem> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
