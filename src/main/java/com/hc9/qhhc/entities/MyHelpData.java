/*
 * Wraps a list of MyHelpItem entries, held in helpRemark. The setter stores the list reference it
 * is given.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的帮助列表
 */
public class MyHelpData extends BaseData<MyHelpData> implements Serializable {

	protected List<MyHelpItem> helpRemark;

	
	
	public List<MyHelpItem> getHelpRemark() {
		return helpRemark;
	}



	public void setHelpRemark(List<MyHelpItem> helpRemark) {
		this.helpRemark = helpRemark;
	}

	

	

	
	
}
