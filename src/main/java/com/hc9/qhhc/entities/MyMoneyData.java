/*
 * Wraps a list of MyMoney rows in the field MyFinanceList, reached through getMyFinanceList and
 * setMyFinanceList. toString prints each row through MyMoney's own toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的理财内容列表
 */
public class MyMoneyData extends BaseData<MyMoneyData> implements Serializable {

	/**
	 * 我的财务
	 */
	private static final long serialVersionUID = -1053519052883945574L;
	protected List<MyMoney> MyFinanceList;

	
	
	public List<MyMoney> getMyFinanceList() {
		return MyFinanceList;
	}


	public void setMyFinanceList(List<MyMoney> myFinanceList) {
		MyFinanceList = myFinanceList;
	}


	@Override
	public String toString() {
		return "MyMoneyData{" +
				"MyFinanceList=" + MyFinanceList +
				'}';
	}
}
