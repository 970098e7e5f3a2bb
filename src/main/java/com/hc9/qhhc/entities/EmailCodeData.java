/*
 * Email verification code response that adds no fields to those inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 邮箱验证码
 */
public class EmailCodeData extends BaseData<EmailCodeData> implements Serializable {

	private static final long serialVersionUID = 7610238537143224917L;
}
