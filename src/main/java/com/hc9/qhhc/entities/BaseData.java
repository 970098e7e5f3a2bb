package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 服务器返回数据的公共外层：{"rcode":0,"msg":"…","data":{…}}
 *
 * @param <T> data 的类型（各实体为 X extends BaseData&lt;X&gt;）
 */
public class BaseData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rcode;
	private String msg;
	private T data;

	public int getRcode() {
		return rcode;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	/**
	 * @return rcode 为 0 时请求成功
	 */
	public boolean isReturnSuccess() {
		return rcode == 0;
	}

	/**
	 * @return data 不为空
	 */
	public boolean hasData() {
		return data != null;
	}

	/**
	 * @return rcode 为 -1 时用户未登录或登录过期
	 */
	public boolean isLoginExpired() {
		return rcode == -1;
	}
}
