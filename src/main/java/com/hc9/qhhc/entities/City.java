/*
 * One city name from a JSON list; null when absent.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {

	private static final long serialVersionUID = -2137059282839313369L;

	private String value; // 城市名称

	public String getValue() {
		return value;
	}
}
