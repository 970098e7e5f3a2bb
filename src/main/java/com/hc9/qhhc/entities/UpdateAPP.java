/*
 * New-version details: the release notes and the download URL of the installer package, both read
 * through getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class UpdateAPP implements Serializable {

	private static final long serialVersionUID = -3481542091513346525L;

	private String remark; // 更新说明
	private String appUrl; // 安装包下载地址

	public String getRemark() {
		return remark;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
