/*
 * A serializable pair of strings, consumerHotline and safeSecurity, that PersonalInformationData
 * keeps in otherInformation; both are plain getter and setter pairs and start out null.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 个人中心，其他信息中，电话和安全隐患实体类
 */
public class PersonalOtherInformation implements Serializable {

	private static final long serialVersionUID = 2420124211074180442L;
	protected String consumerHotline;
	/** 安全隐患 */
	protected String safeSecurity;

	public String getConsumerHotline() {
		return consumerHotline;
	}

	public void setConsumerHotline(String consumerHotline) {
		this.consumerHotline = consumerHotline;
	}

	public String getSafeSecurity() {
		return safeSecurity;
	}

	public void setSafeSecurity(String safeSecurity) {
		this.safeSecurity = safeSecurity;
	}

	@Override
	public String toString() {
		// Prints both fields, and any unset field appears as "null".
		return "PersonalOtherInformation [consumerHotline=" + consumerHotline
				+ ", safeSecurity=" + safeSecurity + "]";
	}

}
