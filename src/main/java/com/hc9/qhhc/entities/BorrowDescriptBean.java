/*
 * Borrowing description holding one HTML remark, which is null if absent.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 借款描述
 */
public class BorrowDescriptBean implements Serializable {

	private static final long serialVersionUID = -6688507498422481621L;

	private String remark; // 描述(HTML)

	public String getRemark() {
		return remark;
	}
}
