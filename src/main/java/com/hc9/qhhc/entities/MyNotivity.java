/*
 * Holds a list of MyNotivityItem entries under articleList, stored by reference with a plain
 * getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class MyNotivity extends BaseData<MyNotivity> implements Serializable {
	private List<MyNotivityItem> articleList;

	public List<MyNotivityItem> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<MyNotivityItem> articleList) {
		this.articleList = articleList;
	}
	
}
