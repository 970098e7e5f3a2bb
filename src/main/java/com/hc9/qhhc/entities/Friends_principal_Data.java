/*
 * Carries the list of friends' due-principal entries as a serializable payload extending BaseData
 * typed with itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class Friends_principal_Data extends BaseData<Friends_principal_Data> implements Serializable{
	/**
	 * Null until set; neither getter nor setter copies the list.
	 */
	protected List<FriendsPrincipal> friendDueMoneyList;

	public List<FriendsPrincipal> getFriendDueMoneyList() {
		return friendDueMoneyList;
	}

	public void setFriendDueMoneyList(List<FriendsPrincipal> friendDueMoneyList) {
		this.friendDueMoneyList = friendDueMoneyList;
	}
}
