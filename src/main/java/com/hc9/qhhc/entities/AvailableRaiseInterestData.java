/*
 * A serializable wrapper around a single RaiseInterest reference, myAvailableHikeTicket, built on
 * BaseData typed to itself. The getter and setter pass that reference through unchanged, and
 * toString includes it.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 可用加息券信息 类
 *
 */
public class AvailableRaiseInterestData extends BaseData<AvailableRaiseInterestData> implements Serializable {

	private static final long serialVersionUID = -4104244710658546561L;
	protected RaiseInterest myAvailableHikeTicket; // 可用加息券
	public RaiseInterest getMyAvailableHikeTicket() {
		return myAvailableHikeTicket;
	}

	public void setMyAvailableHikeTicket(RaiseInterest myAvailableHikeTicket) {
		this.myAvailableHikeTicket = myAvailableHikeTicket;
	}

	@Override
	public String toString() {
		return "AvailableRaiseInterestData [myAvailableHikeTicket="
				+ myAvailableHikeTicket + "]";
	}


}
