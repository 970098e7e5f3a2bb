/*
 * Province as a string key and value pair: the key carries the id and the value the display name.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 省份
 */
public class Province implements Serializable {

	private static final long serialVersionUID = -3549494390136174104L;

	private String key; // 省份id
	private String value; // 省份名称

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
