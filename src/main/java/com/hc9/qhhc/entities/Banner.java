/*
 * One carousel entry that pairs an image URL with the page opened on tap, both read from JSON.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = -6707056718865919298L;

	private String imgurl; // 图片地址
	private String url; // 点击后打开的网页地址

	public String getImgurl() {
		return imgurl;
	}

	public String getUrl() {
		return url;
	}
}
