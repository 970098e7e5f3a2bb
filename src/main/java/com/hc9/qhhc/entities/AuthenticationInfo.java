/*
 * A Serializable type that declares no fields beyond its serialVersionUID.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 用户实名认证信息
 */
public class AuthenticationInfo implements Serializable {

	private static final long serialVersionUID = 6842126457962147725L;
}
