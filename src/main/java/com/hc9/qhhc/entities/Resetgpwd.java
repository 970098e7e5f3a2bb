/*
 * Login-password check response that adds no fields to those inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 验证登录密码(重置/关闭手势密码前)
 */
public class Resetgpwd extends BaseData<Resetgpwd> implements Serializable {

	private static final long serialVersionUID = -1400521985380816290L;
}
