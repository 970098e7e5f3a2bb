/*
 * News list response holding ArticleListBean entries on top of the fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表
 */
public class NewsData extends BaseData<NewsData> implements Serializable {

	private static final long serialVersionUID = 2672974137406823415L;

	private List<ArticleListBean> articleList; // 新闻

	public List<ArticleListBean> getArticleList() {
		return articleList;
	}
}
