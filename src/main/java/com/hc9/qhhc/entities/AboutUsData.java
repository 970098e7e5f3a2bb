/*
 * A serializable holder for one URL string, hc9_url, built on BaseData typed to itself; toString
 * prints that single field.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 关于我们/金钱包域名 类
 *
 */
public class AboutUsData  extends BaseData<AboutUsData> implements Serializable {

	private static final long serialVersionUID = 7851562328167646710L;
   protected  String hc9_url;

	public String getHc9_url() {
		return hc9_url;
	}

	public void setHc9_url(String hc9_url) {
		this.hc9_url = hc9_url;
	}

	@Override
	public String toString() {
		return "AboutUsData [hc9_url=" + hc9_url + "]";
	}
}
