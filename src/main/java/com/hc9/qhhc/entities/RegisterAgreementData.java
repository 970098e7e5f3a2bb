/*
 * Carries one string, servicesAgreement_url, under a BaseData parent parameterised with itself,
 * with a plain getter, a setter and a toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 注册协议实体类
 */
public class RegisterAgreementData extends BaseData<RegisterAgreementData>
		implements Serializable {
	private static final long serialVersionUID = 7462138272450259537L;
	/**
	 * There is no default, so it reads null until set and toString prints "null".
	 */
	protected String servicesAgreement_url;

	public String getServicesAgreement_url() {
		return servicesAgreement_url;
	}

	public void setServicesAgreement_url(String servicesAgreement_url) {
		this.servicesAgreement_url = servicesAgreement_url;
	}

	@Override
	public String toString() {
		return "RegisterAgreementData [servicesAgreement_url="
				+ servicesAgreement_url + "]";
	}

}
