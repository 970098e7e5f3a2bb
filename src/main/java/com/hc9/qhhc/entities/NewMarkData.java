/*
 * Holds a list of NewMarkItem entries under preLoansignList, set and read by reference through one
 * getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 预上线标
 */
public class NewMarkData extends BaseData<NewMarkData> implements Serializable {


	protected	List<NewMarkItem> preLoansignList;

	
	
	public List<NewMarkItem> getPreLoansignList() {
		return preLoansignList;
	}

	public void setPreLoansignList(List<NewMarkItem> preLoansignList) {
		this.preLoansignList = preLoansignList;
	}


}
