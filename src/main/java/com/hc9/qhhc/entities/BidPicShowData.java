/*
 * Wraps the picture list for one loan listing as a serializable payload that extends BaseData
 * typed with itself, adding only this list and a readable toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class BidPicShowData extends BaseData<BidPicShowData> implements
		Serializable {

	/**
	 * 一个借款标的图片列表
	 */

	private static final long serialVersionUID = 8680640015605139009L;

	/**
	 * Null until the setter runs; the getter returns the stored list reference itself, not a copy.
	 */
	protected List<BidPicShow> picturesDisclosure;

	public List<BidPicShow> getPicturesDisclosure() {
		return picturesDisclosure;
	}

	public void setPicturesDisclosure(List<BidPicShow> picturesDisclosure) {
		this.picturesDisclosure = picturesDisclosure;
	}

	@Override
	public String toString() {
		return "BidPicShowData [picturesDisclosure=" + picturesDisclosure + "]";
	}

}
