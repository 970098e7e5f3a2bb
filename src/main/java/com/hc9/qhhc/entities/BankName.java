/*
 * A single bank name from a JSON list; value is null when absent.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 银行名称
 */
public class BankName implements Serializable {

	private static final long serialVersionUID = -7975331919210651571L;

	private String value; // 银行名称

	public String getValue() {
		return value;
	}
}
