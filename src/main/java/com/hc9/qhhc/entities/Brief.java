/*
 * Holds the addresses of the four platform information pages (newcomer guide, about us, security,
 * financial disclosure) as four string fields with plain accessors.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Brief implements Serializable{
	/**
	 * 关于平台的4个网页
	 */
	private static final long serialVersionUID = 3479245508234277710L;

	/**
	 * All four fields start null and are filled only through their setters; no format check is
	 * done on the values.
	 */
	protected String newUser_url;	//	新手指引
	protected String hc9_url;	//	关于我们
	protected String safeSecurity_url;	//	安全保障
	protected String financia_url;	//	财务公开

	public String getNewUser_url() {
		return newUser_url;
	}

	public void setNewUser_url(String newUser_url) {
		this.newUser_url = newUser_url;
	}

	public String getHc9_url() {
		return hc9_url;
	}

	public void setHc9_url(String hc9_url) {
		this.hc9_url = hc9_url;
	}

	public String getSafeSecurity_url() {
		return safeSecurity_url;
	}

	public void setSafeSecurity_url(String safeSecurity_url) {
		this.safeSecurity_url = safeSecurity_url;
	}

	public String getFinancia_url() {
		return financia_url;
	}

	public void setFinancia_url(String financia_url) {
		this.financia_url = financia_url;
	}


}
