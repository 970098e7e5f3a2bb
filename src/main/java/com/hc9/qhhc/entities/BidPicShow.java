/*
 * A titled group of image URLs. contents may be null or empty, so callers need to check it before
 * iterating.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一组图片披露
 */
public class BidPicShow implements Serializable {

	private static final long serialVersionUID = -8506901187509618461L;

	private String title; // 标题
	private List<String> contents; // 图片地址

	public String getTitle() {
		return title;
	}

	public List<String> getContents() {
		return contents;
	}
}
