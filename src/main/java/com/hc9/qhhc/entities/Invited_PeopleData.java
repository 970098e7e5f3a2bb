/*
 * Response carrying the invited friends as Invited_People entries, on top of the fields inherited
 * from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请的好友
 */
public class Invited_PeopleData extends BaseData<Invited_PeopleData> implements Serializable {

	private static final long serialVersionUID = -8557702277251474059L;

	private List<Invited_People> peopleList; // 好友

	public List<Invited_People> getPeopleList() {
		return peopleList;
	}
}
