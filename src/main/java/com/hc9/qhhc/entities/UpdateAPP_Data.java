/*
 * Wraps a single UpdateAPP version object as a serializable BaseData subtype; getVersionVo returns
 * null until it is set, and toString uses the wrapped object's own text.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 检测更新
 */
public class UpdateAPP_Data extends BaseData<UpdateAPP_Data> implements Serializable{

	private static final long serialVersionUID = 595915096437633820L;
	private UpdateAPP versionVo;
	public UpdateAPP getVersionVo() {
		return versionVo;
	}
	public void setVersionVo(UpdateAPP versionVo) {
		this.versionVo = versionVo;
	}
	@Override
	public String toString() {
		return "UpdateAPP_Data [versionVo=" + versionVo + "]";
	}
	
}
