/*
 * Project-introduction entry: a title and HTML contents, both read through getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 项目介绍条目
 */
public class ProjectDetail implements Serializable {

	private static final long serialVersionUID = -6238038177385715971L;

	private String title; // 标题
	private String contents; // 内容(HTML)

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
