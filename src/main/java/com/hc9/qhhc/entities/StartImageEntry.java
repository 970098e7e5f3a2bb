/*
 * Carries a startup image address and a flag for it as a serializable BaseData subtype. Both are
 * plain strings with no parsing, so any meaning of the flag value is left to the reader.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class StartImageEntry extends BaseData<StartImageEntry> implements Serializable{
	
	private static final long serialVersionUID = -4675051655179301433L;
	/** 启动图地址 */
	private String startImageUrl;
	private String appStartImageFlag;
	public String getStartImageUrl() {
		return startImageUrl;
	}
	public void setStartImageUrl(String startImageUrl) {
		this.startImageUrl = startImageUrl;
	}
	public String getAppStartImageFlag() {
		return appStartImageFlag;
	}
	public void setAppStartImageFlag(String appStartImageFlag) {
		this.appStartImageFlag = appStartImageFlag;
	}
	@Override
	public String toString() {
		return "StartImageEntry [startImageUrl=" + startImageUrl + ", appStartImageFlag=" + appStartImageFlag + "]";
	}
	
	
}
