/*
 * One picture in the photo disclosure: the title of the group it belongs to and its URL, both
 * settable so that entries can be built one at a time.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 图片披露中的一张图片(由BidPicShow展开得到)
 */
public class PhotoData implements Serializable {

	private static final long serialVersionUID = 255816054873452019L;

	private String title; // 所属分组标题
	private String url; // 图片地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
