/*
 * Serializable holder passed to the image preview screen: thumbnail and large image addresses plus
 * the tapped thumbnail's size and position in pixels.
 */
package com.hc9.qhhc.photoview;

import java.io.Serializable;

/**
 * 传给图片预览页的一张图片:地址,以及被点击的缩略图在窗口中的大小和位置
 */
public class ImageInfo implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -1071801074510113178L;

	private String thumbnailUrl; // 缩略图地址
	private String bigImageUrl; // 大图地址
	public int imageViewWidth; // 缩略图宽
	public int imageViewHeight; // 缩略图高
	public int imageViewX; // 缩略图在窗口中的x
	public int imageViewY; // 缩略图在状态栏下方的y

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}
}
