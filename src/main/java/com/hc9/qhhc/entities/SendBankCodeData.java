/*
 * Card-binding SMS code response that adds no fields to those inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 绑卡短信验证码
 */
public class SendBankCodeData extends BaseData<SendBankCodeData> implements Serializable {

	private static final long serialVersionUID = 2536026109499332161L;
}
